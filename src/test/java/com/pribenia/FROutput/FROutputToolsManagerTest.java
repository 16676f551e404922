package com.pribenia.FROutput;

import static org.junit.Assert.assertEquals;

import android.app.Activity;

import com.zenderex.mukbang.jelly.master.diy.BuildConfig;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class FROutputToolsManagerTest {

    private Activity activity;
    private FROutputToolsManager tools;

    @Before
    public void setUp() {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        FROutputFirebaseManager.instance().FROutputInitFirebase(activity);
        tools = FROutputToolsManager.instance();
        tools.FROutput_isDebug = false;
    }

    @Test
    public void versionNameComesFromTheManifest() throws Exception {
        assertEquals(BuildConfig.VERSION_NAME, tools.FROutputGetVersionName(activity));
    }
}
