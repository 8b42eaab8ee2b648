/*
 * Fetches one app's details in the background and fills the widgets of its AppDetailDialog on the
 * UI thread. onPreExecute replaces any open progress dialog. doInBackground passes the id given to
 * execute to loadDeal, which scrapes the app through PlayStoreScraper. onPostExecute hands the
 * result to showDeal, which dismisses the progress dialog and writes the dialog's deal,
 * screenshotUrls and adapter fields.
 */
package com.soltador.FreeAppsSales;

import android.app.ProgressDialog;
import android.os.AsyncTask;

import com.soltador.FreeAppsSales.adapters.ScreenshotListAdapter;
import com.soltador.FreeAppsSales.scraper.PlayStoreScraper;
import com.soltador.FreeAppsSales.model.AppInfo;
import com.soltador.common.util.Logger;

import java.util.ArrayList;

class AppDetailLoader extends AsyncTask<String, Void, AppInfo> {
	final AppDetailDialog dialog;

	AppDetailLoader(AppDetailDialog dialog) {
		this.dialog = dialog;
	}

	/**
	 * params[0] is the app id. A missing id or any scraper exception is logged and yields null.
	 * When several results come back, only the first is used.
	 */
	protected AppInfo loadDeal(String... params) {

		AppInfo appInfo = null;
		try {
			PlayStoreScraper scraper = new PlayStoreScraper(dialog.getActivity());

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
		if (dialog.progressDialog != null) {
			dialog.progressDialog.dismiss();
		}
		// On a null result only the progress dialog is dismissed, and the dialog's widgets keep
		// their previous contents.
		if (appInfo != null) {
			dialog.deal = appInfo;
			
			// The rating must be a numeric string, because parseFloat throws on anything else.
			dialog.ratingBar.setRating(Float.parseFloat(appInfo.rating));
			dialog.usersCountText.setText("(" + appInfo.ratingCount + ")");
			String content = "<html><body><p align=\"justify\"><font color='black'>"
					+ appInfo.description + "</font></p> </body></html>";

			dialog.descriptionView.loadData(content, "text/html", "utf-8");
			
			// Screenshots arrive as one comma-separated string and are appended to the existing
			// list, so "a.png,b.png" adds two URLs. An empty string adds one empty entry.
			String[] split = appInfo.getScreenshots().split(",");
			for (int i = 0; i < split.length; i++) {
				dialog.screenshotUrls.add(split[i]);
			}

			dialog.showDownloads(appInfo.downloads);
			dialog.categoryText.setText(appInfo.category);
			dialog.adapter = new ScreenshotListAdapter(dialog.getActivity(),
					dialog.screenshotUrls);
			dialog.horizontalList.setAdapter(dialog.adapter);
			// The dialog is notified only after every widget and the screenshot adapter are filled
			// in.
			dialog.onDealLoaded(appInfo);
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
		if (dialog.progressDialog != null) {
			dialog.progressDialog.dismiss();
		}
		dialog.progressDialog = new ProgressDialog(dialog.getActivity());
		dialog.progressDialog.setMessage("Loading...");
		dialog.progressDialog.show();

	}

}
