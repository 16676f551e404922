/*
 * Wraps one FirebaseAnalytics handle behind a lazily created shared instance. FROutputInitFirebase
 * must run first to fetch the handle. After that, FROutputLogFirebaseEvent forwards events to it,
 * and FROutputLogFirebaseRevenue builds an ad_impression event from ad revenue details.
 */
package com.pribenia.FROutput;

import android.content.Context;
import android.os.Bundle;

import com.google.firebase.analytics.FirebaseAnalytics;

public class FROutputFirebaseManager {

    /**
     * Null until FROutputInitFirebase runs, so logging any event before then throws
     * NullPointerException.
     */
    private FirebaseAnalytics FROutput_firebaseAnalytics;

    /**
     * Public and mutable, so code can also read or replace it without going through instance().
     */
    public static FROutputFirebaseManager instance;

    /**
     * The instance is created on first call and reused afterwards.
     */
    public static FROutputFirebaseManager instance(){
        if (instance == null){
            instance = new FROutputFirebaseManager();
        }
        return instance;
    }

    /**
     * Call this once with the app's context before any event is logged.
     */
    public void FROutputInitFirebase(Context context){
        FROutput_firebaseAnalytics = FirebaseAnalytics.getInstance(context);
    }

    public void FROutputLogFirebaseEvent(String name, Bundle params){
        FROutput_firebaseAnalytics.logEvent(name, params);
    }

    /**
     * Platform and currency are fixed; adUnitId goes under ad_unit_name. For example, revenue 0.25
     * from network N logs ad_impression with ad_source=N, value=0.25 and currency=USD.
     */
    public void FROutputLogFirebaseRevenue(double revenue, String adFormat, String networkName, String adUnitId){
        Bundle params = new Bundle();
        params.putString("ad_platform", "appLovin");
        params.putString("ad_source", networkName);
        params.putString("ad_format", adFormat);
        params.putString("ad_unit_name", adUnitId);
        params.putDouble("value", revenue);
        params.putString("currency", "USD");
        FROutputLogFirebaseEvent("ad_impression", params);
    }
}
