/*
 * Replaces the stored deals with the list passed to execute, then reads back the active deals in
 * the background. On the UI thread it publishes them as MainActivity's deals, behind a new adapter
 * on cardList. Called with no argument, it leaves the store as it is and only reloads.
 */
package com.soltador.FreeAppsSales;

import android.os.AsyncTask;

import com.soltador.FreeAppsSales.adapters.AppListAdapter;
import com.soltador.FreeAppsSales.dao.DealStore;
import com.soltador.FreeAppsSales.model.AppInfo;

import java.util.ArrayList;

class DealsLoadTask extends
AsyncTask<ArrayList<AppInfo>, Void, ArrayList<AppInfo>> {
	final MainActivity activity;

	private ArrayList<AppInfo> cachedDeals = new ArrayList<AppInfo>();

	DealsLoadTask(MainActivity activity) {
		this.activity = activity;
	}

	protected ArrayList<AppInfo> saveAndLoad(ArrayList<AppInfo>... params) {

		ArrayList<AppInfo> deals = null;
		if (params != null && params.length > 0) {
			DealStore store = DealStore.getInstance(activity);
			// Clearing before inserting leaves the store holding only the new list. The returned
			// list comes from getActiveDeals, not from the input, so the store's selection of
			// active deals decides what is shown.
			store.deleteAll();

			deals = params[0];

			store.insertAll(deals);
		}

		// update local cache
		cachedDeals = DealStore.getInstance(activity).getActiveDeals();
		return cachedDeals;
	}

	protected void showDeals(ArrayList<AppInfo> deals) {
		// Replacing the reference means refreshTask and the Deals drawer item then work on this
		// list.
		activity.deals = deals;
		activity.dealAdapter = new AppListAdapter(activity, deals);
		activity.cardList.setAdapter(activity.dealAdapter);

	}

	@Override
	protected ArrayList<AppInfo> doInBackground(ArrayList<AppInfo>... params) {

		return saveAndLoad(params);
	}

	@Override
	protected void onPostExecute(ArrayList<AppInfo> deals) {
		showDeals(deals);
	}

}
