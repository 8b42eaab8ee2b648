package com.soltador.FreeAppsSales;

import android.app.ProgressDialog;
import android.os.AsyncTask;

import com.soltador.FreeAppsSales.adapters.ScreenshotListAdapter;
import com.soltador.FreeAppsSales.scraper.PlayStoreScraper;
import com.soltador.FreeAppsSales.model.AppInfo;
import com.soltador.common.util.Logger;

import java.util.ArrayList;

class AppDetailLoader extends AsyncTask<String, Void, AppInfo> {
	final AppDetailDialog activity;

	AppDetailLoader(AppDetailDialog activity) {
		this.activity = activity;
	}

	protected AppInfo loadDeal(String... params) {

		AppInfo appInfo = null;
		try {
			PlayStoreScraper scraper = new PlayStoreScraper(activity.getActivity());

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
			
			activity.ratingBar.setRating(Float.parseFloat(appInfo.rating));
			activity.usersCountText.setText("(" + appInfo.ratingCount + ")");
			String content = "<html><body><p align=\"justify\"><font color='black'>"
					+ appInfo.description + "</font></p> </body></html>";

			activity.descriptionView.loadData(content, "text/html", "utf-8");
			
			String[] split = appInfo.getScreenshots().split(",");
			for (int i = 0; i < split.length; i++) {
				activity.screenshotUrls.add(split[i]);
			}

			activity.showDownloads(appInfo.downloads);
			activity.categoryText.setText(appInfo.category);
			activity.adapter = new ScreenshotListAdapter(activity.getActivity(),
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
		activity.progressDialog = new ProgressDialog(activity.getActivity());
		activity.progressDialog.setMessage("Loading...");
		activity.progressDialog.show();

	}

}
