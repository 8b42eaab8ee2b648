/*
 * Shows one deal in a dialog and fills in the scraped details. onCreateView takes the deal from
 * the activity's deals or favoriteDeals list by the "position" argument and fills the name, price
 * and counts. It starts a countdown on the handler, which onDestroyView cancels. If the deal
 * already has a saved description, the rating, description and screenshots come from DealStore;
 * otherwise AppDetailLoader runs and reports back through onDealLoaded. The screenshotUrls list
 * feeds both the horizontal list and the full-screen pager opened by a tap.
 */
package com.soltador.FreeAppsSales;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.graphics.Paint;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.DialogFragment;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.soltador.FreeAppsSales.adapters.ScreenshotListAdapter;
import com.soltador.FreeAppsSales.adapters.ScreenshotPagerAdapter;
import com.soltador.FreeAppsSales.dao.DealStore;
import com.soltador.FreeAppsSales.model.AppInfo;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Locale;

/**
 * Details of the deal at a position of the list being shown (deals or favorites). Details scraped
 * before are shown again from the database; otherwise AppDetailLoader scrapes the store page and
 * DealSaveTask keeps what it found.
 */
public class AppDetailDialog extends DialogFragment {
	ProgressDialog progressDialog;
	AppInfo deal;
	/**
	 * Epoch milliseconds copied from deal.expTime; showTimeLeft compares it with
	 * System.currentTimeMillis().
	 */
	long endTime;
	/**
	 * Created with the fragment, so it posts to the looper of the thread that built the fragment;
	 * countdownTask runs there.
	 */
	final Handler handler = new Handler();
	RatingBar ratingBar;
	TextView usersCountText, downloadCountText, categoryText, timerText;
	WebView descriptionView;
	ListView horizontalList;
	ScreenshotListAdapter adapter;
	/**
	 * The same list instance goes to the ScreenshotListAdapter and to every
	 * ScreenshotPagerAdapter.
	 */
	final ArrayList<String> screenshotUrls = new ArrayList<String>();

	// Shows the time left every second until the deal ends.
	final Runnable countdownTask = new Runnable() {
		@Override
		public void run() {
			if (showTimeLeft()) {
				// The task reposts itself only while time is left. Once showTimeLeft returns
				// false, the chain stops and "Deal ended" stays.
				handler.postDelayed(this, 1000);
			}
		}
	};

