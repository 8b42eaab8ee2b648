/*
 * Drives CrossPromoDialog against the server and waitFor inherited from AppTest, first pointing
 * the static PRODUCTS_URL and REST_URL at that server. Each test calls open(), which shows the
 * dialog and waits for loading to end. It then clicks views by id and checks the ViewFlipper page,
 * the intents started, the alert messages and the forms the server received. The tests cover the
 * app grid with its cache fallback, the app detail page, the subscribe and support forms, and the
 * bar and close buttons.
 */
package com.soltador.promo.crosspromo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.graphics.Paint;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.soltador.FreeAppsSales.AppTest;
import com.soltador.analytics.Analytics;
import com.soltador.common.StoreType;
import com.soltador.res.CrossSellDrawables;
import com.soltador.res.CrossSellIds;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.File;
import java.util.Map;

public class CrossPromoDialogTest extends AppTest {
	private Activity activity;
	private CrossPromoDialog dialog;

	@Before
	public void setUp() {
		// Static fields keep their values from test to test in the same JVM, so the URLs, the
		// initialized flag and the image loader are all reset before each test.
		LoadAppsTask.PRODUCTS_URL = server.baseUrl() + "/crosspromo/products.xml";
		CrossPromoDialog.REST_URL = server.baseUrl() + "/api/rest";
		CrossPromoDialog.initialized = false;
		if (CrossPromoDialog.imageLoader != null) {
			CrossPromoDialog.imageLoader.destroy();
		}
		activity = Robolectric.buildActivity(Activity.class).setup().get();
		// The app name given here is the one the subscribe alert later names ("King of Deals
		// news").
		Analytics.init(activity, "King of Deals", "1.0", StoreType.GOOGLE_PLAY, false);
	}

	/**
	 * Loading is over once the progress bar leaves VISIBLE, so dialog.apps and the grid can be
	 * read after this returns.
	 */
	private void open() throws Exception {
		dialog = new CrossPromoDialog(activity);
		dialog.show();
		waitFor(() -> dialog.progressBar.getVisibility() != View.VISIBLE);
	}

	/**
	 * Idling the main looper runs any work the click posted before the caller asserts.
	 */
	private void click(int id) {
		dialog.findViewById(id).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	/**
	 * Page indices as these tests use them: 0 is the grid, 1 the app detail, 2 subscribe, 3
	 * feedback and 4 support.
	 */
	private int page() {
		return ((ViewFlipper) dialog.findViewById(CrossSellIds.cs_MainFlipper)).getDisplayedChild();
	}

	private String text(int id) {
		return ((TextView) dialog.findViewById(id)).getText().toString();
	}

	/**
	 * getNextStartedActivity consumes the intent it returns, so each call checks the next start in
	 * order; with nothing started it returns null and getDataString would throw.
	 */
	private String startedUrl() {
		return shadowOf(activity).getNextStartedActivity().getDataString();
	}

	/**
	 * A ProgressDialog is also an AlertDialog, so it is skipped and the wait goes on until a
	 * message alert is the latest one.
	 */
	private String alertAfter(int button) throws Exception {
		click(button);
		waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null
				&& !(ShadowAlertDialog.getLatestAlertDialog() instanceof android.app.ProgressDialog));
		AlertDialog alert = ShadowAlertDialog.getLatestAlertDialog();
		return shadowOf(alert).getMessage().toString();
	}

	/**
	 * The first load fills the grid and caches the list; a missing products file then falls back
	 * to that cache; once the cache files are deleted, the grid is empty and an error text shows.
	 */
	@Test
	public void gridShowsThisPlatformsAppsWithTagsAndFallsBackToTheCache() throws Exception {
		open();
		assertEquals("[Deal Hunter, Budget Book, Shopping List]", names());
		// Expected tag per grid position: 0 is sale, 1 free, 2 new.
		int[] tags = {CrossSellDrawables.cs_tag_sale, CrossSellDrawables.cs_tag_free, CrossSellDrawables.cs_tag_new};
		for (int i = 0; i < 3; i++) {
			// A null convertView makes the adapter build a fresh cell for each position.
			View cell = dialog.appGrid.getAdapter().getView(i, null, dialog.appGrid);
			ImageView tag = (ImageView) cell.findViewById(CrossSellIds.cs_tag_image);
			assertEquals(tags[i], shadowOf(tag.getDrawable()).getCreatedFromResId());
		}
		dialog.dismiss();

		// The server is gone: the copy cached on the first load is shown.
		CrossPromoDialog.initialized = false;
		LoadAppsTask.PRODUCTS_URL = server.baseUrl() + "/crosspromo/missing.xml";
		open();
		assertEquals("[Deal Hunter, Budget Book, Shopping List]", names());
		dialog.dismiss();

		// Nothing cached either.
		for (File f : new File(Environment.getExternalStorageDirectory(), ".crosspromo").listFiles()) {
			// The cache lives under .crosspromo on external storage, and every file there must
			// really be deleted for the last case to have no data at all.
			assertTrue(f.delete());
		}
		CrossPromoDialog.initialized = false;
		open();
		assertTrue(dialog.apps.isEmpty());
		assertEquals(View.VISIBLE, dialog.resultText.getVisibility());
		assertEquals("Unable to load data. Try again later.", dialog.resultText.getText().toString());
	}

