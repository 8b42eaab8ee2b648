/*
 * Tests AppRater.showPrompt through the preferences file AppRater.PREFS_NAME and the latest dialog
 * shown. prompt() shows the dialog, finds its buttons by walking the view tree, checks their three
 * labels and clicks one. "Rate now" opens the store for the StoreType and sets dontshow, and so
 * does "No thanks" without starting anything. "Remind later" holds the prompt back for
 * DAYS_UNTIL_REMIND days, counted from date_reminder_pressed.
 */
package com.soltador.rate;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.soltador.common.StoreType;

import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class AppRaterTest {
    private Activity activity;
    private SharedPreferences prefs;

    @Before
    public void setUp() {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        prefs = activity.getSharedPreferences(AppRater.PREFS_NAME, Context.MODE_PRIVATE);
    }

    /** Shows the prompt and clicks the named button; null when no prompt came up. */
    private Dialog prompt(StoreType store, String click) {
        // Resetting first means a dialog left from an earlier call cannot be taken for a new one,
        // so null really means no prompt.
        ShadowDialog.reset();
        AppRater.showPrompt(activity, "King of Deals", store);
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog == null)
            return null;
        List<String> labels = new ArrayList<>();
        Button target = null;
        // Buttons are collected in view-tree order, and the label check below depends on that
        // order.
        for (Button b : buttons(dialog.getWindow().getDecorView(), new ArrayList<Button>())) {
            labels.add(b.getText().toString());
            if (b.getText().toString().equals(click))
                target = b;
        }
        // With click null no button matches, so callers pass null only where they expect no
        // prompt.
        assertEquals("[Rate now, Remind later, No thanks]", labels.toString());
        target.performClick();
        // Whichever button is clicked, the dialog must close.
        assertFalse(dialog.isShowing());
        return dialog;
    }

    /**
     * Walks the tree depth-first and collects every Button in the order it meets them.
     */
    private static List<Button> buttons(View v, List<Button> out) {
        if (v instanceof Button)
            out.add((Button) v);
        else if (v instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++)
                buttons(((ViewGroup) v).getChildAt(i), out);
        return out;
    }

    @Test
    public void rateNowOpensTheStoreOfTheStoreTypeAndEndsThePrompt() {
        String[][] cases = {{"GOOGLE_PLAY", "market://details?id="}, {"AMAZON", "amzn://apps/android?p="},
                {"SAMSUNG", "samsungapps://productId="}, {"OTHERS", "market://details?id="}};
        for (String[] c : cases) {
            // Preferences are cleared so each store case starts with no dontshow flag.
            prefs.edit().clear().commit();
            assertNotNull(prompt(StoreType.valueOf(c[0]), "Rate now"));
            assertEquals(c[1] + "com.soltador.FreeAppsSales",
                    shadowOf(activity).getNextStartedActivity().getDataString());
            assertTrue(prefs.getBoolean("dontshow", false));
            // Once dontshow is set, the prompt never comes back.
            assertNull(prompt(StoreType.valueOf(c[0]), null));
        }
    }

    @Test
    public void remindLaterWaitsSomeDays() {
        assertNotNull(prompt(StoreType.GOOGLE_PLAY, "Remind later"));
        assertNull(shadowOf(activity).getNextStartedActivity());
        // Right after Remind later the prompt stays hidden.
        assertNull(prompt(StoreType.GOOGLE_PLAY, null));
        // With day = 86400000 ms, moving the reminder back DAYS_UNTIL_REMIND - 1 days still hides
        // the prompt, while moving it back DAYS_UNTIL_REMIND + 1 days shows it again.
        long day = 86400000L;
        prefs.edit().putLong("date_reminder_pressed", System.currentTimeMillis() - (AppRater.DAYS_UNTIL_REMIND - 1) * day).commit();
        assertNull(prompt(StoreType.GOOGLE_PLAY, null));
        prefs.edit().putLong("date_reminder_pressed", System.currentTimeMillis() - (AppRater.DAYS_UNTIL_REMIND + 1) * day).commit();
        assertNotNull(prompt(StoreType.GOOGLE_PLAY, "No thanks"));
        assertTrue(prefs.getBoolean("dontshow", false));
        assertNull(shadowOf(activity).getNextStartedActivity());
        assertNull(prompt(StoreType.GOOGLE_PLAY, null));
    }
}