	/**
	 * The position is kept in the arguments rather than a field, so onCreateView can read it again
	 * whenever the view is rebuilt.
	 */
	public static AppDetailDialog newInstance(int position) {
		AppDetailDialog dialog = new AppDetailDialog();
		Bundle args = new Bundle();
		args.putInt("position", position);
		dialog.setArguments(args);
		return dialog;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		MainActivity activity = (MainActivity) getActivity();
		// Which list is indexed depends on favoritesMode when the view is created; a position past
		// the list's end throws.
		deal = (activity.favoritesMode ? activity.favoriteDeals : activity.deals).get(getArguments().getInt("position"));
		endTime = deal.expTime;
		View view = inflater.inflate(R.layout.app_detail_dialog, container, false);
		((TextView) view.findViewById(R.id.detail_name)).setText(deal.applicationName);
		((TextView) view.findViewById(R.id.detail_developer)).setText(deal.developer);
		TextView priceText = (TextView) view.findViewById(R.id.detail_price);
		priceText.setText(deal.price);
		// ORs in the strike-through flag and keeps the existing paint flags, so the regular price
		// is crossed out beside the sale price.
		priceText.setPaintFlags(priceText.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
		((TextView) view.findViewById(R.id.detail_sale)).setText(deal.sales);
		timerText = (TextView) view.findViewById(R.id.detail_timer);
		ratingBar = (RatingBar) view.findViewById(R.id.detail_rating);
		usersCountText = (TextView) view.findViewById(R.id.detail_users);
		downloadCountText = (TextView) view.findViewById(R.id.detail_downloads);
		categoryText = (TextView) view.findViewById(R.id.detail_category);
		descriptionView = (WebView) view.findViewById(R.id.detail_description);
		horizontalList = (ListView) view.findViewById(R.id.detail_screenshots);
		// The rating is only parsed when present, because Float.parseFloat throws on null.
		if (deal.rating != null) {
			ratingBar.setRating(Float.parseFloat(deal.rating));
		}
		usersCountText.setText("(" + deal.ratingCount + ")");
		// Requires downloads in the "low - high" form; see showDownloads.
		showDownloads(deal.downloads);
		categoryText.setText(deal.category);
		// The first tick runs at once, so the timer text is set before the view is returned; that
		// tick schedules the next.
		countdownTask.run();
		horizontalList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
				showScreenshots(position);
			}
		});

		// A stored row counts as already scraped only when it has a description; otherwise the
		// store page is loaded.
		AppInfo saved = DealStore.getInstance(activity).findByAppId(deal.appId);
		if (saved != null && saved.description != null) {
			// Assumes a saved row that has a description also has a rating, since this parse has
			// no null check.
			ratingBar.setRating(Float.parseFloat(saved.rating));
			usersCountText.setText("(" + saved.ratingCount + ")");
			descriptionView.loadData(saved.description, "text/html", "utf-8");
			// Splits the stored string on commas, e.g. "a.png,b.png" gives two URLs in that order.
			screenshotUrls.addAll(Arrays.asList(saved.getScreenshots().split(",")));
			adapter = new ScreenshotListAdapter(activity, screenshotUrls);
			horizontalList.setAdapter(adapter);
		} else {
			// Loads in the background with this dialog as the target; results come back through
			// onDealLoaded.
			new AppDetailLoader(this).execute(deal.appId);
		}
		return view;
	}

	@Override
	public void onDestroyView() {
		// Drops the pending tick so the runnable stops updating timerText once the view is gone.
		handler.removeCallbacks(countdownTask);
		super.onDestroyView();
	}

	/**
	 * Called by AppDetailLoader with the details scraped from the store page.
	 */
	void onDealLoaded(AppInfo appInfo) {
		// Passes the scraped deal and this dialog to DealSaveTask in the background.
		new DealSaveTask(this).execute(appInfo);
	}

	/**
	 * Shows the time left until the deal ends; false once it has ended.
	 */
	boolean showTimeLeft() {
		long left = endTime - System.currentTimeMillis();
		if (left <= 0) {
			timerText.setText("Deal ended");
			return false;
		}
		// Example: left = 90,061,000 ms gives "Ends in 1d 01:01:01". Days are not capped, and
		// Locale.US keeps the digits ASCII.
		timerText.setText(String.format(Locale.US, "Ends in %dd %02d:%02d:%02d", left / 86400000,
				left / 3600000 % 24, left / 60000 % 60, left / 1000 % 60));
		return true;
	}

	// Upper bound of the download range, e.g. "10,000 - 50,000" shows "50K".
	void showDownloads(String downloads) {
		// For "10,000 - 50,000", split("-") gives " 50,000"; removing commas and trimming gives
		// "50000". Input without a hyphen, or with non-digits after removing commas, throws.
		String upperBound = downloads.split("-")[1]
				.replace(",", "").trim();

		long downloadCount = Long.parseLong(upperBound);
		// Integer division truncates: 1,500,000 shows "1M" and 1,999 shows "1K".
		long millionsCount = downloadCount / 1000000;
		long kCount = downloadCount / 1000;

		if (downloadCount >= 1000000) {
			downloadCountText.setText("" + millionsCount + "M");

		} else if (downloadCount >= 1000) {
			downloadCountText.setText("" + kCount + "K");

		} else {
			// Below 1000 the trimmed upper bound is shown as it is.
			downloadCountText.setText(upperBound);

		}
	}

	// Full-screen pager over the screenshots, opened at the one tapped.
	void showScreenshots(int position) {
		ViewPager pager = new ViewPager(getActivity());
		pager.setAdapter(new ScreenshotPagerAdapter(getActivity(), screenshotUrls));
		// Must follow setAdapter; a ViewPager with no adapter ignores the requested item.
		pager.setCurrentItem(position);
		Dialog dialog = new Dialog(getActivity(), android.R.style.Theme_Black_NoTitleBar_Fullscreen);
		dialog.setContentView(pager);
		dialog.show();
	}
}
