/*
 * Robolectric tests that start each ad host activity and check what its ads do: the banner lands
 * in the top box, full-screen ads show by call count behind a loading dialog, failures are
 * reported, and lifecycle calls reach the ads. Small host subclasses at the top supply the ids or
 * zones. resetProcessState clears the static state before each test so that one test's modes and
 * cached ads cannot steer the next. The helpers start an activity and drain the main looper, find
 * the top box, and search LogStore.
 */
package com.quanotra.basemodule;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.lifecycle.LifecycleRegistry;
import androidx.lifecycle.ProcessLifecycleOwner;
import androidx.navigation.NavController;
import androidx.navigation.NavDestination;

import com.adcolony.sdk.AdColonyAdView;
import com.adcolony.sdk.AdColonyInterstitial;
import com.facebook.ads.AdView;
import com.facebook.ads.RewardedVideoAd;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.identifier.AdvertisingIdClient;
import com.quanotra.basemodule.activities.AdColonyAdsActivity;
import com.quanotra.basemodule.activities.AdMobAdsActivity;
import com.quanotra.basemodule.activities.AdPosition;
import com.quanotra.basemodule.activities.FacebookAdsActivity;
import com.quanotra.basemodule.activities.SammatoAdsActivity;
import com.quanotra.basemodule.activities.StartAppAdsActivity;
import com.quanotra.basemodule.ads.BannerAdHelper;
import com.quanotra.basemodule.ads.FullScreenAdHelper;
import com.quanotra.basemodule.fragment.LoadingFragment;
import com.quanotra.basemodule.log.LogStore;
import com.quanotra.basemodule.log.db.LogEntry;
import com.quanotra.basemodule.nativead.NativeAdvanceRecyleListMainActivity;
import com.quanotra.basemodule.util.AdvertId;
import com.quanotra.formphoto.FormPhotoActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Dialogs and the main looper run inside the test process, and time passes only when a test idles
 * the looper.
 */
@RunWith(RobolectricTestRunner.class)
public class AdHostsTest {

    /** An app's AdMob host whose ad units have no ids. */
    public static class NoIdAdMobHost extends AdMobAdsActivity {
        @Override public void onDestinationChanged(NavController c, NavDestination d, Bundle a) { }
        @Override public String getAppName() { return getString(R.string.app_name); }
        /**
         * Null unit ids make both AdMob loads fail with the Invalid request reports that the
         * failure test looks for.
         */
        @Override public String getBannerAdUnitId() { return null; }
        @Override public String getInterstitialAdUnitId() { return null; }
        @Override public void onCreate(Bundle state) {
            // adLocation is chosen before anything else runs; loadBanner and loadInterstitial are
            // called only after super.onCreate has set up the activity.
            adLocation = AdPosition.ON_TOP;
            super.onCreate(state);
            loadBanner();
            loadInterstitial();
        }
    }

    public static class FacebookHost extends FacebookAdsActivity {
        @Override public void onDestinationChanged(NavController c, NavDestination d, Bundle a) { }
        @Override public String getAppName() { return getString(R.string.app_name); }
        /**
         * Any non-null ids will do; the test checks only that a banner and a loaded rewarded ad
         * appear.
         */
        @Override public String getBannerAdUnitId() { return "123_banner"; }
        @Override public String getInterstitialAdUnitId() { return "123_fullscreen"; }
        @Override public void onCreate(Bundle state) {
            adLocation = AdPosition.ON_TOP;
            super.onCreate(state);
            loadBanner();
            loadInterstitial();
        }
    }

    /**
     * Has no onCreate of its own, so only the base class's setup runs; the test checks what that
     * shows at start.
     */
    public static class NativeHost extends NativeAdvanceRecyleListMainActivity {
        @Override public void onDestinationChanged(NavController c, NavDestination d, Bundle a) { }
        @Override public String getAppName() { return getString(R.string.app_name); }
        @Override public String getBannerAdUnitId() { return "123_banner"; }
        @Override public String getInterstitialAdUnitId() { return "123_fullscreen"; }
    }

    public static class AdColonyHost extends AdColonyAdsActivity {
        @Override public void onDestinationChanged(NavController c, NavDestination d, Bundle a) { }
        @Override public String getAppName() { return getString(R.string.app_name); }
        @Override public String getBannerAdUnitId() { return null; }
        @Override public String getInterstitialAdUnitId() { return null; }
        /**
         * AdColony hosts supply an app id and zone ids, while the unit ids stay null.
         */
        @Override protected String getAdColonyAppId() { return "app123"; }
        @Override protected String getAdColonyBannerZoneId() { return "vzBanner"; }
        @Override protected String getAdColonyFullScreenZoneId() { return "vzFullScreen"; }
        @Override public void onCreate(Bundle state) {
            adLocation = AdPosition.ON_TOP;
            super.onCreate(state);
        }
    }

