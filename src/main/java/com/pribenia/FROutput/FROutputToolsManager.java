/*
 * A lazily created shared helper that bundles unrelated device and app utilities for an Activity
 * or Context: vibration, version lookup, the Play in-app review flow, opening another app or its
 * store page, total RAM, a new-user flag, debug logging and the top display cutout height. The
 * methods share no state except the debug flag read by FROutputLogWithDebug. Most catch their own
 * failures and fall back to a default, but FROutputGetVersionName passes its exception to the
 * caller.
 */
package com.pribenia.FROutput;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Build;
import android.os.Vibrator;
import android.text.format.DateUtils;
import android.util.Log;
import android.view.DisplayCutout;

import com.google.android.play.core.review.ReviewManager;
import com.google.android.play.core.review.ReviewManagerFactory;

import java.io.BufferedReader;
import java.io.FileReader;
import java.util.List;

public class FROutputToolsManager {

    /**
     * While false, FROutputLogWithDebug prints nothing; it is public, so callers switch logging on
     * by setting it.
     */
    public boolean FROutput_isDebug = false;



    public static FROutputToolsManager instance;

    /**
     * Creates the object on the first call and returns that same object on every later call.
     */
    public static FROutputToolsManager instance(){
        if (instance == null){
            instance = new FROutputToolsManager();
        }
        return instance;
    }

    public void FROutputVibrator(Activity activity, long time){
        Vibrator vibrator = (Vibrator) activity.getSystemService(Context.VIBRATOR_SERVICE);
        // The duration is in milliseconds.
        vibrator.vibrate(time);
    }

    /**
     * Throws if the package lookup fails, so callers must catch.
     */
    public String FROutputGetVersionName(Activity activity) throws Exception{
        PackageManager manager = activity.getPackageManager();
        PackageInfo info = manager.getPackageInfo(activity.getPackageName(), 0);
        return info.versionName;
    }

    public void FROutputTurnToStoreDetail(Activity activity){
        try{
            ReviewManager reviewManager = ReviewManagerFactory.create(activity);
            // The review sheet can be shown only after requestReviewFlow succeeds and hands back
            // its result; a failed request or launch is ignored without any message.
            reviewManager.requestReviewFlow().addOnCompleteListener(task -> {
                if (task.isSuccessful()){
                    reviewManager.launchReviewFlow(activity, task.getResult()).addOnCompleteListener(launchTask -> {

                    });
                }
            });

        } catch (Exception e){
        }
    }

    public void FROutputTurnToPromotion(Activity activity){
        try{
            // An analytics failure is swallowed so that opening the target app or store page still
            // runs.
            FROutputFirebaseManager.instance().FROutputLogFirebaseEvent("click_promotion", null);
        }catch (Exception e){}

        try {
            // Find out if specified app is installed
            Intent intent = activity.getPackageManager().getLaunchIntentForPackage("com.dress.up.fashion.makeup.asmr.game");
            // If app is installed then launch new intent
            if(intent != null){
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                activity.startActivity(intent);
            }else{
                // If app isn't installed then send intent to view in Google Play
                try{
                    Intent marketIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=com.dress.up.fashion.makeup.asmr.game"));
                    marketIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    activity.startActivity(marketIntent);
                }catch(android.content.ActivityNotFoundException anfe){
                    Intent webIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=com.dress.up.fashion.makeup.asmr.game"));
                    webIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    activity.startActivity(webIntent);
                }
            }
        }
        catch(Exception e)
        {
            // Any other failure is only printed, and nothing is opened.
            e.printStackTrace();
        }
    }

    public String FROutputGetTotalRam(){
        String memTotalKb = null;
        try {
            FileReader fileReader = new FileReader("/proc/meminfo");
            BufferedReader reader = new BufferedReader(fileReader, 4096);
            // Reads only the first line of /proc/meminfo and takes its second whitespace-separated
            // field as the size in kB.
            String[] fields = reader.readLine().split("\\s+");
            memTotalKb = fields[1];
            reader.close();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        int totalMemorySize = 0;
        if(memTotalKb != null){
            // kB to GB rounded up: 3891234 / 1048576 is about 3.71, giving "4GB". If the read
            // fails, the result is "0GB".
            totalMemorySize = (int) Math.ceil(Float.parseFloat(memTotalKb) / (1024 * 1024));
        }
        return totalMemorySize + "GB";
    }

    public String FROutputGetIsNewUser(Context context){
        long nowTime = System.currentTimeMillis();
        long firstInstallTime = 0;
        try {
            firstInstallTime = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).firstInstallTime;
            long installed = nowTime - firstInstallTime;
            // Installed 2 hours ago gives "1"; exactly 24 hours or more gives "0", and so does a
            // failed lookup.
            if (installed >= DateUtils.DAY_IN_MILLIS) {
                return "0";
            }else{
                return "1";
            }
        } catch (Exception e) {
            return "0";
        }
    }

    public void FROutputLogWithDebug(String tag, String content){
        if(FROutput_isDebug){
            Log.e(tag, content);
        }
    }


    public float FROutputGetStatusBarHeight(Activity activity){
        float height = 0;
        if(Build.VERSION.SDK_INT>=Build.VERSION_CODES.P){
            DisplayCutout cutout =  activity.getWindow().getDecorView().getRootWindowInsets().getDisplayCutout();
            if(cutout!=null){
                List<Rect> rects = cutout.getBoundingRects();
                if(rects.size()>0){
                    // Uses the height of the first cutout rectangle as the status bar height.
                    // Below API 28, or with no cutout, the result is 0.
                    height = rects.get(0).height();
                }
            }
        }
        return height;

    }

}
