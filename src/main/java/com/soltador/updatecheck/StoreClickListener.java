/*
 * Handles the dialog's UPDATE button: it opens this app's store page, then cancels the dialog.
 */
package com.soltador.updatecheck;

import android.content.DialogInterface;

class StoreClickListener implements DialogInterface.OnClickListener {
	final UpdateChecker owner;

	StoreClickListener(UpdateChecker updateChecker) {
		owner = updateChecker;
	}

	@Override
	public void onClick(DialogInterface dialog, int id) {
		// Uses the context stored by the most recent UpdateChecker.check call.
		UpdateChecker.openStore(owner.context);
		dialog.cancel();
	}

}