    /** An AdColony host of an app that has no zones. */
    public static class NoZoneAdColonyHost extends AdColonyHost {
        /**
         * Null zones make both AdColony loads fail with the No fill reports that the failure test
         * reads.
         */
        @Override protected String getAdColonyBannerZoneId() { return null; }
        @Override protected String getAdColonyFullScreenZoneId() { return null; }
    }

    public static class SammatoHost extends SammatoAdsActivity {
        @Override public void onDestinationChanged(NavController c, NavDestination d, Bundle a) { }
        @Override public String getAppName() { return getString(R.string.app_name); }
        @Override public String getBannerAdUnitId() { return null; }
        @Override public String getInterstitialAdUnitId() { return null; }
    }

    /** The hosts keep process-wide state; every test starts from a fresh process's. */
    @Before
    public void resetProcessState() {
        // Without this, a mode set by one test, such as fullScreenAdMode 2 after a failed AdMob
        // interstitial, would steer the hosts of the next test.
        StartAppAdsActivity.bannerAdMode = StartAppAdsActivity.fullScreenAdMode = -1;
        StartAppAdsActivity.facebookBannerMode = StartAppAdsActivity.facebookFullScreenMode = -1;
        StartAppAdsActivity.adMobBannerMode = StartAppAdsActivity.adMobFullScreenMode = -1;
        StartAppAdsActivity.nativeAdMode = StartAppAdsActivity.rewardedAdMode = -1;
        StartAppAdsActivity.lastActivityName = null;
        // The fields are set by name through reflection, so renaming them breaks this setup only
        // at run time.
        ReflectionHelpers.setStaticField(AdColonyAdsActivity.class, "fullScreenAd", null);
        ReflectionHelpers.setStaticField(AdColonyAdsActivity.class, "fullScreenRequest", null);
        // Drops the cached AdvertId instance and its device ids, so a test's first getInstance
        // fetches again.
        ReflectionHelpers.setStaticField(AdvertId.class, "instance", null);
        AdvertId.deviceIds.clear();
        // logged searches this shared list; clearing it keeps reports from earlier tests from
        // passing later asserts.
        LogStore.getEntries().clear();
    }

    private static <T extends Activity> T start(Class<T> host) {
        // setup drives the activity through create, start, post-create, resume and visible; idling
        // the looper then runs whatever those steps posted, such as ad loads.
        T activity = Robolectric.buildActivity(host).setup().get();
        ShadowLooper.idleMainLooper();
        return activity;
    }

    private static ViewGroup topBox(StartAppAdsActivity activity) {
        return (ViewGroup) activity.findViewInActivity(IdRes.llTop);
    }

    private static boolean logged(String title, String message) {
        for (LogEntry entry : LogStore.getEntries()) {
            // Title and message must both match exactly; the same title with other text does not
            // count.
            if (entry.getTitle().equals(title) && entry.getMessage().equals(message)) {
                return true;
            }
        }
        return false;
    }

