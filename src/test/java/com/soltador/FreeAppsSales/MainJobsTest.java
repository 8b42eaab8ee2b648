/*
 * Drives MainActivity under Robolectric as a user would, then checks what each action leaves
 * behind. Every test starts the screen with startMain(3) from AppTest and taps drawer rows, card
 * buttons and dialog buttons. It then checks adapter counts, preferences, started services,
 * notifications, log lines and dialog text. Background work such as favorite writes, store
 * scraping and fragment removal is awaited by polling a Callable with waitFor, and tasks posted to
 * the main thread run by idling the shadow main looper. The helpers at the bottom read log output,
 * drawer rows and detail-dialog views as plain strings.
 */
package com.soltador.FreeAppsSales;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.ResolveInfo;
import android.database.Cursor;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioButton;
import android.widget.TextView;

import com.mopub.mobileads.MoPubView;
import com.soltador.FreeAppsSales.dao.DealStore;
import com.soltador.FreeAppsSales.dao.FavoriteDao;
import com.soltador.FreeAppsSales.scraper.PlayStoreScraper;
import com.soltador.FreeAppsSales.service.CommonService;
import com.soltador.FreeAppsSales.settings.NotificationSettings;
import com.soltador.common.util.CommonPrefs;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.time.Duration;
import java.util.List;
import java.util.concurrent.Callable;

/** The jobs of the main screen, as a user does them. */
public class MainJobsTest extends AppTest {

	/**
	 * The first launch is online; every later launch sees no network and must show the deals
	 * stored by that first run.
	 */
	@Test
	public void offlineStartShowsStoredDealsAfterOkOrClose() throws Exception {
		// This activity only fills the local store and is finished at once, so the loop below
		// builds fresh activities that start offline.
		startMain(3).finish();
		ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
		// A null active network is how Robolectric reports no connection, which is what makes each
		// later launch show the No Internet Connection dialog.
		shadowOf(cm).setActiveNetworkInfo(null);
		// The cursors are taken before the offline launches and checked with allClosed once both
		// passes have run.
		List<Cursor> cursors = cursors(RuntimeEnvironment.getApplication());
		// Each pass builds a new activity and dismisses its dialog with a different button; both
		// must close it and still leave the three stored deals in the list.
		for (int button : new int[] {R.id.ok_btn, R.id.dialog_close_btn1}) {
			MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
			Dialog dialog = null;
			// Keeps the last shown dialog that has an R.id.message view; if none has one, dialog
			// stays null and the next line throws NullPointerException.
			for (Dialog shown : ShadowDialog.getShownDialogs()) {
				dialog = shown.findViewById(R.id.message) != null ? shown : dialog; // the rate prompt shows too
			}
			assertEquals("No Internet Connection.", ((TextView) dialog.findViewById(R.id.message)).getText().toString());
			dialog.findViewById(button).performClick();
			assertFalse(dialog.isShowing());
			assertEquals(3, activity.cardList.getAdapter().getItemCount());
		}
		assertTrue(allClosed(cursors));
	}

