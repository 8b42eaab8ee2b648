/*
 * Handles the dialog's LATER button by cancelling the dialog; no stored prompt state changes.
 */
package com.soltador.updatecheck;

import android.content.DialogInterface;

class DismissListener implements DialogInterface.OnClickListener {
    final UpdateChecker owner;

    DismissListener(UpdateChecker updateChecker) {
        owner = updateChecker;
    }

    @Override
    public void onClick(DialogInterface dialog, int id) {
        dialog.cancel();
    }

}
