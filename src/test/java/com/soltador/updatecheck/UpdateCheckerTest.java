/*
 * Tests the update check against a StandInServer that serves files from stubs/standin/data, with
 * StoreVersionFetcher.STORE_URL pointed at it. check() runs UpdateChecker.check and polls the main
 * looper until the "Update Available" alert appears, since the fetch runs on another thread. The
 * tests cover the normal update offer, the forced update once the stored check time is over ten
 * days old, the fetcher's listener outcomes, and VersionUtils.compareVersions.
 */
package com.soltador.updatecheck;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Looper;
import android.view.View;

import java.io.File;
import java.util.function.Supplier;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import standin.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class UpdateCheckerTest {
    private StandInServer server;
    private Activity activity;

    @Before
    public void setUp() throws Exception {
        // A new server is started for each test, and tearDown stops it.
        server = StandInServer.start(new File("stubs/standin/data"));
        StoreVersionFetcher.STORE_URL = server.baseUrl() + "/store/apps/details?id=";
        // checkStarted is static and would stay true from an earlier test, which is why it is also
        // cleared again before the second check.
        UpdateChecker.checkStarted = false;
        activity = Robolectric.buildActivity(Activity.class).setup().get();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /** Runs the main looper until the value shows up (the fetch runs on a background thread), 5 s at most. */
    private static Object await(Supplier<Object> value) throws InterruptedException {
        // Each pass idles the main looper, so results posted back from the background thread get
        // delivered before the value is read.
        for (int i = 0; i < 500; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            if (value.get() != null)
                return value.get();
            Thread.sleep(10);
        }
        return null;
    }

    private AlertDialog check() throws InterruptedException {
        ShadowAlertDialog.reset();
        UpdateChecker.check(activity);
        AlertDialog dialog = (AlertDialog) await(ShadowAlertDialog::getLatestAlertDialog);
        assertNotNull(dialog);
        assertEquals("Update Available", shadowOf(dialog).getTitle().toString());
        assertEquals("UPDATE", dialog.getButton(DialogInterface.BUTTON_POSITIVE).getText().toString());
        return dialog;
    }

    @Test
    public void newerStoreVersionOffersUpdateAndLaterUpToDayTen() throws Exception {
        AlertDialog dialog = check(); // store page says 1.1, installed 1.0
        assertEquals("LATER", dialog.getButton(DialogInterface.BUTTON_NEGATIVE).getText().toString());
        // Idling runs the click handler, which opens the store page for the test app's package and
        // closes the dialog.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("market://details?id=com.soltador.FreeAppsSales",
                shadowOf(activity).getNextStartedActivity().getDataString());
        assertFalse(dialog.isShowing());

        UpdateChecker.checkStarted = false;
        // With isFirstCheck false and the last check 11 days ago (11 × 86400000 = 950400000 ms
        // back), LATER is hidden and only UPDATE remains.
        activity.getSharedPreferences("UpdateChecker", Context.MODE_PRIVATE).edit().putBoolean("isFirstCheck", false)
                .putLong("time", System.currentTimeMillis() - 11 * 86400000L).commit();
        AlertDialog late = check();
        assertEquals(View.GONE, late.getButton(DialogInterface.BUTTON_NEGATIVE).getVisibility());
        // With checkActivities on, Robolectric's startActivity throws ActivityNotFoundException
        // when nothing handles the intent; the dialog must still close.
        shadowOf(activity.getApplication()).checkActivities(true); // no store app to open market://
        late.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(late.isShowing());
    }

    /**
     * The one-slot array lets the anonymous listener store its result; await polls until the first
     * callback has filled it.
     */
    private String outcome(String url) throws InterruptedException {
        StoreVersionFetcher.STORE_URL = url;
        final Object[] box = new Object[1];
        new StoreVersionFetcher(new UpdateListener() {
            public void onVersionUnavailable() { box[0] = "unavailable"; }
            public void onVersionFound(String versionName) { box[0] = "found " + versionName; }
            public void onDownloadFailed() { box[0] = "failed"; }
            public void onPageNotFound() { box[0] = "404"; }
            public void onNoVersionResult() { box[0] = "null"; }
        }, activity).execute();
        return (String) await(() -> box[0]);
    }

    @Test
    public void fetcherOutcomes() throws Exception {
        String base = server.baseUrl();
        // On the same server, the details page yields version 1.1 and the feed XML has no version.
        // The id "unknown." answers 404, and port 1 refuses the connection, so the download fails.
        assertEquals("found 1.1", outcome(base + "/store/apps/details?id="));
        assertEquals("unavailable", outcome(base + "/feed/Deals.xml?id="));
        assertEquals("404", outcome(base + "/store/apps/details?id=unknown."));
        assertEquals("failed", outcome("http://127.0.0.1:1/store/apps/details?id="));
    }

    @Test
    public void compareVersions() {
        String[][] cases = {{"1.1", "1.0", "1"}, {"1.10", "1.9", "1"}, {"1.2.1", "1.2", "1"}, {"1.2", "1.2.1", "-1"},
                {"0.9", "1.0", "-1"}, {"1.0", "1.0", "0"}, {"1.x", "1.2", "0"}};
        for (String[] c : cases)
            assertEquals(c[0] + " vs " + c[1], Integer.valueOf(c[2]), VersionUtils.compareVersions(c[0], c[1]));
    }
}
