/*
 * Reacts to each result of a store version lookup by logging it. When a newer version is found, it
 * tracks how many days the update has been pending and shows the update dialog through the owning
 * UpdateChecker. The pending start time lives in the "UpdateChecker" preferences, so the day count
 * survives restarts.
 */
package com.soltador.updatecheck;

import android.content.Context;
import android.content.SharedPreferences;

import com.soltador.common.util.Logger;

class DefaultUpdateListener implements UpdateListener {
	final UpdateChecker owner;

	DefaultUpdateListener(UpdateChecker updateChecker) {
		owner = updateChecker;
	}

	@Override
	public void onVersionUnavailable() {

		Logger.info("CrossPromo", "UpdateChecker: Can't get the versionName from Play Store");
	}

	@Override
	public void onVersionFound(String updateVersionName) {
		Logger.info("CrossPromo", "UpdateChecker: Version in Play Store is: " + updateVersionName);
		// Once a version is found, later UpdateChecker.check calls start no new fetch. The failure
		// callbacks below only log, so a check can be started again after them.
		UpdateChecker.checkStarted = true;
		SharedPreferences startPreferences = owner.context.getSharedPreferences("UpdateChecker", Context.MODE_PRIVATE);

		long dialogPromptCount = 0;
		if (VersionUtils.isUpdateAvailable(owner.context, updateVersionName)) {
			// The first time an update is seen, its start time is stored and the count stays 0.
			if (startPreferences.getBoolean("isFirstCheck", true)) {
				startPreferences
						.edit()
						.putBoolean("isFirstCheck", false)
						.putString("version", updateVersionName)
						.putLong("time", System.currentTimeMillis()).commit();

			} else {
				// Whole days since the stored start time; 86400000 is the number of milliseconds
				// in a day. For example, 3.5 days later the count is 3.
				dialogPromptCount = (System.currentTimeMillis() - startPreferences.getLong(
						"time", System.currentTimeMillis())) / 86400000;

			}
			Logger.debug("CrossPromo", "UpdateChecker: UpdateAvailable show Dialog");

			// A count above 10 makes the dialog drop its LATER button.
			owner.showUpdateDialog(updateVersionName, (int) dialogPromptCount);
		} else {
			// Resets the start flag so the next newer version starts a fresh day count.
			startPreferences.edit().putBoolean("isFirstCheck", true).commit();
			Logger.debug("CrossPromo", "UpdateChecker: It was already updated!");

		}
	}

	@Override
	public void onDownloadFailed() {
		Logger.info("CrossPromo", "UpdateChecker: Can't download the store page");

	}

	@Override
	public void onPageNotFound() {
		Logger.info("CrossPromo", "UpdateChecker: Can't find the store page for this app.");

	}

	@Override
	public void onNoVersionResult() {
		Logger.info("CrossPromo", "UpdateChecker: The check returns null for new version downloadble");

	}

}