    @Test
    public void formPhotoRunsAdMobBannerInterstitialAndAdvertId() {
        // Any AsyncTask runs at once on the calling thread, so background work started during
        // setup finishes inside it.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        ActivityController<FormPhotoActivity> controller = Robolectric.buildActivity(FormPhotoActivity.class).setup();
        FormPhotoActivity activity = controller.get();
        ShadowLooper.idleMainLooper();

        com.google.android.gms.ads.AdView banner = (com.google.android.gms.ads.AdView) topBox(activity).getChildAt(0);
        // isShown together with a positive height means the banner was laid out and visible, not
        // just added.
        assertTrue(banner.isShown() && banner.getHeight() > 0);
        assertEquals(activity.getString(R.string.admob_banner), ReflectionHelpers.getField(banner, "adUnitId"));
        // The activity's interstitialAd field is its FullScreenAdHelper, whose own interstitialAd
        // field holds the SDK ad.
        InterstitialAd interstitial = ReflectionHelpers.getField(ReflectionHelpers.getField(activity, "interstitialAd"), "interstitialAd");
        assertEquals(activity.getString(R.string.admob_fullscr), ReflectionHelpers.getField(interstitial, "adUnitId"));
        assertTrue(interstitial.isLoaded());
        // The id reported by the platform client must match AdvertId's and be logged under the
        // AdvertId title.
        String advertId = AdvertisingIdClient.getAdvertisingIdInfo(activity).getId();
        assertEquals(advertId, AdvertId.getInstance(activity).getAdvertId());
        assertTrue(logged("AdvertId", advertId));
        // A fetch that brought no id is made again.
        ReflectionHelpers.setField(AdvertId.getInstance(activity), "advertId", null);
        // A null id starts a new fetch here, and idling the looper completes it.
        AdvertId.getInstance(activity).getAdvertId();
        ShadowLooper.idleMainLooper();
        assertEquals(advertId, AdvertId.getInstance(activity).getAdvertId());

        // Opening the preview shows nothing; back to the editor shows the interstitial.
        activity.displayBitmap(Bitmap.createBitmap(240, 320, Bitmap.Config.ARGB_8888), null);
        ShadowLooper.idleMainLooper();
        // No dialog at all proves that no ad was shown when the preview opened.
        assertNull(ShadowDialog.getLatestDialog());
        activity.onBackPressed();
        ShadowLooper.idleMainLooper();
        ProgressDialog loading = (ProgressDialog) ShadowDialog.getLatestDialog();
        assertEquals("Full Screen Ads Loading...", shadowOf(loading).getMessage().toString());
        // The ad's events, heard on their way to the helper.
        List<String> events = new ArrayList<>();
        // The helper is the interstitial's listener; the wrapper records each event and still
        // forwards it, so the helper's flow is unchanged.
        FullScreenAdHelper helper = ReflectionHelpers.getField(interstitial, "adListener");
        interstitial.setAdListener(new AdListener() {
            @Override public void onAdClosed() { events.add("closed"); helper.onAdClosed(); }
            @Override public void onAdLoaded() { events.add("loaded"); helper.onAdLoaded(); }
        });
        // One second in, the loading dialog is still up and the ad has neither closed nor
        // reloaded.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertTrue(loading.isShowing());
        assertTrue(events.isEmpty());
        // After two seconds the dialog is gone and the ad was shown, closed and loaded again, in
        // that order.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertFalse(loading.isShowing());
        assertEquals(Arrays.asList("closed", "loaded"), events);
        assertTrue(interstitial.isLoaded());
        // showInterstitial(5) counts the returns: the next four show nothing, the sixth shows again.
        for (int call = 2; call <= 6; call++) {
            activity.displayBitmap(Bitmap.createBitmap(240, 320, Bitmap.Config.ARGB_8888), null);
            activity.onBackPressed();
            ShadowLooper.idleMainLooper();
            // Calls 2 to 5 get counts 1 to 4, none a multiple of 5; call 6 gets 5 and opens a new
            // loading dialog, while the others leave the first one as the latest.
            assertEquals(call == 6, ShadowDialog.getLatestDialog() != loading);
        }
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        // Lets the sixth ad's delay run out, so no show is pending when the activity is torn down.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));

        // Pause, resume and destroy of the activity reach the banner view.
        List<String> calls = new ArrayList<>();
        BannerAdHelper bannerAd = ReflectionHelpers.getField(activity, "bannerAd");
        // A recording AdView subclass replaces the banner's view, so the lifecycle calls can be
        // seen.
        ReflectionHelpers.setField(bannerAd, "adView", new com.google.android.gms.ads.AdView(activity) {
            @Override public void destroy() { calls.add("destroy"); }
            @Override public void pause() { calls.add("pause"); }
            @Override public void resume() { calls.add("resume"); }
        });
        LifecycleRegistry process = (LifecycleRegistry) ProcessLifecycleOwner.get().getLifecycle();
        // The host adds one observer to the process lifecycle, and destroy must remove it.
        int observers = process.getObserverCount();
        controller.pause().resume().pause().stop().destroy();
        // Each pause, resume and destroy reaches the banner once; stop reaches it not at all.
        assertEquals(Arrays.asList("pause", "resume", "pause", "destroy"), calls);
        assertEquals(observers - 1, process.getObserverCount());
        // The next activity's helper makes and hears an ad of its own.
        FullScreenAdHelper next = ReflectionHelpers.getField(start(FormPhotoActivity.class), "interstitialAd");
        // assertSame shows that the new helper is its own ad's listener, not the destroyed
        // activity's helper.
        assertSame(next, ReflectionHelpers.getField(ReflectionHelpers.getField(next, "interstitialAd"), "adListener"));
    }

    @Test
    public void facebookHostShowsBannerAndFullScreenByCountAndReleasesThem() {
        FacebookHost activity = start(FacebookHost.class);

        assertTrue(topBox(activity).getChildAt(0) instanceof AdView);
        // facebookRewardedAd is the FacebookRewardedAd serving the full-screen slot, and its
        // rewardedAd field holds the SDK ad.
        Object slot = ReflectionHelpers.getField(activity, "facebookRewardedAd");
        RewardedVideoAd ad = ReflectionHelpers.getField(slot, "rewardedAd");
        assertTrue(ad.isAdLoaded());
        // Every second call shows: the first, not the second, the third.
        for (boolean shows : new boolean[]{true, false, true}) {
            activity.showInterstitial(2);
            // The counts 0, 1 and 2 against afterCount 2 show, skip, then show again; a shown ad
            // stops being loaded, and idling delivers the close, whose reload makes it loaded
            // again.
            assertEquals(shows, !ad.isAdLoaded());
            ShadowLooper.idleMainLooper();
            assertTrue(ad.isAdLoaded());
        }

        // With lastActivityName naming this host, finish is expected to destroy both helpers and
        // clear their fields.
        StartAppAdsActivity.lastActivityName = FacebookHost.class.getName();
        activity.finish();
        assertNull(ReflectionHelpers.getField(activity, "facebookBannerAd"));
        assertNull(ReflectionHelpers.getField(activity, "facebookRewardedAd"));
        // The old SDK ad reports itself not loaded after its destroy.
        assertFalse(ad.isAdLoaded());
    }

