/*
 * Robolectric tests of FROutputBannerAdapter. setUp initializes the AppLovin SDK and Firebase and
 * turns debug logging on, then gives a fresh adapter its activity and ad unit before initializing
 * it, so each test starts with the banner view attached. Whether a load began is read from the
 * SDK's own log lines, and debug messages are read from error-level logs under the tag
 * "=========". Ads and errors are dynamic proxies that answer calls by method name.
 */
package com.pribenia.FROutput;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.applovin.mediation.MaxAd;
import com.applovin.mediation.MaxAdFormat;
import com.applovin.mediation.MaxError;
import com.applovin.mediation.ads.MaxAdView;
import com.applovin.sdk.AppLovinMediationProvider;
import com.applovin.sdk.AppLovinSdk;
import com.applovin.sdk.AppLovinSdkInitializationConfiguration;
import com.google.firebase.analytics.FirebaseAnalytics;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowLooper;

import java.lang.reflect.Proxy;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "xhdpi")
public class FROutputBannerAdapterTest {

    private Activity activity;
    private FROutputBannerAdapter banner;

    @Before
    public void setUp() {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        // The SDK is set up with a test key and MAX mediation before the adapter is built; the
        // empty completion callback means no test waits on it.
        AppLovinSdk.getInstance(activity).initialize(AppLovinSdkInitializationConfiguration.builder("test-key", activity)
                .setMediationProvider(AppLovinMediationProvider.MAX).build(), configuration -> { });
        FROutputFirebaseManager.instance().FROutputInitFirebase(activity);
        // The adapter's debug messages only reach the log that debugLogged reads while this is
        // true, as loadFailureReachesTheDebugLogOnlyInDebug checks.
        FROutputToolsManager.instance().FROutput_isDebug = true;
        banner = new FROutputBannerAdapter();
        banner.FROutput_activity = activity;
        banner.FROutput_ad_unit = "test-unit";
        banner.FROutputInitBannerAdapter();
    }

    private View bannerView() {
        ViewGroup content = activity.findViewById(android.R.id.content);
        // Takes the last child of the content frame, so this relies on the banner being the most
        // recently added view.
        return content.getChildAt(content.getChildCount() - 1);
    }

    /** Whether a load reached the SDK's mediation service, which logs each one it is given. */
    private boolean loadStarted() {
        // Runs any work posted to the main looper first, so a load it triggers has logged before
        // the check.
        ShadowLooper.idleMainLooper();
        return ShadowLog.getLogsForTag("AppLovinSdk").stream().anyMatch(log -> log.msg.contains("[MediationService]"));
    }

    private static <T> T sdkObject(Class<T> type, Map<String, Object> answers) {
        // Each call returns the map value for the method's name, or null if the name is absent; an
        // absent method with a primitive return type then throws when null is unboxed.
        return type.cast(Proxy.newProxyInstance(type.getClassLoader(), new Class<?>[]{type},
                (proxy, method, args) -> answers.get(method.getName())));
    }

    private static boolean debugLogged(String text) {
        // Needs both ERROR level and an exact text match.
        return ShadowLog.getLogsForTag("=========").stream().anyMatch(log -> log.type == Log.ERROR && log.msg.equals(text));
    }

    @Test
    public void initAddsAGoneFullWidthBannerAtTheBottom() {
        assertTrue(bannerView() instanceof MaxAdView);
        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) bannerView().getLayoutParams();
        assertEquals(Gravity.BOTTOM, params.gravity);
        assertEquals(ViewGroup.LayoutParams.MATCH_PARENT, params.width);
        // Expected height is twice the adaptive banner height at the xhdpi density set by @Config.
        assertEquals(2 * MaxAdFormat.BANNER.getAdaptiveSize(activity).getHeight(), params.height);
        assertEquals(View.GONE, bannerView().getVisibility());
    }

    @Test
    public void loadStartsALoad() {
        banner.FROutputLoadBannerView();
        assertTrue(loadStarted());
    }

    @Test
    public void showMakesTheBannerVisibleAndLoads() {
        banner.FROutputShowBannerView();
        // Lets posted work finish before visibility and logs are read.
        ShadowLooper.idleMainLooper();
        assertEquals(View.VISIBLE, bannerView().getVisibility());
        assertTrue(debugLogged("BannerShouldShow"));
        assertTrue(loadStarted());
    }

    @Test
    public void showOfAReadyAdClearsTheFlagWithoutLoading() {
        // Set directly to act as if an ad had already loaded.
        banner.FROutput_isReady = true;
        banner.FROutputShowBannerView();
        assertFalse(banner.FROutput_isReady);
        assertFalse(loadStarted());
    }

    @Test
    public void hideMakesTheBannerGoneAndPreloads() {
        banner.FROutputShowBannerView();
        ShadowLooper.idleMainLooper();
        // Drops the logs from the show's load, so loadStarted below sees only a load caused by
        // hiding.
        ShadowLog.clear();
        banner.FROutputHideBannerView();
        ShadowLooper.idleMainLooper();
        assertEquals(View.GONE, bannerView().getVisibility());
        assertTrue(loadStarted());
    }

    @Test
    public void loadedAdIsReadySoTheNextLoadDoesNothing() {
        // The proxy answers only getNetworkName, which the expected message
        // "BannerLoaded:TestNetwork" appends after a colon.
        banner.onAdLoaded(sdkObject(MaxAd.class, Map.of("getNetworkName", "TestNetwork")));
        assertTrue(banner.FROutput_isReady);
        assertTrue(debugLogged("BannerLoaded:TestNetwork"));
        banner.FROutputLoadBannerView();
        assertFalse(loadStarted());
    }

    @Test
    public void loadFailureReachesTheDebugLogOnlyInDebug() {
        MaxError error = sdkObject(MaxError.class, Map.of("getMessage", "no fill"));
        // With debug off, nothing at all may appear under the debug tag.
        FROutputToolsManager.instance().FROutput_isDebug = false;
        banner.onAdLoadFailed("test-unit", error);
        assertTrue(ShadowLog.getLogsForTag("=========").isEmpty());
        FROutputToolsManager.instance().FROutput_isDebug = true;
        banner.onAdLoadFailed("test-unit", error);
        // The error text is appended with no separator: "BannerLoadFailed" plus "no fill".
        assertTrue(debugLogged("BannerLoadFailedno fill"));
    }

    @Test
    public void paidRevenueIsLoggedAsAnAdImpression() {
        banner.onAdRevenuePaid(sdkObject(MaxAd.class, Map.of("getRevenue", 0.25, "getNetworkName", "TestNetwork",
                "getAdUnitId", "test-unit", "getFormat", MaxAdFormat.BANNER)));
        // FirebaseAnalytics.logEvent logs the event name followed by key=value pairs sorted by
        // key, so this order is alphabetical, not insertion order.
        assertEquals("ad_impression ad_format=" + MaxAdFormat.BANNER + " ad_platform=appLovin ad_source=TestNetwork"
                + " ad_unit_name=test-unit currency=USD value=0.25",
                ShadowLog.getLogsForTag(FirebaseAnalytics.TAG).get(0).msg);
    }
}
