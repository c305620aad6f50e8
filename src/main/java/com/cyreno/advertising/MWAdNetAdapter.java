/*
 * One ad network source, made by MWAdController; the helpers tell its listener what happened.
 */
package com.cyreno.advertising;

import android.app.Activity;
import android.util.Log;
import android.view.View;

import org.json.JSONObject;

/**
 * The fields are package-private and MWAdController fills them before adapterInit. The protected
 * helpers let a subclass report SDK callbacks as event strings through controller.listener, so
 * controller must be set before any helper runs.
 */
public abstract class MWAdNetAdapter {
    String netName;
    String sourceName;
    String zoneID;
    String netID;
    String tdPlacementID;
    String requestMsg;
    String requestMsgError;
    boolean rewarded;
    /**
     * Once true, start and every MWAdTier walk skip this adapter; nothing here sets it back to
     * false.
     */
    boolean unusable;
    /**
     * MWAdTier.display clears this before each show and adDismissed sets it, so it tells whether
     * the ad shown last has been closed.
     */
    boolean dismissed;
    boolean clicked;
    long displayTime;
    long dismissTime;
    int attempts;
    Activity activity;
    MWAdController controller;
    /**
     * Set by MWAdTier.loadBanner before getBanner; it names the tier whose bannerLoaded or
     * bannerLoadFailed should hear this adapter's banner result.
     */
    MWAdTier activeTier;

    public abstract void adapterInit(JSONObject adnetObj);

    public abstract void revokeConsent();

    public abstract String getSDKVersion();

    public abstract boolean startNet();

    public abstract boolean isAdReady();

    public abstract boolean request();

    public abstract boolean display();

    public abstract void onResume();

    public abstract void onPause();

    public View getBannerView() {
        return null;
    }

    public boolean supportsBanners() {
        return false;
    }

    /**
     * Defaults for adapters without banners; MWAdTier checks supportsBanners before it calls
     * getBanner.
     */
    public boolean getBanner(Activity activity) {
        return false;
    }

    public void clearBanner() {
    }

    protected void log(String msg) {
        Log.i("MWAd", netName + "/" + sourceName + ": " + msg);
    }

    /**
     * Detects Unity only by whether its player class can be loaded; when the class can't be
     * loaded, nothing is logged.
     */
    protected void checkUnity() {
        try {
            Class.forName("com.unity3d.player.UnityPlayer");
            log("running inside Unity");
        } catch (ClassNotFoundException ignored) {
        }
    }

    void tell(String event) {
        controller.listener.onAdEvent(this, event);
    }

    protected void requestSuccess() {
        tell("loaded");
    }

    /**
     * A subclass fills requestMsg and requestMsgError before calling this; the tests see NO_FILL
     * or ERROR in the first and the error code as text in the second.
     */
    protected void requestError() {
        log("request failed: " + requestMsg + " " + requestMsgError);
        tell("failed");
    }

    protected void adDismissed() {
        dismissed = true;
        // Milliseconds since the epoch.
        dismissTime = System.currentTimeMillis();
        tell("dismissed");
    }

    protected void adRewarded() {
        tell("rewarded");
    }

    protected void reportClick() {
        clicked = true;
        tell("clicked");
    }

    protected void disableAdapter() {
        unusable = true;
    }
}
