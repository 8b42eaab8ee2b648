/*
 * Writes one deal's rating to DealStore off the UI thread, with doInBackground passing straight to
 * saveDeal. Only the first AppInfo given to execute is used, and a call with no argument does
 * nothing.
 */
package com.soltador.FreeAppsSales;

import android.os.AsyncTask;

import com.soltador.FreeAppsSales.dao.DealStore;
import com.soltador.FreeAppsSales.model.AppInfo;

class DealSaveTask extends AsyncTask<AppInfo, Void, Void> {
final AppDetailDialog dialog;

	DealSaveTask(AppDetailDialog dialog){
	this.dialog = dialog;
}
	protected Void saveDeal(AppInfo...params) {
		
		if(params != null && params.length > 0){
		DealStore.getInstance(dialog.getActivity()).updateRating(params[0]);
		}
		return null;
	}

	@Override
	protected Void doInBackground(AppInfo... params) {
		return saveDeal(params);
		
	}

}
