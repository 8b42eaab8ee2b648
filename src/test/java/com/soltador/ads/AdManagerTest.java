/*
 * Checks which ad network AdManager uses for each store name, and its fallback to offline image
 * ads, with a plain FrameLayout as the banner container. AdManager and OfflineAds keep static
 * state, so setUp clears it by reflection before each test. init then passes a store name, an
 * AdsKey and four offline drawables. Tests record what callbacks deliver in events and drive the
 * main looper with idle or idleFor so posted loads and refreshes run. The field helper reads
 * private fields to reach the Amazon interstitial.
 */
package com.soltador.ads;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.amazon.device.ads.Ad;
import com.amazon.device.ads.AdLayout;
import com.amazon.device.ads.AdListener;
import com.mopub.mobileads.MoPubErrorCode;
import com.mopub.mobileads.MoPubView;
import com.soltador.ads.amazon.AmazonAds;
import com.soltador.ads.enums.AdType;
import com.soltador.ads.enums.Platform;
import com.soltador.ads.offline.OfflineAds;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class AdManagerTest {
    private Activity activity;
    private FrameLayout container;
    /**
     * Collects what callbacks report, either MoPub error codes or marker strings from click and
     * close handlers, so tests can check what arrived and how often.
     */
    private final List<Object> events = new ArrayList<>();

    @Before
    public void setUp() throws Exception {
        // AdManager keeps static state and honours only its first init().
        for (Field f : AdManager.class.getDeclaredFields()) {
            if (Modifier.isStatic(f.getModifiers())) {
                f.setAccessible(true);
                // Boolean fields go back to false and all others to null; Field.set would throw
                // for a static primitive of any other type.
                f.set(null, f.getType() == boolean.class ? false : null);
            }
        }
        // The offline ad container is a static of OfflineAds, so it is emptied separately from
        // AdManager's fields.
        Field adContainer = OfflineAds.class.getDeclaredField("adContainer");
        adContainer.setAccessible(true);
        adContainer.set(null, null);
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        container = new FrameLayout(activity);
    }

    private void init(String store) {
        // Every test passes the same four offline drawables; only the store name changes which
        // network is chosen.
        AdManager.init(store, new AdsKey(), false, OfflineAds.createOfflineImages(R.drawable.offline_ad_320x50,
                R.drawable.offline_ad_600x90, R.drawable.offline_ad_1024x50, R.drawable.offline_ad_300x250));
    }

    /**
     * Looks the name up on the object's exact runtime class only, so a field declared in a
     * superclass throws NoSuchFieldException.
     */
    private static Object field(Object owner, String name) throws Exception {
        Field field = owner.getClass().getDeclaredField(name);
        field.setAccessible(true);
        return field.get(owner);
    }

    /**
     * Runs every main-looper task that is due now without moving the clock forward.
     */
    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Overrides only onBannerFailed, so events receives the MoPub error code and nothing else from
     * this listener.
     */
    private SoltadorAdListener bannerListener() {
        return new SoltadorAdListener() {
            @Override
            public void onBannerFailed(MoPubView view, MoPubErrorCode errorCode) {
                events.add(errorCode);
            }
        };
    }

    /**
     * A GooglePlay store gets a MoPubView banner; the no-fill answer arrives only after the looper
     * runs.
     */
    @Test
    public void moPubBannerJoinsContainerAndAnswersNoFill() {
        init("GooglePlay");
        AdManager.showBannerAd(activity, container, bannerListener());
        assertTrue(container.getChildAt(0) instanceof MoPubView);
        idle();
        assertEquals(MoPubErrorCode.NO_FILL, events.get(0));
    }

    /**
     * On a Samsung store the interstitial is a MoPub one; before the looper runs there is no
     * dialog, and after it the no-fill answer brings up the offline dialog with an image ad.
     */
    @Test
    public void moPubInterstitialNoFillFallsBackToOfflineDialog() {
        init("Samsung");
        View.OnClickListener removeAds = v -> events.add("remove ads");
        AdManager.showBannerAd(activity, container);
        View banner = container.getChildAt(0);
        AdManager.showInterstitialAd(activity, container, removeAds);
        assertNull(ShadowDialog.getLatestDialog());
        idle();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        ViewGroup ad = dialog.findViewById(R.id.amzonInterstitialAdContainer);
        assertTrue(ad.getChildAt(0) instanceof ImageView);
        // Remove Ads both dismisses the dialog and calls the supplied listener, which adds exactly
        // one event.
        dialog.findViewById(R.id.btnRemoveAds).performClick();
        assertFalse(dialog.isShowing());
        assertEquals(1, events.size());
        // closing the offline dialog puts a new banner in the container
        idle();
        assertTrue(container.getChildAt(0) instanceof MoPubView);
        assertNotSame(banner, container.getChildAt(0));
        banner = container.getChildAt(0);

        // A second interstitial opens a new dialog; its close button dismisses it without calling
        // the remove-ads listener, so events stays at 1, and the banner is replaced again.
        AdManager.showInterstitialAd(activity, container, removeAds);
        idle();
        Dialog second = ShadowDialog.getLatestDialog();
        assertNotSame(dialog, second);
        second.findViewById(R.id.btnCloseAmazonAd).performClick();
        assertFalse(second.isShowing());
        assertEquals(1, events.size());
        idle();
        assertNotSame(banner, container.getChildAt(0));
    }

    /**
     * With a 600dp-wide screen the Samsung tablet ad size is 480 by 60.
     */
    @Test
    @Config(qualifiers = "w600dp-h960dp-mdpi")
    public void tabletGetsTabletAdSize() {
        AdType type = AdType.getAdType(activity, true, Platform.SAMSUNG);
        assertEquals(480, type.getWidth());
        assertEquals(60, type.getHeight());
    }

    /**
     * With no network, even a GooglePlay store shows an ImageView banner and an offline
     * interstitial, and the interstitial needs neither a container nor a listener.
     */
    @Test
    public void noNetworkShowsOfflineAds() {
        shadowOf((ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        init("GooglePlay");
        AdManager.showBannerAd(activity, container);
        assertTrue(container.getChildAt(0) instanceof ImageView);
        AdManager.showInterstitialAd(activity, null, null);
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
    }

    /**
     * On a RIM store the banner is an offline ImageView, and onDestroy removes it, leaving the
     * container empty.
     */
    @Test
    public void blackBerryShowsOfflineBannerUntilDestroyed() {
        init("RIM");
        AdManager.showBannerAd(activity, container);
        assertEquals(1, container.getChildCount());
        assertTrue(container.getChildAt(0) instanceof ImageView);
        AdManager.onDestroy();
        assertEquals(0, container.getChildCount());
    }

    /**
     * On an Amazon store the banner is an AdLayout that is replaced after each AmazonAds.DURATION
     * of looper time until onDestroy.
     */
    @Test
    public void amazonBannerRefreshesUntilDestroyed() throws Exception {
        init("Amazon");
        AdManager.showBannerAd(activity, container);
        View first = container.getChildAt(0);
        assertTrue(first instanceof AdLayout);
        AdManager.showInterstitialAd(activity, null, null);
        AdManager.prefetchInterstitialAds(activity);
        AdManager.showInterstitialAdOnReady(activity, () -> events.add("closed"));
        idle();
        // the SDK reports the prefetched interstitial loaded; a banner refresh keeps it
        Object interstitial = field(AdManager.ads, "interstitialAd");
        ((AdListener) field(interstitial, "listener")).onAdLoaded((Ad) interstitial, null);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(AmazonAds.DURATION));
        View second = container.getChildAt(0);
        assertNotSame(first, second);
        assertTrue(AdManager.isInterstitialAdAvailable());
        // A banner refresh must keep the same interstitial object, and it must still report as
        // available.
        assertSame(interstitial, field(AdManager.ads, "interstitialAd"));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(AmazonAds.DURATION));
        View third = container.getChildAt(0);
        assertNotSame(second, third);
        AdManager.onDestroy();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(AmazonAds.DURATION));
        assertSame(third, container.getChildAt(0));
        // Neither show call displayed a dialog, and the close callback given to
        // showInterstitialAdOnReady never ran.
        assertNull(ShadowDialog.getLatestDialog());
        assertTrue(events.isEmpty());
    }

    /**
     * On a GooglePlay store a prefetched MoPub interstitial shown on ready displays no dialog when
     * it does not fill; banners created before onPause or onDestroy must report nothing to their
     * listeners afterwards.
     */
    @Test
    public void moPubPrefetchShowOnReadyPauseAndDestroy() {
        init("GooglePlay");
        AdManager.prefetchInterstitialAds(activity);
        AdManager.showInterstitialAdOnReady(activity);
        idle();
        assertNull(ShadowDialog.getLatestDialog());
        AdManager.showBannerAd(activity, container, bannerListener());
        AdManager.onPause();
        idle();
        // The paused banner was destroyed, so its no-fill no longer reaches the listener.
        assertTrue(events.isEmpty());
        AdManager.showBannerAd(activity, container, bannerListener());
        AdManager.onDestroy();
        idle();
        assertTrue(events.isEmpty());
    }
}
