/*
 * Reads the saved favorite ids in the background and resolves them to deals through DealStore. On
 * the main thread it then stores the result in the activity's favoriteDeals field.
 */
package com.soltador.FreeAppsSales;

import android.os.AsyncTask;

import com.soltador.FreeAppsSales.dao.DealStore;
import com.soltador.FreeAppsSales.dao.FavoriteDao;
import com.soltador.FreeAppsSales.model.AppInfo;

import java.util.ArrayList;

class FavoritesLoadTask extends AsyncTask<Void, Void, ArrayList<AppInfo>> {
	final MainActivity activity;

	FavoritesLoadTask(MainActivity activity) {
		this.activity = activity;
	}

	@Override
	protected ArrayList<AppInfo> doInBackground(Void... params) {
		ArrayList<String> ids = FavoriteDao.getInstance(activity)
				.getFavoriteIds();
		return DealStore.getInstance(activity).findByIds(ids);
	}

	@Override
	protected void onPostExecute(ArrayList<AppInfo> result) {

		// onPostExecute runs on the main thread, so the activity field is written there and not
		// from the worker thread.
		activity.favoriteDeals = result;
	}

}
