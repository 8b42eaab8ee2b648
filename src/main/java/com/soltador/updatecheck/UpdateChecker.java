/*
 * Entry point for the update check. check stores the caller's context in one shared instance and
 * starts a StoreVersionFetcher with that instance's DefaultUpdateListener. The listener compares
 * the found version and, when newer, calls back into showUpdateDialog, which uses the same stored
 * context. The dialog's buttons open the store or dismiss it.
 */
package com.soltador.updatecheck;

import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.text.TextUtils;
import android.view.WindowManager;

import com.soltador.common.util.Logger;

public class UpdateChecker {
    private static UpdateChecker instance;
    Context context;
    private UpdateListener listener = new DefaultUpdateListener(this);
    /**
     * Set by DefaultUpdateListener once a version is found, and never reset in this code, so it
     * stops repeated checks for the rest of the process.
     */
    static boolean checkStarted = false;

    private UpdateChecker() {
    }

    private static UpdateChecker getInstance() {
        if (instance == null)
            instance = new UpdateChecker();
        return instance;
    }

    public static void check(Context context) {
        if (!checkStarted) {
            Logger.debug("CrossPromo", "UpdateChecker: Start checking for latest version...");
            UpdateChecker instance = UpdateChecker.getInstance();
            // Must be set before the fetch starts, because the listener and the dialog both read
            // this field later.
            instance.context = context;
            new StoreVersionFetcher(instance.listener, context).execute();
        }

    }

    final void showUpdateDialog(String updateVersionName, int dialogPromptCount) {
        try {

            AlertDialog.Builder builder = new AlertDialog.Builder(context);
            String appName = null;
            try {
                // If the label can't be read, appName stays null and the message falls back to
                // "this app".
                appName = (String) context.getPackageManager().getApplicationLabel(context.getPackageManager().getApplicationInfo(context.getPackageName(), 0));
            } catch (PackageManager.NameNotFoundException e1) {

            }
            builder.setTitle("Update Available");
            // Not cancelable, so the dialog closes only through its buttons.
            builder.setMessage(
                    "There is a newer version of " + (!TextUtils.isEmpty(appName) ? appName : "this app")
                            + " available. Please update now.")
                    .setCancelable(false)
                    .setPositiveButton("UPDATE",
                            new StoreClickListener(this));

            // LATER is offered for the first 10 days of a pending update, counting day 10. From
            // day 11 on, only UPDATE remains.
            if (dialogPromptCount <= 10)
                builder.setNegativeButton("LATER", new DismissListener(this));
            AlertDialog alert = builder.create();
            alert.show();
        } catch (NullPointerException npE) {
            npE.printStackTrace();
        } catch (IllegalStateException isE) {
            isE.printStackTrace();
        } catch (WindowManager.BadTokenException bE) {
            bE.printStackTrace();
        }
    }


    /**
     * Uses the market scheme. Without an installed app that handles it, nothing opens.
     */
    static void openStore(Context context) {
        try {
            context.startActivity(new Intent(
                    Intent.ACTION_VIEW,
                    Uri.parse("market://details?id="
                            + context.getPackageName())));
        } catch (ActivityNotFoundException e) {
            e.printStackTrace();
        }
    }
}