	/**
	 * Joins the names in list order as "[a, b, c]", the same shape the assertions compare against.
	 */
	private String names() {
		StringBuilder s = new StringBuilder();
		for (PromoApp app : dialog.apps) {
			s.append(s.length() == 0 ? "" : ", ").append(app.name);
		}
		return "[" + s + "]";
	}

	@Test
	public void appDetailShowsPricesScreenshotsAndLinks() throws Exception {
		open();
		// Position 0 is Deal Hunter; clicking it flips to page 1.
		dialog.appGrid.performItemClick(null, 0, 0);
		assertEquals(1, page());
		assertEquals("Deal Hunter", text(CrossSellIds.cs_AppNameTxt));
		assertEquals("Never miss a price drop", text(CrossSellIds.cs_CaptionTxt));
		assertTrue(text(CrossSellIds.cs_Desctxt).startsWith("Tracks prices"));
		// A sale app hides free_txt, shows the sale price and strikes through the normal price.
		assertEquals(View.GONE, dialog.findViewById(CrossSellIds.free_txt).getVisibility());
		assertEquals("$0.99", text(CrossSellIds.cs_salesPriceTxt));
		TextView normal = (TextView) dialog.findViewById(CrossSellIds.cs_normalPriceTxt);
		assertEquals("$2.99", normal.getText().toString());
		assertTrue((normal.getPaintFlags() & Paint.STRIKE_THRU_TEXT_FLAG) != 0);
		final LinearLayout shots = (LinearLayout) dialog.findViewById(CrossSellIds.cs_ImageHolderLayout);
		assertEquals(2, shots.getChildCount());
		// Screenshots load in the background, so the test waits until the second image view is
		// shown before reading its drawable.
		waitFor(() -> shots.getChildAt(1).findViewById(CrossSellIds.cs_image).getVisibility() == View.VISIBLE);
		assertTrue(((ImageView) shots.getChildAt(1).findViewById(CrossSellIds.cs_image)).getDrawable() != null);
		click(CrossSellIds.cs_webLinkBtn);
		assertEquals("http://dealhunter.example/", startedUrl());
		click(CrossSellIds.cs_FbLinkBtn);
		assertEquals("http://m.facebook.com/dealhunter", startedUrl());
		click(CrossSellIds.cs_TwLinkBtn);
		assertEquals("https://mobile.twitter.com/dealhunter", startedUrl());
		click(CrossSellIds.buy_btn);
		assertEquals("market://details?id=com.example.dealhunter", startedUrl());
		click(CrossSellIds.back_btn);
		assertEquals(0, page());

		// Position 1 is a free app: free_txt reads FREE once its padding is trimmed, and the sale
		// price is hidden.
		dialog.appGrid.performItemClick(null, 1, 1);
		assertEquals("FREE", text(CrossSellIds.free_txt).trim());
		assertEquals(View.GONE, dialog.findViewById(CrossSellIds.cs_salesPriceTxt).getVisibility());
		// Position 2 has a plain price: it appears in free_txt with no strikethrough, and with no
		// links or screenshots the three link buttons are hidden.
		dialog.appGrid.performItemClick(null, 2, 2);
		assertEquals("$1.99", text(CrossSellIds.free_txt));
		assertFalse((((TextView) dialog.findViewById(CrossSellIds.cs_normalPriceTxt)).getPaintFlags() & Paint.STRIKE_THRU_TEXT_FLAG) != 0);
		for (int id : new int[] {CrossSellIds.cs_webLinkBtn, CrossSellIds.cs_FbLinkBtn, CrossSellIds.cs_TwLinkBtn}) {
			assertEquals(View.GONE, dialog.findViewById(id).getVisibility());
		}
		// The two screenshots of the first app are gone, so the holder is emptied each time
		// another app is shown.
		assertEquals(0, shots.getChildCount());
	}