	/**
	 * The drawer rows are used by position: 0 carries the app title, 1 the full deal list, 2 the
	 * favorites list and 3 Others, while 4 is the notification switch used in the next test.
	 */
	@Test
	public void drawerSwitchesListsAndHeartTogglesFavorites() throws Exception {
		final MainActivity activity = startMain(3);
		assertEquals("King Of Deals", title(activity, 0));
		assertEquals("Others", title(activity, 3));
		// Card 1 is Star Planner, as the favorites check further down confirms; the favorite is
		// written off the calling thread, so the test polls FavoriteDao until exactly one id is
		// stored before switching lists.
		card(activity.cardList, 1).findViewById(R.id.heart_btn).performClick();
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return FavoriteDao.getInstance(activity).getFavoriteIds().size() == 1;
			}
		});
		// Opening favorites sets favoritesMode, logs a Settings/FavoriteApp screen both to the
		// GAv4 log and as a Flurry event, and limits the list to the hearted deal.
		activity.drawerList.performItemClick(null, 2, 2);
		assertTrue(activity.favoritesMode);
		// The Google Analytics path is app name/device code/screen/version, the same shape
		// AnalyticsTest checks for a Launch hit.
		assertTrue(logged("GAv4", "&cd=King of Deals/anmob/Settings/FavoriteApp/v1.0"));
		assertTrue(logged("FlurryAgent", "event Settings/FavoriteApp"));
		assertEquals(1, activity.cardList.getAdapter().getItemCount());
		assertEquals("com.example.starplanner", activity.favoriteDeals.get(0).appId);
		// Each drawer row's radio button tracks the current list, so moving from list 1 to
		// favorites must uncheck row 1 and check row 2.
		assertFalse(radio(activity, 1).isChecked());
		assertTrue(radio(activity, 2).isChecked());

		// Lays out the list again after the adapter change so the single favorites card exists
		// before it is clicked.
		layout(activity.cardList);
		card(activity.cardList, 0).findViewById(R.id.heart_btn).performClick(); // second tap removes it
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return FavoriteDao.getInstance(activity).getFavoriteIds().isEmpty();
			}
		});
		// Reopening favorites reloads from FavoriteDao, which is now empty, so the list has zero
		// cards; row 1 then returns to all three deals and re-checks its radio.
		activity.drawerList.performItemClick(null, 2, 2);
		assertEquals(0, activity.cardList.getAdapter().getItemCount());
		activity.drawerList.performItemClick(null, 1, 1);
		assertFalse(activity.favoritesMode);
		assertEquals(3, activity.cardList.getAdapter().getItemCount());
		assertTrue(radio(activity, 1).isChecked());
	}

	/**
	 * Returns true when any line logged so far under tag contains text as a substring, so a
	 * matching line from earlier in the same test also counts.
	 */
	private static boolean logged(String tag, String text) {
		for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(tag)) {
			if (item.msg.contains(text)) {
				return true;
			}
		}
		return false;
	}

	/**
	 * Asks the adapter for a new row with no recycled view, so it returns the title the adapter
	 * would draw now, not one cached on screen.
	 */
	private static String title(MainActivity activity, int position) {
		return ((TextView) activity.drawerList.getAdapter().getView(position, null, activity.drawerList).findViewById(R.id.drawer_list_item_title)).getText().toString();
	}

	/**
	 * Built fresh through getView like title, so the checked state reflects the drawer's selection
	 * at the moment of the call.
	 */
	private static RadioButton radio(MainActivity activity, int position) {
		return (RadioButton) activity.drawerList.getAdapter().getView(position, null, activity.drawerList).findViewById(R.id.drawer_list_item_rdBtn);
	}

	/**
	 * Row 4 is a toggle: the first tap enables notifications, shows a toast, stores NOTIF_ENABLED
	 * and starts CommonService; the second tap undoes all of it and stops the service.
	 */
	@Test
	public void notificationsTurnOnAndPostTheNewestDealOnce() throws Exception {
		MainActivity activity = startMain(3);
		activity.drawerList.performItemClick(null, 4, 4);
		assertEquals("Notification turned ON.", ShadowToast.getTextOfLatestToast());
		assertTrue(NotificationSettings.getInstance(activity).isEnabled());
		assertTrue(CommonPrefs.getPrefs(activity).getBoolean("NOTIF_ENABLED", false));
		assertEquals(CommonService.class.getName(), shadowOf(activity).getNextStartedService().getComponent().getClassName());
		assertTrue(radio(activity, 4).isChecked());

		NotificationManager manager = (NotificationManager) activity.getSystemService(Context.NOTIFICATION_SERVICE);
		// While foreground is true the service posts nothing, so the first start must leave the
		// notification count at zero.
		CommonService.foreground = true;
		// startCommand's last argument is the start id; each later call is a further start of the
		// same created service, not a new instance.
		ServiceController<CommonService> service = Robolectric.buildService(CommonService.class).create().startCommand(0, 1);
		assertEquals(0, shadowOf(manager).size());
		CommonService.foreground = false;
		service.startCommand(0, 2);
		assertEquals(1, shadowOf(manager).size());
		assertEquals("Star Planner", shadowOf(shadowOf(manager).getAllNotifications().get(0)).getContentTitle());
		// The notification's content intent is read back to check that tapping it opens
		// MainActivity.
		Intent open = shadowOf(shadowOf(manager).getAllNotifications().get(0).contentIntent).getSavedIntent();
		assertEquals(MainActivity.class.getName(), open.getComponent().getClassName());
		// Clearing the notifications first makes the count of zero after the third start prove the
		// deal was not posted again, rather than only that the old one is still there.
		manager.cancelAll();
		service.startCommand(0, 3); // once per deal
		assertEquals(0, shadowOf(manager).size());

		activity.drawerList.performItemClick(null, 4, 4);
		assertEquals("Notification turned OFF.", ShadowToast.getTextOfLatestToast());
		assertFalse(NotificationSettings.getInstance(activity).isEnabled());
		assertEquals(CommonService.class.getName(), shadowOf(activity).getNextStoppedService().getComponent().getClassName());
	}

	/**
	 * Each down_btn tap opens the card's app in the store and counts the regular price of any app
	 * that was opened earlier and is now installed. Example: Star Planner ($2.99) is opened while
	 * missing and then installed, so the next tap raises the total from $0 to $2.99. Pixel Racer
	 * ($4.99) is never installed and adds nothing.
	 */
	@Test
	public void storeOpensAndSavingsGrowOnceTheOpenedAppIsInstalled() throws Exception {
		MainActivity activity = startMain(3);
		card(activity.cardList, 0).findViewById(R.id.down_btn).performClick(); // Pixel Racer, $4.99
		assertEquals(Uri.parse("market://details?id=com.example.pixelracer"), shadowOf(activity).getNextStartedActivity().getData());
		card(activity.cardList, 1).findViewById(R.id.down_btn).performClick(); // not installed: nothing saved
		assertEquals("$0", activity.discountText.getText().toString());

		PackageInfo info = new PackageInfo();
		info.packageName = "com.example.starplanner";
		shadowOf(activity.getPackageManager()).installPackage(info);
		// no store app: the web page opens
		shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
		Intent web = new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=com.example.pixelracer"));
		shadowOf(activity.getPackageManager()).addResolveInfoForIntent(web, new ResolveInfo());
		card(activity.cardList, 0).findViewById(R.id.down_btn).performClick();
		assertEquals(web.getData(), shadowOf(activity).getNextStartedActivity().getData());
		assertEquals("$2.99", activity.discountText.getText().toString());
		shadowOf(RuntimeEnvironment.getApplication()).checkActivities(false);
		for (int i = 0; i < 2; i++) { // installed before it was opened: nothing saved, however often
			card(activity.cardList, 1).findViewById(R.id.down_btn).performClick();
		}
		assertEquals("$2.99", activity.discountText.getText().toString());

		// Tapping the savings total opens a dialog that repeats the amount, written with a space
		// after the dollar sign, together with the app name.
		activity.discountText.performClick();
		TextView message = (TextView) ShadowDialog.getLatestDialog().findViewById(R.id.discount_content);
		assertEquals("You have saved $ 2.99 so far using King Of Deals.", message.getText().toString());
	}

	/**
	 * free_btn opens AppDetailDialog under the fragment tag dialog; it scrapes the store page,
	 * saves the description in DealStore, and fills the rating, counts, category, screenshots and
	 * a countdown.
	 */
	@Test
	public void dealDetailScrapesSavesAndCountsDown() throws Exception {
		final MainActivity activity = startMain(3);
		List<Cursor> cursors = cursors(activity);
		card(activity.cardList, 1).findViewById(R.id.free_btn).performClick();
		final AppDetailDialog dialog = detail(activity);
		// Both conditions are needed: the adapter shows the screen was filled, and the stored
		// description shows the scraped data was saved.
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return dialog.adapter != null && DealStore.getInstance(activity).findByAppId("com.example.starplanner").description != null;
			}
		});
		assertEquals("Star Planner", text(dialog, R.id.detail_name));
		assertEquals(4.6f, dialog.ratingBar.getRating(), 0.01);
		assertEquals("(1,301)", dialog.usersCountText.getText().toString());
		assertEquals("50K", dialog.downloadCountText.getText().toString());
		assertEquals("Productivity", dialog.categoryText.getText().toString());
		assertEquals(2, dialog.adapter.getCount());
		// Only a prefix is compared because the remaining time shrinks while the test runs.
		assertTrue(text(dialog, R.id.detail_timer).startsWith("Ends in 1d 02:0"));
		String before = text(dialog, R.id.detail_timer);
		// A real second passes first, so the timer's next tick, run by advancing the main looper
		// one second, reads a later clock and must show different text.
		Thread.sleep(1100);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		assertFalse(before.equals(text(dialog, R.id.detail_timer)));

		// Clicking the second screenshot opens a dialog whose content view holds a ViewPager over
		// both screenshots, opened at index 1.
		dialog.horizontalList.performItemClick(null, 1, 1);
		ViewPager pager = (ViewPager) ((ViewGroup) ShadowDialog.getLatestDialog().findViewById(android.R.id.content)).getChildAt(0);
		assertEquals(2, pager.getAdapter().getCount());
		assertEquals(1, pager.getCurrentItem());
		ShadowDialog.getLatestDialog().dismiss();
		dialog.dismiss();
		// Removing the fragment after dismiss is not immediate, so the test waits until the dialog
		// tag is gone; otherwise detail() below could return the old fragment.
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return activity.getSupportFragmentManager().findFragmentByTag("dialog") == null;
			}
		});

		// saved details are shown again without the store page, which now answers 404
		PlayStoreScraper.STORE_URL += "none.";
		// With the store URL changed every fetch fails, so this dialog must come from DealStore:
		// there is no progress dialog, the rating and user count match the scraped ones, and the
		// download count reads 5K, as on the card, not the scraped 50K.
		card(activity.cardList, 1).findViewById(R.id.free_btn).performClick();
		AppDetailDialog again = detail(activity);
		assertNull(again.progressDialog);
		assertEquals(2, again.adapter.getCount());
		assertEquals(4.6f, again.ratingBar.getRating(), 0.01);
		assertEquals("(1,301)", again.usersCountText.getText().toString());
		assertEquals("5K", again.downloadCountText.getText().toString());
		assertTrue(allClosed(cursors));
		again.dismiss();
		// Lets the dismissal finish before the next card opens its own dialog fragment under the
		// same tag.
		shadowOf(Looper.getMainLooper()).idle();

		// a live deal without a store page counts down too
		card(activity.cardList, 0).findViewById(R.id.zero_cost_btn).performClick();
		// Only the progress dialog is awaited here because no scraped data will arrive to wait
		// for.
		final AppDetailDialog live = detail(activity);
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return !live.progressDialog.isShowing();
			}
		});
		before = text(live, R.id.detail_timer);
		Thread.sleep(1100);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		assertFalse(before.equals(text(live, R.id.detail_timer)));
	}

	/**
	 * Word Garden has no store page, so the dialog keeps the feed's name, category and download
	 * count; its end time has already passed, so the timer shows Deal ended instead of counting
	 * down.
	 */
	@Test
	public void unknownAppKeepsTheDealsValuesAndAnEndedDealSaysSo() throws Exception {
		MainActivity activity = startMain(3);
		card(activity.cardList, 2).findViewById(R.id.free_btn).performClick(); // Word Garden: no store page, ended
		final AppDetailDialog dialog = detail(activity);
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return !dialog.progressDialog.isShowing();
			}
		});
		assertEquals("Word Garden", text(dialog, R.id.detail_name));
		assertEquals("Word", dialog.categoryText.getText().toString());
		assertEquals("500", dialog.downloadCountText.getText().toString());
		assertEquals("Deal ended", text(dialog, R.id.detail_timer));
	}

	/**
	 * A banner is placed in adLayout when the screen resumes, and the interstitial comes after
	 * five seconds of main-looper time.
	 */
	@Test
	public void bannerOnResumeAndOfflineInterstitialFiveSecondsLater() throws Exception {
		MainActivity activity = startMain(3);
		ViewGroup ads = (ViewGroup) activity.findViewById(R.id.adLayout);
		View banner = ads.getChildAt(0);
		assertTrue(banner instanceof MoPubView);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
		// the MoPub stand-in has no fill, so the offline interstitial shows; Close brings a new banner
		assertTrue(ShadowDialog.getLatestDialog().findViewById(R.id.btnRemoveAds).isShown());
		ShadowDialog.getLatestDialog().findViewById(R.id.btnCloseAmazonAd).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(ads.getChildAt(0) instanceof MoPubView);
		// Compared by reference: the container must hold a new MoPubView, not the first banner put
		// back.
		assertFalse(banner == ads.getChildAt(0));
	}

	/**
	 * Each back press exports the database and asks before exiting: the negative button keeps the
	 * activity, and the positive button, on a second press, finishes it.
	 */
	@Test
	public void backExportsTheDatabaseAndAsksBeforeExit() throws Exception {
		MainActivity activity = startMain(3);
		activity.onBackPressed();
		// The export must land in the app's own external files directory as a non-empty deals.db.
		assertTrue(new File(activity.getExternalFilesDir(null), "deals.db").length() > 0);
		assertFalse(new File(Environment.getExternalStorageDirectory(), "deals.db").exists()); // not in shared storage
		AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("Are you sure want to exit?", shadowOf(ask).getMessage().toString());
		ask.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
		// Idling runs the dismissal that the button click posts, which must happen before
		// isShowing is checked.
		shadowOf(Looper.getMainLooper()).idle();
		assertFalse(ask.isShowing());
		assertFalse(activity.isFinishing());
		activity.onBackPressed();
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(activity.isFinishing());
	}

	/**
	 * Idles first so a pending fragment transaction is committed; returns null when no fragment is
	 * tagged dialog.
	 */
	private static AppDetailDialog detail(MainActivity activity) {
		shadowOf(Looper.getMainLooper()).idle();
		return (AppDetailDialog) activity.getSupportFragmentManager().findFragmentByTag("dialog");
	}

	/**
	 * Reads from the fragment's own view, so it works only after that view has been created, which
	 * detail's idle ensures.
	 */
	private static String text(AppDetailDialog dialog, int id) {
		return ((TextView) dialog.getView().findViewById(id)).getText().toString();
	}
}
