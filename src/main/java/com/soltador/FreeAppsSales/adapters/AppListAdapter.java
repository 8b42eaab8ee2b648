/*
 * Binds deal cards in a RecyclerView. Each AppInfo's price, name, developer, rating, download
 * range, category, posting age and icon are written into an AppViewHolder. The card's buttons open
 * the Play Store listing, show an AppDetailDialog for the card's position, or toggle the favorite
 * through StoreAppTask. Opening the store also tracks savings between opens. It checks the app id
 * and price saved in CommonPrefs by the previous open, asks the activity to update its total
 * savings if that app is now installed, and then records the current app. The list is shared with
 * callers and swapped by setApps or updateApps.
 */
package com.soltador.FreeAppsSales.adapters;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Paint;
import android.net.Uri;
import android.support.v4.app.FragmentManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;

import com.soltador.FreeAppsSales.AppDetailDialog;
import com.soltador.FreeAppsSales.MainActivity;
import com.soltador.FreeAppsSales.R;
import com.soltador.common.util.CommonPrefs;
import com.soltador.FreeAppsSales.settings.AppSettings;
import com.soltador.FreeAppsSales.model.AppInfo;
import com.soltador.analytics.Analytics;
import com.soltador.analytics.AnalyticsTracker;
import com.soltador.common.VolleyHelper;
import com.soltador.common.util.Logger;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Locale;

public class AppListAdapter extends RecyclerView.Adapter<AppViewHolder> {
	ArrayList<AppInfo> apps;
	MainActivity activity;
	private AppViewHolder lastHolder;
	/**
	 * Price saved with the previously opened app, as read during the latest openApp call; 0 until
	 * then.
	 */
	private float price;

