/*
 * Wraps an AppLovin MAX banner. Callers set the activity and ad unit, call
 * FROutputInitBannerAdapter once, and then load, show or hide. Init builds a hidden MaxAdView at
 * the adaptive banner height, docks it at the bottom of the activity's content view, and registers
 * this object for load and revenue callbacks. The shared FROutput_isReady flag, set in onAdLoaded,
 * decides whether show uses the loaded ad or requests a new one. Revenue events go to the Firebase
 * manager.
 */
package com.pribenia.FROutput;

import android.app.Activity;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.applovin.mediation.MaxAd;
import com.applovin.mediation.MaxAdFormat;
import com.applovin.mediation.MaxAdRevenueListener;
import com.applovin.mediation.MaxAdViewAdListener;
import com.applovin.mediation.MaxError;
import com.applovin.mediation.ads.MaxAdView;
import com.applovin.sdk.AppLovinSdkUtils;

public class FROutputBannerAdapter extends Activity implements MaxAdViewAdListener, MaxAdRevenueListener {

    /**
     * Null until FROutputInitBannerAdapter runs; show and hide do nothing while it is null.
     */
    private MaxAdView FROutput_adView;
    public Activity FROutput_activity;
    public String FROutput_ad_unit;
    /**
     * True from onAdLoaded until a show uses that ad.
     */
    public boolean FROutput_isReady = false;
    public Boolean FROutput_IsShow = false;

    public void FROutputInitBannerAdapter() {
        FROutput_adView = new MaxAdView(this.FROutput_ad_unit, FROutput_activity);
        FROutput_adView.setListener(this);
        FROutput_adView.setRevenueListener(this);
        // The adaptive height comes in dp and is converted to px, because layout params take
        // pixels.
        int bannerHeightDp = MaxAdFormat.BANNER.getAdaptiveSize(FROutput_activity).getHeight();
        int bannerHeightPx = AppLovinSdkUtils.dpToPx(FROutput_activity, bannerHeightDp);
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, bannerHeightPx);
        params.gravity = Gravity.BOTTOM;
        FROutput_adView.setLayoutParams(params);
        FROutput_adView.getAdFormat().getAdaptiveSize(400, FROutput_activity).getHeight();
        FROutput_adView.setExtraParameter("adaptive_banner", "true");
        FROutput_adView.setBackgroundColor(Color.TRANSPARENT);
        // Starts hidden; only FROutputShowBannerView makes it visible.
        FROutput_adView.setVisibility(View.GONE);
        // The FrameLayout params with BOTTOM gravity dock the full-width banner at the bottom of
        // this content view.
        ViewGroup rootView = FROutput_activity.findViewById(android.R.id.content);
        rootView.addView(FROutput_adView);
    }

    public void FROutputLoadBannerView() {
        // Skips the request while a loaded ad is waiting, so repeated calls do not reload.
        if (!FROutput_isReady) {
            FROutput_adView.loadAd();
        }
    }

    public void FROutputShowBannerView() {
        if (FROutput_adView != null) {
            FROutput_IsShow = true;
            FROutputToolsManager.instance().FROutputLogWithDebug("=========", "BannerShouldShow");
            // Views may only be changed on the UI thread, and callers may run on another thread.
            FROutput_activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    FROutput_adView.setVisibility(View.VISIBLE);
                }
            });

            FROutput_adView.startAutoRefresh();
            // A ready ad is shown as is and the flag is cleared, so the next hide preloads a fresh
            // ad.
            if (!FROutput_isReady) {
                FROutput_adView.loadAd();
            } else {
                FROutput_isReady = false;
            }
        }
    }

    public void FROutputHideBannerView() {
        if (FROutput_adView != null) {
            FROutput_IsShow = false;
            FROutput_activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    FROutput_adView.setVisibility(View.GONE);
                }
            });
            FROutput_adView.stopAutoRefresh();
            // Preloads while hidden, so a later show can use an ad that is already loaded.
            FROutputLoadBannerView();
        }
    }

    @Override
    public void onAdLoaded(final MaxAd maxAd) {

        FROutput_isReady = true;
        FROutputToolsManager.instance().FROutputLogWithDebug("=========", "BannerLoaded:" + maxAd.getNetworkName());
    }

    @Override
    public void onAdLoadFailed(final String adUnitId, final MaxError error) {
        // Only logged; the flag stays false, so the next show or hide tries again.
        FROutputToolsManager.instance().FROutputLogWithDebug("=========", "BannerLoadFailed" + error.getMessage());
    }

    @Override
    public void onAdClicked(final MaxAd ad) {

    }

    @Override
    public void onAdDisplayed(final MaxAd ad) {

    }

    @Override
    public void onAdDisplayFailed(final MaxAd ad, final MaxError error) {

    }

    @Override
    public void onAdHidden(final MaxAd ad) {

    }

    @Override
    public void onAdRevenuePaid(final MaxAd ad) {
        // The revenue, network, ad unit and format name are passed on to the Firebase manager.
        double revenue = ad.getRevenue();
        String networkName = ad.getNetworkName();
        String adUnitId = ad.getAdUnitId();
        MaxAdFormat adFormat = ad.getFormat();
        FROutputFirebaseManager.instance().FROutputLogFirebaseRevenue(revenue, adFormat.toString(), networkName, adUnitId);
    }

    @Override
    public void onAdExpanded(final MaxAd maxAd) {

    }

    @Override
    public void onAdCollapsed(final MaxAd maxAd) {

    }
}