	@Test
	public void subscribeChecksTheEmailAndShowsTheServersResult() throws Exception {
		open();
		click(CrossSellIds.cs_subcribeBtn);
		assertEquals(2, page());
		EditText email = (EditText) dialog.findViewById(CrossSellIds.cs_SubcribeEmail);
		// Counting requests first shows that rejected emails never reach the server.
		int before = server.received().size();
		// An empty address and one whose domain has no dot are both refused with the same error.
		for (String bad : new String[] {"", "ann@example"}) {
			email.setText(bad);
			click(CrossSellIds.cs_SubcriberBtn);
			assertEquals("Please provide valid email address!", String.valueOf(email.getError()));
		}
		assertEquals(before, server.received().size());
		email.setText("ann@example.com");
		assertEquals("Thank you! ann@example.com is subscribed to King of Deals news.", alertAfter(CrossSellIds.cs_SubcriberBtn));
		// The request at index before is the first one sent after the valid click.
		Map<String, String> form = server.received().get(before);
		assertEquals("subscribe", form.get("method"));
		assertEquals("anmob", form.get("platform"));
	}

	@Test
	public void supportChecksEachFieldAndReportsAnUnreachableServer() throws Exception {
		open();
		click(CrossSellIds.cs_supportBtn);
		assertEquals(4, page());
		EditText name = (EditText) dialog.findViewById(CrossSellIds.cs_UserName_ETxt);
		EditText email = (EditText) dialog.findViewById(CrossSellIds.cs_SupportEmail_ETxt);
		EditText message = (EditText) dialog.findViewById(CrossSellIds.cs_SupportMessage_Etxt);
		// Name and message are empty and the email is incomplete, so a single click sets all three
		// errors at once.
		email.setText("bob@");
		click(CrossSellIds.cs_RequestSupportBtn);
		assertEquals("Please provide username.", String.valueOf(name.getError()));
		assertEquals("Please provide valid email address!", String.valueOf(email.getError()));
		assertEquals("Please provide valid message.", String.valueOf(message.getError()));
		name.setText("Bob");
		email.setText("bob@example.com");
		message.setText("It crashes");
		int before = server.received().size();
		assertEquals("Thank you Bob, we will answer bob@example.com soon.", alertAfter(CrossSellIds.cs_RequestSupportBtn));
		Map<String, String> form = server.received().get(before);
		assertEquals("support", form.get("method"));
		assertEquals("It crashes", form.get("message"));

		// Clearing the last alert keeps the earlier thank-you alert from being read as the new
		// result.
		ShadowAlertDialog.reset();
		// Nothing listens on port 1 of the loopback address, so the request fails and the failure
		// alert is shown.
		CrossPromoDialog.REST_URL = "http://127.0.0.1:1/api/rest";
		assertTrue(alertAfter(CrossSellIds.cs_RequestSupportBtn).startsWith("Your message could not be sent."));
	}

	@Test
	public void barButtonsFeedbackAndCloseButtons() throws Exception {
		open();
		click(CrossSellIds.cs_fbBtn);
		assertEquals("http://m.facebook.com/examplestudio", startedUrl());
		click(CrossSellIds.cs_tweetBtn);
		assertEquals("https://mobile.twitter.com/examplestudio", startedUrl());
		click(CrossSellIds.cs_feedbackBtn);
		assertEquals(3, page());
		// Confirming on the feedback page opens the store page of the running app's own package.
		click(CrossSellIds.cs_sureBtn);
		assertEquals("market://details?id=" + activity.getPackageName(), startedUrl());
		click(CrossSellIds.cs_homeBtn);
		assertEquals(0, page());
		click(CrossSellIds.cs_laterBtn);
		assertFalse(dialog.isShowing());
		// Each close button is clicked on a freshly opened dialog, even though its page may not be
		// the one displayed, and each must dismiss it.
		for (int id : new int[] {CrossSellIds.close_btn, CrossSellIds.details_close_btn, CrossSellIds.subscrib_close_btn,
				CrossSellIds.feedback_close_btn, CrossSellIds.support_close_btn}) {
			open();
			click(id);
			assertFalse(dialog.isShowing());
		}
		// All earlier intents were consumed by startedUrl, so null here means that no close button
		// started anything.
		assertNull(shadowOf(activity).getNextStartedActivity());
	}
}
