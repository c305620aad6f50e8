/*
 * Stand-in for the ironSource SDK, an ad service. It keeps what it is told and answers at once: a
 * load fills unless the SDK was never initialized or loadError is set; a show answers opened,
 * (rewarded video) rewarded, closed.
 */
package com.ironsource.mediationsdk;

import android.app.Activity;

import com.ironsource.mediationsdk.demandOnly.ISDemandOnlyBannerLayout;
import com.ironsource.mediationsdk.demandOnly.ISDemandOnlyInterstitialListener;
import com.ironsource.mediationsdk.demandOnly.ISDemandOnlyRewardedVideoListener;
import com.ironsource.mediationsdk.logger.IronSourceError;

import java.util.HashMap;
import java.util.Map;

public class IronSource {
    public enum AD_UNIT { INTERSTITIAL, REWARDED_VIDEO, BANNER }

    public static Boolean consent;
    public static final Map<String, String> metaData = new HashMap<>();
    public static String mediationType;
    public static String appKey;
    public static boolean paused;
    public static IronSourceError loadError;
    public static boolean capped;
    private static ISDemandOnlyInterstitialListener interstitialListener;
    private static ISDemandOnlyRewardedVideoListener rewardedVideoListener;

    public static void setConsent(boolean consent) {
        IronSource.consent = consent;
    }

    public static void setMediationType(String mediationType) {
        IronSource.mediationType = mediationType;
    }

    public static void setMetaData(String key, String value) {
        metaData.put(key, value);
    }

    /**
     * Only stores the app key and ignores the ad units, while the SDK's call sets up each listed
     * ad unit.
     */
    public static void initISDemandOnly(Activity activity, String appKey, AD_UNIT... adUnits) {
        IronSource.appKey = appKey;
    }

    public static void setISDemandOnlyInterstitialListener(ISDemandOnlyInterstitialListener listener) {
        interstitialListener = listener;
    }

    public static void setISDemandOnlyRewardedVideoListener(ISDemandOnlyRewardedVideoListener listener) {
        rewardedVideoListener = listener;
    }

    private static IronSourceError loadFailure() {
        return appKey == null ? new IronSourceError(508, "init not called") : loadError;
    }

    /**
     * Answers inside this call, while the SDK reports a load later, when its request completes.
     */
    public static void loadISDemandOnlyInterstitial(Activity activity, String instanceId) {
        if (interstitialListener == null) return;
        IronSourceError error = loadFailure();
        if (error == null) interstitialListener.onInterstitialAdReady(instanceId);
        else interstitialListener.onInterstitialAdLoadFailed(instanceId, error);
    }

    public static void loadISDemandOnlyRewardedVideo(Activity activity, String instanceId) {
        if (rewardedVideoListener == null) return;
        IronSourceError error = loadFailure();
        if (error == null) rewardedVideoListener.onRewardedVideoAdLoadSuccess(instanceId);
        else rewardedVideoListener.onRewardedVideoAdLoadFailed(instanceId, error);
    }

    public static boolean isInterstitialPlacementCapped(String placement) {
        return false;
    }

    public static boolean isRewardedVideoPlacementCapped(String placement) {
        return capped;
    }

    /**
     * Fires opened and closed at once, while the SDK calls back as the full-screen ad is shown and
     * then closed.
     */
    public static void showISDemandOnlyInterstitial(String instanceId) {
        if (interstitialListener == null) return;
        interstitialListener.onInterstitialAdOpened(instanceId);
        interstitialListener.onInterstitialAdClosed(instanceId);
    }

    public static void showISDemandOnlyRewardedVideo(String instanceId) {
        if (rewardedVideoListener == null) return;
        rewardedVideoListener.onRewardedVideoAdOpened(instanceId);
        rewardedVideoListener.onRewardedVideoAdRewarded(instanceId);
        rewardedVideoListener.onRewardedVideoAdClosed(instanceId);
    }

    public static ISDemandOnlyBannerLayout createBannerForDemandOnly(Activity activity, ISBannerSize size) {
        return new ISDemandOnlyBannerLayout(activity, size);
    }

    public static void loadISDemandOnlyBanner(Activity activity, ISDemandOnlyBannerLayout banner, String instanceId) {
        IronSourceError error = loadFailure();
        if (error == null) banner.listener.onBannerAdLoaded(instanceId);
        else banner.listener.onBannerAdLoadFailed(instanceId, error);
    }

    /**
     * Does nothing here, while the SDK's call destroys that instance's banner.
     */
    public static void destroyISDemandOnlyBanner(String instanceId) {
    }

    public static void onPause(Activity activity) {
        paused = true;
    }

    public static void onResume(Activity activity) {
        paused = false;
    }
}
