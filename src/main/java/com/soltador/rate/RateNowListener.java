/*
 * Click handler that passes its context and editor unchecked to AppRater.rateApp, then dismisses
 * the dialog, so any null handling rests with rateApp.
 */
package com.soltador.rate;

import android.app.Dialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.view.View;

final class RateNowListener implements View.OnClickListener {
	final Context context;
	final SharedPreferences.Editor editor;
	final Dialog dialog;

	RateNowListener(Context context, SharedPreferences.Editor editor, Dialog dialog) {
		this.context = context;
		this.editor = editor;
		this.dialog = dialog;
	}

	public void onClick(View v) {
		AppRater.rateApp(context, editor);
		dialog.dismiss();
	}
}
