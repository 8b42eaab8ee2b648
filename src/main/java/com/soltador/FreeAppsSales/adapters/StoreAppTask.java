package com.soltador.FreeAppsSales.adapters;

import android.os.AsyncTask;

import com.soltador.FreeAppsSales.dao.FavoriteDao;

/**
 * Toggles favorite state for the package name in appIds[0] off the main thread.
 */
class StoreAppTask extends AsyncTask<String, Void, Void> {

	final AppListAdapter adapter;

	StoreAppTask(AppListAdapter appListAdapter) {
		this.adapter = appListAdapter;
	}

	@Override
	protected Void doInBackground(String... appIds) {

		FavoriteDao.getInstance(adapter.activity).toggleFavorite(appIds[0]);
		return null;
	}

}
