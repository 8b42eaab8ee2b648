/*
 * Loads the deal list off the main thread through DealFeedParser, keeping it in the apps field. It
 * then passes the list to a new DealsLoadTask for the same activity.
 */
package com.soltador.FreeAppsSales;

import android.os.AsyncTask;

import com.soltador.FreeAppsSales.parser.DealFeedParser;
import com.soltador.FreeAppsSales.model.AppInfo;

import java.util.ArrayList;

class AppsLoadTask extends AsyncTask<Void, Void, ArrayList<AppInfo>> {
	private ArrayList<AppInfo> apps = new ArrayList<AppInfo>();
	final MainActivity activity;

	AppsLoadTask(MainActivity activity) {
		this.activity = activity;
	}

	@Override
	protected ArrayList<AppInfo> doInBackground(Void... params) {
		this.apps = new DealFeedParser(activity).loadDeals();
		return apps;
	}

	@Override
	protected void onPostExecute(ArrayList<AppInfo> result) {

		showApps(result);
	}

	protected void showApps(ArrayList<AppInfo> result) {
		// Runs from onPostExecute, so the follow-up task is started on the main thread.
		new DealsLoadTask(activity).execute(result);

	}

}