    @Test
    public void nativeAdHostStartsWithTheLoadingFragment() {
        NativeHost activity = start(NativeHost.class);

        assertTrue(activity.getSupportFragmentManager().findFragmentById(IdRes.flContent) instanceof LoadingFragment);
        assertTrue(ReflectionHelpers.getField(activity, "topLayout") instanceof LinearLayout);
        assertTrue(ReflectionHelpers.getField(activity, "bottomLayout") instanceof LinearLayout);
    }

    @Test
    public void adColonyHostShowsBannerAndInterstitialByCount() {
        AdColonyHost activity = start(AdColonyHost.class);

        assertTrue(topBox(activity).getChildAt(0) instanceof AdColonyAdView);
        // The full-screen ad sits in a static field shared by all AdColony hosts, read here
        // through reflection.
        AdColonyInterstitial ad = ReflectionHelpers.getStaticField(AdColonyAdsActivity.class, "fullScreenAd");
        // The first counted call shows the ad behind the same loading dialog text as AdMob.
        activity.showInterstitial(2);
        Dialog loading = ShadowDialog.getLatestDialog();
        assertEquals("Full Screen Ads Loading...", shadowOf((ProgressDialog) loading).getMessage().toString());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertTrue(loading.isShowing());
        assertFalse(ad.isExpired());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertFalse(loading.isShowing());
        // A shown ad reports itself expired, and a fresh one replaces it in the static field.
        assertTrue(ad.isExpired());
        AdColonyInterstitial next = ReflectionHelpers.getStaticField(AdColonyAdsActivity.class, "fullScreenAd");
        assertNotSame(ad, next);

        // The second call of two shows nothing, the third shows again.
        activity.showInterstitial(2);
        // The second call opens no dialog: the latest is still the first loading dialog.
        assertSame(loading, ShadowDialog.getLatestDialog());
        activity.showInterstitial(2);
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void sammatoHostStartsAndShowsNoInterstitial() {
        SammatoHost activity = start(SammatoHost.class);
        assertNotNull(activity.findViewInActivity(IdRes.flContent));

        // Not even afterCount 0, which shows on every call elsewhere, opens a dialog for this
        // host.
        activity.showInterstitial(0);
        ShadowLooper.idleMainLooper();
        assertNull(ShadowDialog.getLatestDialog());
    }

    @Test
    public void failedLoadsAreReportedAndLeaveTheBoxEmpty() {
        // AdColony first: AdMob's failed interstitial sets the shared fullScreenAdMode to 2, which
        // hands AdColony's full-screen work to its superclass.
        NoZoneAdColonyHost adColony = start(NoZoneAdColonyHost.class);
        // A failed banner leaves the top box with no child at all, not an unfilled view.
        assertEquals(0, topBox(adColony).getChildCount());
        List<String> reports = new ArrayList<>();
        // AdColony reports go to the platform log under the AdColony tag, which ShadowLog keeps
        // for the test.
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("AdColony")) {
            reports.add(item.msg);
        }
        assertTrue(reports.contains("No fill: AdColonyZone null"));
        assertTrue(reports.contains("No FullScr fill: null"));
        // A later host's load asks again, and fills for its zone.
        start(AdColonyHost.class);
        assertNotNull(ReflectionHelpers.getStaticField(AdColonyAdsActivity.class, "fullScreenAd"));

        NoIdAdMobHost adMob = start(NoIdAdMobHost.class);
        assertEquals(0, topBox(adMob).getChildCount());
        // AdMob failures go to LogStore, with error code 1 in the same shape as FacebookBannerAd's
        // reports.
        assertTrue(logged("AdmobAdBanner", "BannerAd-Invalid request error code: 1"));
        assertTrue(logged("AdmobFullScr", "FS-Invalid request error code: 1"));
        // Called after both loads failed; it must show nothing.
        adMob.showInterstitial(0);
        // In no-ads mode a new host makes no full-screen ad, and asking for one shows nothing.
        start(NoIdAdMobHost.class).showInterstitial(0);
        // Checked once after both calls, so neither the first host nor the new one opened a
        // dialog.
        assertNull(ShadowDialog.getLatestDialog());
    }
}
