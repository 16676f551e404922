/*
 * Robolectric tests of the shared FROutputToolsManager. They cover vibration, version name, in-app
 * review, cross-promotion, RAM size, new-user detection, debug logging and cutout height.
 * Robolectric shadows supply the vibrator, installed packages, intent handlers and install time,
 * and each test reads back what was requested. Because the instance is shared, setUp resets its
 * debug flag before every test.
 */
package com.pribenia.FROutput;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.os.Vibrator;
import android.util.Log;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.zenderex.mukbang.jelly.master.diy.BuildConfig;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowLooper;

import java.io.BufferedReader;
import java.io.FileReader;

@RunWith(RobolectricTestRunner.class)
public class FROutputToolsManagerTest {

    /**
     * Package the promotion targets; it is used to build the expected market and web links and to
     * install a fake app.
     */
    private static final String PROMOTED = "com.dress.up.fashion.makeup.asmr.game";

    private Activity activity;
    private FROutputToolsManager tools;

    @Before
    public void setUp() {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        FROutputFirebaseManager.instance().FROutputInitFirebase(activity);
        tools = FROutputToolsManager.instance();
        // Otherwise a debug flag set by an earlier test on the shared instance would carry over.
        tools.FROutput_isDebug = false;
    }

    @Test
    public void vibrateAsksTheVibratorForTheGivenTime() {
        tools.FROutputVibrator(activity, 300);
        // The shadow vibrator records the last requested duration in milliseconds.
        assertEquals(300, shadowOf(activity.getSystemService(Vibrator.class)).getMilliseconds());
    }

    @Test
    public void versionNameComesFromTheManifest() throws Exception {
        assertEquals(BuildConfig.VERSION_NAME, tools.FROutputGetVersionName(activity));
    }

    @Test
    public void reviewWithoutPlayStoreEndsQuietly() {
        tools.FROutputTurnToStoreDetail(activity);
        ShadowLooper.idleMainLooper();
        // With no Play Store present, the review request only leaves a PlayCore log entry and
        // starts no activity.
        assertTrue(ShadowLog.getLogsForTag("PlayCore").stream().anyMatch(log -> log.msg.contains("requestInAppReview")));
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void promotionLogsTheClickAndOpensTheMarketPage() {
        tools.FROutputTurnToPromotion(activity);
        // The logged message is the bare event name, so the click is logged with no parameters.
        assertEquals("click_promotion", ShadowLog.getLogsForTag(FirebaseAnalytics.TAG).get(0).msg);
        // Nothing is installed and activities are not checked, so the market link is started as
        // is.
        assertPromotionOpened("market://details?id=" + PROMOTED);
    }

    @Test
    public void promotionLaunchesTheInstalledApp() {
        PackageInfo info = new PackageInfo();
        info.packageName = PROMOTED;
        shadowOf(activity.getPackageManager()).installPackage(info);
        ComponentName main = new ComponentName(PROMOTED, PROMOTED + ".Main");
        IntentFilter launcher = new IntentFilter(Intent.ACTION_MAIN);
        launcher.addCategory(Intent.CATEGORY_LAUNCHER);
        // Registering a MAIN/LAUNCHER activity for the package makes it resolvable as an installed
        // app's entry point.
        addActivity(main, launcher);

        tools.FROutputTurnToPromotion(activity);
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(main, started.getComponent());
        // Flags must equal FLAG_ACTIVITY_NEW_TASK exactly, with no other bits set.
        assertEquals(Intent.FLAG_ACTIVITY_NEW_TASK, started.getFlags());
    }

    @Test
    public void promotionFallsBackToTheWebPageWithoutAMarket() {
        IntentFilter web = new IntentFilter(Intent.ACTION_VIEW);
        web.addCategory(Intent.CATEGORY_DEFAULT);
        web.addDataScheme("https");
        addActivity(new ComponentName("browser", "browser.Main"), web);
        // Makes starting an intent with no matching activity throw, so with only an https handler
        // the market link fails and the web page is expected instead.
        shadowOf(activity.getApplication()).checkActivities(true);
        tools.FROutputTurnToPromotion(activity);
        assertPromotionOpened("https://play.google.com/store/apps/details?id=" + PROMOTED);
    }

    private void addActivity(ComponentName component, IntentFilter filter) {
        shadowOf(activity.getPackageManager()).addActivityIfNotPresent(component);
        // The filter is only added after the activity exists, so the package manager can resolve
        // intents to it.
        shadowOf(activity.getPackageManager()).addIntentFilterForActivity(component, filter);
    }

    private void assertPromotionOpened(String uri) {
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, started.getAction());
        assertEquals(uri, started.getDataString());
        assertEquals(Intent.FLAG_ACTIVITY_NEW_TASK, started.getFlags());
    }

    @Test
    public void totalRamIsMemTotalInGigabytesRoundedUp() throws Exception {
        long kiloBytes;
        try (BufferedReader reader = new BufferedReader(new FileReader("/proc/meminfo"))) {
            // The first line of /proc/meminfo holds total memory in kB; every non-digit is
            // stripped before parsing.
            kiloBytes = Long.parseLong(reader.readLine().replaceAll("\\D", ""));
        }
        // Ceiling division to gigabytes: 16,000,000 kB gives (16,000,000 + 1,048,575) / 1,048,576
        // = 16, so "16GB".
        assertEquals((kiloBytes + 1024 * 1024 - 1) / (1024 * 1024) + "GB", tools.FROutputGetTotalRam());
    }

    @Test
    public void newUserOnlyWithinADayOfInstall() {
        PackageInfo info = shadowOf(activity.getPackageManager()).getInternalMutablePackageInfo(activity.getPackageName());
        // Changing the mutable package info alters the install time the package manager reports: 1
        // hour ago must give "1" and 25 hours ago "0"; the exact 24-hour boundary is not tested.
        info.firstInstallTime = System.currentTimeMillis() - 60 * 60 * 1000;
        assertEquals("1", tools.FROutputGetIsNewUser(activity));
        info.firstInstallTime = System.currentTimeMillis() - 25 * 60 * 60 * 1000;
        assertEquals("0", tools.FROutputGetIsNewUser(activity));
    }

    @Test
    public void debugLogOnlyWhenDebugIsSet() {
        tools.FROutputLogWithDebug("tag", "hidden");
        // Debug is false from setUp, so nothing may be logged.
        assertTrue(ShadowLog.getLogsForTag("tag").isEmpty());
        tools.FROutput_isDebug = true;
        tools.FROutputLogWithDebug("tag", "shown");
        ShadowLog.LogItem item = ShadowLog.getLogsForTag("tag").get(0);
        assertEquals(Log.ERROR, item.type);
        assertEquals("shown", item.msg);
    }

    @Test
    public void cutoutHeightIsZeroWithoutACutout() {
        // The default Robolectric activity has no display cutout, so the result must be exactly 0.
        assertEquals(0f, tools.FROutputGetStatusBarHeight(activity), 0f);
    }
}
