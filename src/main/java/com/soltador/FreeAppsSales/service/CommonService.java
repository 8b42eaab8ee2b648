/*
 * Checks the newest deal on a repeating timer kept on a Handler. Each onStartCommand cancels any
 * pending check and runs one at once; the check then reposts itself every CHECK_INTERVAL until
 * onDestroy cancels it. A check reads the newest deal from DealStore and posts a notification
 * unless the app is in front, there is no deal, or the deal's appId matches NOTIFIED_APP_ID in the
 * common preferences. After posting, it records that appId.
 */
package com.soltador.FreeAppsSales.service;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;
import android.support.v4.app.NotificationCompat;

import com.soltador.FreeAppsSales.MainActivity;
import com.soltador.FreeAppsSales.R;
import com.soltador.FreeAppsSales.dao.DealStore;
import com.soltador.FreeAppsSales.model.AppInfo;
import com.soltador.common.util.CommonPrefs;

/**
 * Started while notifications are on. Tells of the newest stored deal once, while the app is not
 * in front, and looks again every CHECK_INTERVAL ms.
 */
public class CommonService extends Service {
	/**
	 * True while MainActivity is resumed.
	 */
	public static boolean foreground = false;
	/**
	 * 30 × 60 × 1000 = 1,800,000 ms. The field is not final and is read at each repost, so a
	 * changed value applies from the next check.
	 */
	public static long CHECK_INTERVAL = 30 * 60 * 1000;
	static final String CHANNEL = "deals";

	private final Handler handler = new Handler();
	private final Runnable checkTask = new Runnable() {
		@Override
		public void run() {
			notifyLatestDeal();
			handler.postDelayed(this, CHECK_INTERVAL);
		}
	};

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		// Removing first keeps repeated starts from stacking several check chains.
		handler.removeCallbacks(checkTask);
		checkTask.run();
		// Asks the system to restart the service after it is killed.
		return START_STICKY;
	}

	@Override
	public void onDestroy() {
		handler.removeCallbacks(checkTask);
		super.onDestroy();
	}

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	void notifyLatestDeal() {
		AppInfo deal = DealStore.getInstance(this).findLatest();
		SharedPreferences prefs = CommonPrefs.getPrefs(this);
		// A skip while the app is in front records nothing, so a later check can still announce
		// that deal.
		if (foreground || deal == null || deal.appId.equals(prefs.getString("NOTIFIED_APP_ID", ""))) {
			return;
		}
		NotificationManager manager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
		// Channels exist only from Android O; creating an existing channel again changes nothing.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
			manager.createNotificationChannel(new NotificationChannel(CHANNEL,
					getString(R.string.app_name), NotificationManager.IMPORTANCE_DEFAULT));
		}
		PendingIntent open = PendingIntent.getActivity(this, 0, new Intent(this, MainActivity.class),
				PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
		Notification notification = new NotificationCompat.Builder(this, CHANNEL)
				.setSmallIcon(R.drawable.ic_notifications_on)
				.setContentTitle(deal.applicationName)
				.setContentText(deal.developer + ": " + deal.price + " now " + deal.sales)
				.setContentIntent(open).setAutoCancel(true).build();
		// The fixed id 1 replaces the previous deal notification instead of adding another.
		manager.notify(1, notification);
		// commit writes synchronously, and only after the notification is posted.
		prefs.edit().putString("NOTIFIED_APP_ID", deal.appId).commit();
	}
}
