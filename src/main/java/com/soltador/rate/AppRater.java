/*
 * showPrompt builds the rating dialog in code. It gives up when the "apprater" preferences hold
 * dontshow, or when Remind later was pressed within DAYS_UNTIL_REMIND days. It records the store
 * for rateApp and hands one shared preferences editor and the dialog to the three button
 * listeners. rateApp maps that store to a URI scheme, opens this package there, and sets dontshow.
 */
package com.soltador.rate;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.soltador.common.StoreType;

/**
 * Rate prompt: Rate now opens the store and stops the prompt, Remind later stops it for
 * DAYS_UNTIL_REMIND days, No thanks stops it for good.
 */
public class AppRater {
	static final String PREFS_NAME = "apprater";
	static final int DAYS_UNTIL_REMIND = 3;
	/**
	 * Set only by showPrompt, so a rateApp call before any prompt opens Google Play.
	 */
	private static StoreType storeType = StoreType.GOOGLE_PLAY;

	public static void showPrompt(Context context, String appName, StoreType store) {
		SharedPreferences prefs = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
		if (prefs.getBoolean("dontshow", false))
			return;
		long remindPressed = prefs.getLong("date_reminder_pressed", 0);
		// Example: a press at time T blocks the prompt until T + 3 × 86,400,000 = T + 259,200,000
		// ms. The L suffix keeps the product in long arithmetic. With no press stored (0), the
		// prompt shows.
		if (System.currentTimeMillis() < remindPressed + DAYS_UNTIL_REMIND * 86400000L)
			return;
		storeType = store;
		// One editor is shared by all three buttons; nothing is committed here.
		SharedPreferences.Editor editor = prefs.edit();

		Dialog dialog = new Dialog(context);
		dialog.setTitle("Rate " + appName);
		LinearLayout layout = new LinearLayout(context);
		layout.setOrientation(LinearLayout.VERTICAL);
		TextView message = new TextView(context);
		message.setText("If you enjoy using " + appName
				+ ", please take a moment to rate it. Thanks for your support!");
		// setPadding takes pixels, so the margin does not scale with screen density.
		message.setPadding(16, 16, 16, 16);
		layout.addView(message);
		layout.addView(button(context, "Rate now", new RateNowListener(context, editor, dialog)));
		layout.addView(button(context, "Remind later", new RemindLaterListener(editor, dialog)));
		layout.addView(button(context, "No thanks", new NoThanksListener(editor, dialog)));
		dialog.setContentView(layout);
		dialog.show();
	}

	private static Button button(Context context, String text, android.view.View.OnClickListener listener) {
		Button button = new Button(context);
		button.setText(text);
		button.setOnClickListener(listener);
		return button;
	}

	/**
	 * Opens this app in the store of the last prompt (Google Play by default) and stops the prompt.
	 */
	public static void rateApp(Context context, SharedPreferences.Editor editor) {
		String market;
		switch (storeType) {
		case AMAZON:
			market = "amzn://apps/android?p=";
			break;
		case SAMSUNG:
			market = "samsungapps://productId=";
			break;
		default:
			market = "market://details?id=";
			break;
		}
		// A missing store app makes startActivity throw; the error is only printed, and dontshow
		// is still set below.
		try {
			context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(market + context.getPackageName())));
		} catch (Exception e) {
			e.printStackTrace();
		}
		// A null editor, as from a direct caller, opens the store but leaves the prompt's
		// preferences unchanged.
		if (editor != null) {
			editor.putBoolean("dontshow", true);
			editor.commit();
		}
	}
}
