/*
 * The SDK's one demand-only interstitial and rewarded video listener: hands each callback to the
 * listener registered for its instance id.
 */
package com.cyreno.mwx2.internal;

import com.ironsource.mediationsdk.IronSource;
import com.ironsource.mediationsdk.demandOnly.ISDemandOnlyInterstitialListener;
import com.ironsource.mediationsdk.demandOnly.ISDemandOnlyRewardedVideoListener;
import com.ironsource.mediationsdk.logger.IronSourceError;

import java.util.HashMap;
import java.util.Map;

/**
 * IronSource takes one interstitial listener and one rewarded video listener through its setters.
 * This single object takes both slots and forwards each callback, with its instance id unchanged,
 * to whichever listener was registered for that id.
 */
public class MWX2IronSourceCallbackManager implements ISDemandOnlyInterstitialListener, ISDemandOnlyRewardedVideoListener {
    private static MWX2IronSourceCallbackManager instance;
    /**
     * Keyed by instance id. setListener puts the same object into both maps, and a later call for
     * the same id replaces the earlier listener.
     */
    private final Map<String, ISDemandOnlyInterstitialListener> interstitials = new HashMap<>();
    private final Map<String, ISDemandOnlyRewardedVideoListener> rewardedVideos = new HashMap<>();

    /**
     * The first call creates the instance and registers it with IronSource for both kinds; later
     * calls only return it. If another listener is set on IronSource afterwards, getInstance does
     * not put this one back.
     */
    public static synchronized MWX2IronSourceCallbackManager getInstance() {
        if (instance == null) {
            instance = new MWX2IronSourceCallbackManager();
            IronSource.setISDemandOnlyInterstitialListener(instance);
            IronSource.setISDemandOnlyRewardedVideoListener(instance);
        }
        return instance;
    }

    /**
     * T must implement both interfaces so that one object can sit in both maps. An interstitial
     * source and a rewarded source with the same zone id would share one key, and the second to
     * register would replace the first.
     */
    public <T extends ISDemandOnlyInterstitialListener & ISDemandOnlyRewardedVideoListener> void setListener(String instanceId, T listener) {
        interstitials.put(instanceId, listener);
        rewardedVideos.put(instanceId, listener);
    }

    /**
     * Each forward looks up the id with no fallback, so setListener must have run for an instance
     * id before the SDK calls back with that id.
     */
    @Override
    public void onInterstitialAdReady(String instanceId) {
        interstitials.get(instanceId).onInterstitialAdReady(instanceId);
    }

    /**
     * A load failure goes only to the listener for that id, with the error object passed on as
     * given.
     */
    @Override
    public void onInterstitialAdLoadFailed(String instanceId, IronSourceError error) {
        interstitials.get(instanceId).onInterstitialAdLoadFailed(instanceId, error);
    }

    @Override
    public void onInterstitialAdOpened(String instanceId) {
        interstitials.get(instanceId).onInterstitialAdOpened(instanceId);
    }

    @Override
    public void onInterstitialAdClosed(String instanceId) {
        interstitials.get(instanceId).onInterstitialAdClosed(instanceId);
    }

    @Override
    public void onInterstitialAdShowFailed(String instanceId, IronSourceError error) {
        interstitials.get(instanceId).onInterstitialAdShowFailed(instanceId, error);
    }

    @Override
    public void onInterstitialAdClicked(String instanceId) {
        interstitials.get(instanceId).onInterstitialAdClicked(instanceId);
    }

    @Override
    public void onRewardedVideoAdOpened(String instanceId) {
        rewardedVideos.get(instanceId).onRewardedVideoAdOpened(instanceId);
    }

    @Override
    public void onRewardedVideoAdLoadSuccess(String instanceId) {
        rewardedVideos.get(instanceId).onRewardedVideoAdLoadSuccess(instanceId);
    }

    @Override
    public void onRewardedVideoAdLoadFailed(String instanceId, IronSourceError error) {
        rewardedVideos.get(instanceId).onRewardedVideoAdLoadFailed(instanceId, error);
    }

    @Override
    public void onRewardedVideoAdClosed(String instanceId) {
        rewardedVideos.get(instanceId).onRewardedVideoAdClosed(instanceId);
    }

    @Override
    public void onRewardedVideoAdShowFailed(String instanceId, IronSourceError error) {
        rewardedVideos.get(instanceId).onRewardedVideoAdShowFailed(instanceId, error);
    }

    @Override
    public void onRewardedVideoAdClicked(String instanceId) {
        rewardedVideos.get(instanceId).onRewardedVideoAdClicked(instanceId);
    }

    /**
     * Forwarded as it arrives, before or after onRewardedVideoAdClosed; the test drives both
     * orders, and the adapter reports the reward once each time.
     */
    @Override
    public void onRewardedVideoAdRewarded(String instanceId) {
        rewardedVideos.get(instanceId).onRewardedVideoAdRewarded(instanceId);
    }
}
