/*
 * Checks the analytics layer under Robolectric. Analytics must be initialised before tracking, and
 * its hits then appear in the log under GAv4, while AnalyticsTracker events appear under
 * FlurryAgent. PromoConfig derives a device code and a device type from the store and manufacturer
 * and builds paths of the form name/type/screen/version. Static fields of all three classes are
 * reset before each test, so one test's init or cached phone/tablet answer cannot reach the next.
 */
package com.soltador.analytics;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.os.Build;

import com.soltador.common.StoreType;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowBuild;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class AnalyticsTest {
    private final Context context = RuntimeEnvironment.getApplication();

    @Before
    public void resetStatics() throws Exception {
        // Analytics, AnalyticsTracker and PromoConfig keep their state (and the phone/tablet cache) in statics.
        for (Class<?> c : new Class<?>[]{Analytics.class, AnalyticsTracker.class, PromoConfig.class}) {
            for (Field f : c.getDeclaredFields()) {
                // Final statics are skipped because reflection cannot overwrite them; non-final
                // booleans go to false and all other fields to null.
                if (Modifier.isStatic(f.getModifiers()) && !Modifier.isFinal(f.getModifiers())) {
                    f.setAccessible(true);
                    f.set(null, f.getType() == boolean.class ? (Object) false : null);
                }
            }
        }
    }

    /**
     * True when any line logged under tag contains text as a substring.
     */
    private static boolean logged(String tag, String text) {
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(tag))
            if (item.msg.contains(text))
                return true;
        return false;
    }

    @Test
    public void hitsNeedInitThenReachGoogleAnalyticsAndFlurry() {
        // AssertionError is itself an Error, so if trackEvent does not throw, the catch takes that
        // error and the message check fails instead.
        try {
            Analytics.trackEvent("Launch");
            throw new AssertionError("no Error before init");
        } catch (Error expected) {
            assertEquals("First call init() method.", expected.getMessage());
        }
        Analytics.init(context, "King of Deals", "1.0", StoreType.GOOGLE_PLAY, true);
        Analytics.trackEvent("Launch");
        // The screen path here is app name King of Deals, device code anmob for a Google Play
        // phone, event Launch and version v1.0.
        assertTrue(logged("GAv4", "&cd=King of Deals/anmob/Launch/v1.0"));
        assertTrue(logged("GAv4", "&t=screenview"));
        assertTrue(logged("GAv4", "&tid=UA-00000000-1"));

        // The Flurry log line ends with the key given to init, so the event can be matched to the
        // right key.
        AnalyticsTracker.init(context, "KEY", false);
        AnalyticsTracker.logEvent("Launch");
        assertTrue(logged("FlurryAgent", "event Launch (KEY)"));
    }

    @Test
    public void deviceCodeTypeAndPath() throws Exception {
        // Before configure runs, both the app name and the version are still null and appear as
        // null in the path.
        assertEquals("null/anmob/Start/null", PromoConfig.buildPath("anmob", "Start"));
        // phone (default 320dp screen): {store, manufacturer, device code, device type}
        String[][] phone = {{"GOOGLE_PLAY", "Google", "anmob", "anmob"}, {"OTHERS", "RIM", "ormob", "bb10"},
                {"BLACKBERRY", "RIM", "bb10", "bb10"}, {"AMAZON", "Google", "ammob", "ammob"},
                {"SAMSUNG", "Samsung", "ammob", "ss"}};
        // On the default 320dp screen every row must count as a phone.
        check(phone, true);
        // After the qualifiers switch to a tablet size, checkSmartphone still says phone because
        // its answer is cached; clearing smartphoneChecked makes the next configure measure again.
        RuntimeEnvironment.setQualifiers("w800dp-h1280dp");
        assertTrue(PromoConfig.checkSmartphone(context)); // cached until the process ends
        Field checked = PromoConfig.class.getDeclaredField("smartphoneChecked");
        checked.setAccessible(true);
        checked.set(null, false);
        String[][] tablet = {{"GOOGLE_PLAY", "Google", "anmob", "antab"}, {"OTHERS", "RIM", "ortab", "pb"},
                {"BLACKBERRY", "RIM", "pb", "pb"}, {"AMAZON", "Google", "ammob", "amtab"},
                {"AMAZON", "AMAZON", "ammob", "kf"}, {"SAMSUNG", "Google", "anmob", "ss"}};
        check(tablet, false);
        PromoConfig.configure(context, "Demo", "1.2", StoreType.AMAZON);
        // The manufacturer is still Google from the last tablet row, so an Amazon tablet gets the
        // type amtab, which goes into the built path.
        assertEquals("Demo/amtab/Start/v1.0", PromoConfig.buildPath(PromoConfig.getDeviceType(StoreType.AMAZON), "Start"));
    }

    /**
     * For each row, sets the manufacturer, configures for the store and compares the phone flag,
     * deviceCode and getDeviceType; the store/manufacturer pair labels any failing assertion.
     */
    private void check(String[][] cases, boolean phone) {
        for (String[] c : cases) {
            ShadowBuild.setManufacturer(c[1]);
            StoreType store = StoreType.valueOf(c[0]);
            PromoConfig.configure(context, "Demo", "1.2", store);
            assertEquals(phone, PromoConfig.smartphone);
            assertEquals(c[0] + "/" + c[1], c[2], PromoConfig.deviceCode);
            assertEquals(c[0] + "/" + c[1], c[3], PromoConfig.getDeviceType(store));
        }
    }
}
