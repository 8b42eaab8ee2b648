package com.soltador.FreeAppsSales.adapters;

import android.os.AsyncTask;

import com.soltador.FreeAppsSales.dao.FavoriteDao;

/**
 * Toggles favorite state for the package name in s[0] off the main thread.
 */
class StoreAppTask extends AsyncTask<String, Void, Void> {

	final AppListAdapter adapter;

	StoreAppTask(AppListAdapter appListAdapter) {
		this.adapter = appListAdapter;
	}

	@Override
	protected Void doInBackground(String... s) {

		FavoriteDao.getInstance(adapter.activity).toggleFavorite(s[0]);
		return null;
	}

}
