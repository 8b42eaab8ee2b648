/*
 * Click handler that, when an editor was supplied, commits a true dontshow preference, and then
 * dismisses the dialog in every case.
 */
package com.soltador.rate;

import android.app.Dialog;
import android.content.SharedPreferences;
import android.view.View;

final class NoThanksListener implements View.OnClickListener {
	final SharedPreferences.Editor editor;
	final Dialog dialog;

	NoThanksListener(SharedPreferences.Editor editor, Dialog dialog) {
		this.editor = editor;
		this.dialog = dialog;
	}

	public void onClick(View v) {
		if (editor != null) {
			editor.putBoolean("dontshow", true);
			editor.commit();
		}
		dialog.dismiss();
	}
}
