/*
 * A lazily created singleton over the common preferences. getInstance keeps only the application
 * context. isEnabled returns AppConfig.notificationsDefault until setEnabled has written a value
 * with a synchronous commit.
 */
package com.soltador.FreeAppsSales.settings;

import android.content.Context;
import android.content.SharedPreferences;

import com.soltador.FreeAppsSales.AppConfig;
import com.soltador.common.util.CommonPrefs;

/**
 * Whether deal notifications are on, kept as NOTIF_ENABLED in the common preferences.
 */
public class NotificationSettings {
	private static NotificationSettings instance;
	private final SharedPreferences prefs;

	private NotificationSettings(Context context) {
		prefs = CommonPrefs.getPrefs(context);
	}

	public static NotificationSettings getInstance(Context context) {
		if (instance == null) {
			// Holding the application context means the singleton does not keep the first caller's
			// activity alive.
			instance = new NotificationSettings(context.getApplicationContext());
		}
		return instance;
	}

	public boolean isEnabled() {
		return prefs.getBoolean("NOTIF_ENABLED", AppConfig.notificationsDefault);
	}

	public void setEnabled(boolean enabled) {
		prefs.edit().putBoolean("NOTIF_ENABLED", enabled).commit();
	}
}
