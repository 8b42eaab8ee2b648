/*
 * Click handler that, when an editor was supplied, commits the current epoch-millisecond time
 * under date_reminder_pressed, then dismisses the dialog either way.
 */
package com.soltador.rate;

import android.app.Dialog;
import android.content.SharedPreferences;
import android.view.View;

final class RemindLaterListener implements View.OnClickListener {
	final SharedPreferences.Editor editor;
	final Dialog dialog;

	RemindLaterListener(SharedPreferences.Editor editor, Dialog dialog) {
		this.editor = editor;
		this.dialog = dialog;
	}

	public void onClick(View v) {
		if (editor != null) {
			editor.putLong("date_reminder_pressed", System.currentTimeMillis());
			editor.commit();
		}
		dialog.dismiss();
	}
}
