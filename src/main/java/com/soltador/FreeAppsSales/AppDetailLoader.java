package com.soltador.FreeAppsSales;

import android.app.ProgressDialog;
import android.os.AsyncTask;

import com.soltador.FreeAppsSales.adapters.ScreenshotListAdapter;
import com.soltador.FreeAppsSales.scraper.PlayStoreScraper;
import com.soltador.FreeAppsSales.model.AppInfo;
import com.soltador.common.util.Logger;

import java.util.ArrayList;

class AppDetailLoader extends AsyncTask<String, Void, AppInfo> {
	final AppDetailActivity activity;

	AppDetailLoader(AppDetailActivity activity) {
		this.activity = activity;
	}

	protected AppInfo loadDeal(String... params) {

		AppInfo appInfo = null;
		try {
			PlayStoreScraper scraper = new PlayStoreScraper(activity);

			ArrayList<AppInfo> deals = scraper.fetchDetail(params[0]);
			if (deals != null && deals.size() > 0) {
				appInfo = deals.get(0);
			}

		} catch (Exception e) {
			Logger.logException(e);

		}
		return appInfo;
	}

	protected void showDeal(AppInfo appInfo) {
		if (activity.progressDialog != null) {
			activity.progressDialog.dismiss();
		}
		if (appInfo != null) {
			activity.deal = appInfo;
			activity.handler.postDelayed(activity.countdownTask, 1000);
			
			activity.ratingBar.setRating(Float.parseFloat(appInfo.rating));
			activity.usersCountText.setText("(" + appInfo.reviewCount + ")");
			String content = "<html><body><p align=\"justify\"><font color='black'>"
					+ appInfo.description + "</font></p> </body></html>";

			activity.descriptionView.loadData(content, "text/html", "utf-8");
			
			String[] split = appInfo.getScreenshotUrls().split(",");
			for (int i = 0; i < split.length; i++) {
				activity.screenshotUrls.add(split[i]);
			}

			String ratedUserCount = appInfo.downloadCount.split("-")[1]
					.replace(",", "").trim();

			long loadRateCount = Long.parseLong(ratedUserCount);
			long millionsCount = loadRateCount / 1000000;
			long kCount = loadRateCount / 1000;

			if (loadRateCount >= 1000000) {
				activity.downloadCountText.setText("" + millionsCount + "M");
				
			} else if (loadRateCount >= 1000) {
				activity.downloadCountText.setText("" + kCount + "K");
				
			} else {
				activity.downloadCountText.setText(ratedUserCount);
				
			}
			activity.categoryText.setText(appInfo.category);
			activity.adapter = new ScreenshotListAdapter(activity,
					activity.screenshotUrls);
			activity.horizontalList.setAdapter(activity.adapter);
			activity.onDealLoaded(appInfo);
		}
	}

	@Override
	protected AppInfo doInBackground(String... params) {
		return loadDeal(params);
	}

	@Override
	protected void onPostExecute(AppInfo appInfo) {
		showDeal(appInfo);
	}

	@Override
	protected void onPreExecute() {
		if (activity.progressDialog != null) {
			activity.progressDialog.dismiss();
		}
		activity.progressDialog = new ProgressDialog(activity);
		activity.progressDialog.setMessage("Loading...");
		activity.progressDialog.show();

	}

}