	public AppListAdapter(MainActivity activity, ArrayList<AppInfo> apps) {
		this.apps = apps;
		this.activity = activity;

	}
	private void openApp(AppInfo app) {

		// price must have a one-character prefix before the number, e.g. "$2.99" gives
		// 2.99. An empty or non-numeric value throws here, before the store opens.
		float currentPrice=Float.parseFloat(app.price.substring(1,app.price.length()));
		// Tries the Play Store app's market: scheme first, then falls back to the web listing when
		// no activity handles that scheme.
		try {
			activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri
					.parse("market://details?id=" + app.appId)));
		} catch (ActivityNotFoundException anfe) {
			activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri
					.parse("https://play.google.com/store/apps/details?id="
							+ app.appId)));
		}
		// These reads happen before the editor below overwrites the same keys, so they describe
		// the app opened last time, not this one.
		SharedPreferences preferences = CommonPrefs.getPrefs(activity);
		String oldAppId = preferences.getString("APP_ID", "");
		price = preferences.getFloat("PRICE", 0.0f);
		if (isInstalled(oldAppId)) {
			activity.updateTotalSavings();
		}
		// Records this app as the latest one opened, so the next open checks whether it was
		// installed. An app installed already is not recorded: opening it saves nothing.
		SharedPreferences.Editor editor = preferences.edit();
		editor.putString("APP_ID", isInstalled(app.appId) ? "" : app.appId);
		// The price is stored even when the id is blanked, so the next open always reads the price
		// of this app.
		editor.putFloat("PRICE", currentPrice);
		editor.commit();

		// The same "launcher/Free/<appId>" path is sent both as a screen view and as an event.
		Analytics.trackScreen("launcher/Free/"
				+ app.appId);
		AnalyticsTracker
				.logEvent("launcher/Free/" + app.appId);

	}


	public float getPrice() {
		return price;
	}


	@Override
	public int getItemCount() {
		return apps == null ? 0 : apps.size();
	}

	@Override
	public AppViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
		View v = LayoutInflater.from(viewGroup.getContext()).inflate(
				R.layout.card_view, viewGroup, false);
		lastHolder=new AppViewHolder(v);
		return lastHolder;
	}

	@Override
	public void onBindViewHolder(AppViewHolder holder, final int position) {

		final AppInfo app = apps.get(position);
		holder.appCostText.setText(app.price);
		holder.appCostText.setPaintFlags(holder.appCostText.getPaintFlags()
				| Paint.STRIKE_THRU_TEXT_FLAG);
		holder.appNameText.setText(app.applicationName);
		holder.authorText.setText(app.developer);
		holder.ratingText.setText(app.rating);

		// Upper bound of the download range, e.g. "1,000 - 5,000"
		String download = app.downloads.split("-")[1].replace(",", "").trim();
		long downloadCount = Long.parseLong(download);
		// For example, 5000 shows "5K", 1000000 shows "1M" and 500 shows "500". Integer division
		// truncates, so 1999 shows "1K".
		if (downloadCount >= 1000000) {
			downloadCount = downloadCount / 1000000;
			holder.downloadText.setText(downloadCount + "M");
		} else if (downloadCount >= 1000) {
			downloadCount = downloadCount / 1000;
			holder.downloadText.setText(downloadCount + "K");
		} else
			holder.downloadText.setText(download);

		holder.categoryText.setText(app.category);
		// Sale price follows the same one-character prefix rule as price. A parsed value of 0
		// picks the free button below.
		float salePrice = Float
				.parseFloat(app.sales.substring(1, app.sales.length()));
		Logger.info("ST: " + System.currentTimeMillis() + " endT: " + app.expTime);
		// abs keeps the result non-negative whether expTime is in the past or the future.
		app.elapsedTime = Math
				.abs(System.currentTimeMillis()- app.expTime);


		Logger.info("Deal Time:" + app.elapsedTime);
		Logger.info("Local Time:" + Calendar.getInstance(Locale.getDefault()).getTimeInMillis());
		// Because of abs, this is false only when the current time exactly equals expTime.
		// Otherwise the timer is shown.
		if (app.elapsedTime > 0) {
			holder.timerText.setVisibility(View.VISIBLE);

			long timeLeft = app.elapsedTime;


				// Worked example: 95,400,000 ms (26.5 h) gives diff 9,000,000, diffDays 1,
				// diffInHours 1,800,000 (milliseconds left over within the hour), diffHours 2 and
				// diffInMin 30.
				long diff = timeLeft % (24 * 60 * 60 * 1000);
				long diffDays = (long) Math.floor(timeLeft / (24 * 60 * 60 * 1000));
				long diffInHours = diff % (60 * 60 * 1000);

				long diffHours = (long) Math.floor(diff / (60 * 60 * 1000));
				long diffInMin = (diffInHours) / (60 * 1000);

				String timeStr = "";
				// Minutes are shown only when the whole-hour part is 0. Otherwise hours are shown
				// and minutes are dropped. A day count is prefixed only when it is positive, and
				// the long format uses plural resources for each unit.
				if (diffHours == 0)
					if (AppSettings.shortTimeFormat)

						timeStr = (diffDays > 0 ? diffDays + " "
								+ activity.getResources().getQuantityString(
								R.plurals.days_str, (int) diffDays) + " "
								: "")
								+ diffInMin + "m";

					else
						timeStr = (diffDays > 0 ? diffDays + " "
								+ activity.getResources().getQuantityString(
								R.plurals.days_str, (int) diffDays) + " "
								: "")
								+ diffInMin
								+ " "
								+ activity.getResources()
								.getQuantityString(R.plurals.min_str,
										(int) diffInMin);
				else if (AppSettings.shortTimeFormat)

					timeStr = (diffDays > 0 ? diffDays + " "
							+ activity.getResources().getQuantityString(
							R.plurals.days_str, (int) diffDays) + " "
							: "")
							+ diffHours + "h";

				else
					timeStr = (diffDays > 0 ? diffDays + " "
							+ activity.getResources().getQuantityString(
							R.plurals.days_str, (int) diffDays) + " "
							: "")
							+ diffHours
							+ " "
							+ activity.getResources()
							.getQuantityString(R.plurals.hour_str,
									(int) diffHours);

				// For the example above, the short format gives "1 day 2h ago" and the long format
				// gives "Posted 1 day 2 hours ago", assuming the plural strings read that way.
				if (AppSettings.shortTimeFormat)
					holder.timerText.setText(timeStr + " ago");
				else
					holder.timerText.setText("Posted " + timeStr + " ago");

		}

		if (salePrice == 0.0f) {
			holder.freeButton.setVisibility(View.VISIBLE);
			holder.saleButton.setVisibility(View.GONE);
		} else {
			holder.freeButton.setVisibility(View.GONE);
			holder.saleButton.setVisibility(View.VISIBLE);
			holder.saleButton.setText(app.sales);
		}
		// The price row and its button are hidden on every bind, so their click listener below
		// only fires if something else shows them.
		holder.priceView.setVisibility(View.GONE);
		holder.priceButton.setVisibility(View.GONE);
		String imageUrl = null;
		if (app.icon != null) {
			// Drops the last seven characters of the icon URL and appends "h310". With a null
			// icon, no URL is set on this bind.
			imageUrl = app.icon.substring(0, app.icon.length() - 7)
					.trim()
					+ "h310";
			holder.logoImage.setImageUrl(imageUrl, VolleyHelper.getInstance(activity).getImageLoader());


		}



		// The download button opens the store listing for the card's app through openApp.
		holder.downButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {

				openApp(app);
			}
		});
		holder.priceButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				openApp(app);
			}
		});

		// The sale and free buttons open the detail dialog for this position. A fragment already
		// tagged "dialog" stops a second one from being shown.
		holder.saleButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				try {
					// Failures in the lookup are swallowed, so the dialog is still shown; any
					// failure while showing it is only printed.
					try { // Skip if the dialog is already shown
						FragmentManager fm = activity.getSupportFragmentManager();
						AppDetailDialog shown = (AppDetailDialog) fm
								.findFragmentByTag("dialog");
						if (shown != null)
							return;
					} catch (Exception skip) {
					}
					AppDetailDialog newFragment = AppDetailDialog.newInstance(position);
					newFragment.show(activity.getSupportFragmentManager(), "dialog");
				} catch (Exception ex) {
					ex.printStackTrace();

				}
			}
		});
		holder.freeButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				try {
					try { // Skip if the dialog is already shown
						FragmentManager fm = activity.getSupportFragmentManager();
						AppDetailDialog shown = (AppDetailDialog) fm
								.findFragmentByTag("dialog");
						if (shown != null)
							return;
					} catch (Exception skip) {
					}
					AppDetailDialog newFragment = AppDetailDialog.newInstance(position);
					newFragment.show(activity.getSupportFragmentManager(), "dialog");
				} catch (Exception ex) {
					ex.printStackTrace();

				}

			}
		});
		holder.heartButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Toggles the favorite in the background. The refresh call runs right away on the
				// main thread, not after the task completes.
				new StoreAppTask(AppListAdapter.this).execute(apps.get(position).appId);
				notifyDataSetChanged();
			}
		});

	}

	/**
	 * Replaces the shared list without notifying the RecyclerView; cards change only after a
	 * notify call.
	 */
	public void setApps(ArrayList<AppInfo> applications) {
		this.apps = applications;
	}

	/**
	 * getPackageInfo throws NameNotFoundException for a package that is not installed, which maps
	 * to false.
	 */
	protected boolean isInstalled(String packageName) {
		PackageManager pm = activity.getPackageManager();
		boolean isInstalled;
		try {
			pm.getPackageInfo(packageName, PackageManager.GET_ACTIVITIES);
			isInstalled = true;
		} catch (PackageManager.NameNotFoundException e) {

			isInstalled = false;
		}
		return isInstalled;

	}

	/**
	 * Same effect as setApps: replaces the list reference without notifying.
	 */
	public void updateApps(ArrayList<AppInfo> fetchedDeals) {
		this.apps = fetchedDeals;

	}
}
