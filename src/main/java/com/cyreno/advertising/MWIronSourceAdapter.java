/*
 * Adapts the ironSource demand-only SDK to the MWAdNetAdapter contract for rewarded video,
 * interstitial and banner ads. adapterInit reads the app id from config. startNet, or in bidding
 * mode the first request or getBanner, runs a one-time SDK init that first pushes GDPR consent or
 * the CCPA do-not-sell flag. Loads are started per zoneID, and the SDK answers through the
 * listener methods here, which set adReady and report success, failure, dismissal, clicks and
 * rewards to the base class and controller. The static fields are shared by every instance: the
 * first app id, the init and pause state, and a single in-flight interstitial load.
 */
package com.cyreno.advertising;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

import com.ironsource.adapters.supersonicads.SupersonicConfig;
import com.ironsource.mediationsdk.ISBannerSize;
import com.ironsource.mediationsdk.IronSource;
import com.ironsource.mediationsdk.demandOnly.ISDemandOnlyBannerLayout;
import com.ironsource.mediationsdk.demandOnly.ISDemandOnlyBannerListener;
import com.ironsource.mediationsdk.demandOnly.ISDemandOnlyInterstitialListener;
import com.ironsource.mediationsdk.demandOnly.ISDemandOnlyRewardedVideoListener;
import com.ironsource.mediationsdk.logger.IronSourceError;
import com.ironsource.mediationsdk.utils.IronSourceUtils;
import com.cyreno.mwx2.internal.MWX2IronSourceCallbackManager;

import org.json.JSONObject;

public class MWIronSourceAdapter extends MWAdNetAdapter implements ISDemandOnlyRewardedVideoListener, ISDemandOnlyInterstitialListener, ISDemandOnlyBannerListener {
    /**
     * Holds the first app id seen by any instance; a later instance with a different appid only
     * logs a config error and keeps running.
     */
    protected static String isAppID = null;
    private static boolean initialized = false;
    private static boolean paused = false;
    /**
     * Set when an interstitial load starts and cleared by either interstitial load callback; while
     * it is set, every instance's interstitial request returns false.
     */
    private static boolean IronSourceIntInProgress = false;

    private String appID;
    private boolean adReady;
    /**
     * Set when the reward callback arrives before the close callback, so the reward is granted on
     * close instead.
     */
    private boolean needReward;
    /**
     * Counts banner load failures for this instance and is never reset here; once it exceeds
     * attempts the adapter is disabled.
     */
    private int bannerErrors;
    ISDemandOnlyBannerLayout bannerView;

    @Override
    public void adapterInit(JSONObject adnetObj) {
        netName = "IronSource";
        tdPlacementID = zoneID;
        try {
            // getString throws when the key is absent; the exception is swallowed, leaving appID
            // null so the check below marks the adapter unusable.
            appID = adnetObj.getString("appid");
        } catch (Throwable ignored) {
        }

        if (appID == null) {
            unusable = true;
            controller.logConfigError("appid missing source="+sourceName);
            return;
        }
        if (zoneID == null) {
            unusable = true;
            controller.logConfigError("zoneid missing source=" + sourceName);
            return;
        }
        checkUnity();
        // The mismatch is only logged: initIronSource passes this instance's own appID, so the SDK
        // gets whichever id belongs to the instance that initializes it first.
        if (isAppID == null)
            isAppID = appID;
        else if (!isAppID.equals(appID)) {
            controller.logConfigError("appid mismatch on source: " + sourceName);
        }
    }

    @Override
    public void revokeConsent() {
        IronSource.setConsent(false);
    }

    @Override
    public String getSDKVersion() {
        return IronSourceUtils.getSDKVersion();
    }

    private void initIronSource() {
        SupersonicConfig.getConfigObj().setClientSideCallbacks(true);

        IronSource.setMediationType("CyreNo");
        // GDPR consent takes precedence, and the CCPA flag is sent only when GDPR does not apply.
        // For example "1YYN" sends do_not_sell=true, while "1YNN", a null string or any string not
        // four characters long sends false.
        if (controller.subjectToGDPR) {
            if (controller.consentObtained) {
                IronSource.setConsent(true);
            } else {
                IronSource.setConsent(false);
            }
        } else {
            String privacyString = controller.getCCPAPrivacyString();

            if ((privacyString != null) && (privacyString.length() == 4)) {
                if ("1YYN".equals(privacyString)) {
                    IronSource.setMetaData("do_not_sell", "true");
                } else {
                    IronSource.setMetaData("do_not_sell", "false");
                }
            } else {
                IronSource.setMetaData("do_not_sell", "false");
            }
        }


        // Obtains the shared callback manager before the SDK init; request later registers each
        // adapter with it by zoneID.
        MWX2IronSourceCallbackManager.getInstance();
        // Initializes all three ad units at once; initialized is set as soon as this call returns,
        // without waiting for any completion callback.
        IronSource.initISDemandOnly(this.activity, appID, IronSource.AD_UNIT.INTERSTITIAL, IronSource.AD_UNIT.REWARDED_VIDEO, IronSource.AD_UNIT.BANNER);
        initialized = true;
    }

    @Override
    public boolean startNet() {
        adReady = false;
        // In bidding mode the SDK init is skipped here and deferred to the first request or
        // getBanner, guarded by MWMWX2Adapter.mwxIronSourceStarted.
        if (controller.ironSourceBidding) {
            initialized = true;
            return true;
        }
        if (initialized)
            return true;

        initIronSource();
        return true;
    }

    @Override
    public boolean isAdReady() {
        return adReady;
    }

    @Override
    public boolean request() {
        if (controller.ironSourceBidding) {
            if (!MWMWX2Adapter.mwxIronSourceStarted) {
                log("IronSource not initialized yet, call init.");
                initIronSource();
                MWMWX2Adapter.mwxIronSourceStarted = true;
            }
        }

        adReady = false;
        // Rewarded loads are not serialized, but interstitial loads are limited to one at a time
        // across all instances by IronSourceIntInProgress.
        if (rewarded) {
            // The listener must be registered for this zoneID before loading so that the load
            // callbacks reach this instance.
            MWX2IronSourceCallbackManager.getInstance().setListener(zoneID, this);
            IronSource.loadISDemandOnlyRewardedVideo(this.activity, zoneID);
            return true;
        } else {
            if (IronSourceIntInProgress) {
                log("Another IronSource request in progress");
                return false;
            }
            IronSourceIntInProgress = true;
            MWX2IronSourceCallbackManager.getInstance().setListener(zoneID, this);
            IronSource.loadISDemandOnlyInterstitial(this.activity, zoneID);
            return true;
        }
    }

    @Override
    public boolean display() {
        log("display");
        // Cleared before showing so that a reward flag left over from an earlier showing is not
        // granted again.
        needReward = false;
        if (!isAdReady())
            return false;
        controller.setNoStartStop();
        if (rewarded) {
            if (IronSource.isRewardedVideoPlacementCapped(netID))
                return false;
            IronSource.showISDemandOnlyRewardedVideo(zoneID);
        } else {
            if (IronSource.isInterstitialPlacementCapped(netID))
                return false;
            IronSource.showISDemandOnlyInterstitial(zoneID);
        }
        return true;
    }

    @Override
    public void onResume() {
        // paused is static, so with several adapters only the first resume after a pause is
        // forwarded to the SDK; SDK exceptions are swallowed.
        if (!paused)
            return;
        paused = false;
        try {
            IronSource.onResume(this.activity);
        } catch (Throwable ignored) {
        }
    }

    @Override
    public void onPause() {
        if (paused)
            return;
        paused = true;
        try {
            IronSource.onPause(this.activity);
        } catch (Throwable ignored) {
        }
    }

    @Override
    public void onInterstitialAdReady(String s) {
        // Clearing the flag lets the next interstitial request proceed; the adReady check reports
        // requestSuccess only once per load.
        IronSourceIntInProgress = false;
        if (!adReady) {
            adReady = true;
            requestSuccess();
        }
    }

    @Override
    public void onInterstitialAdLoadFailed(String s, IronSourceError ironSourceError) {
        IronSourceIntInProgress = false;
        adReady = false;
        log("No ad, error: " + ironSourceError.getErrorMessage());
        int err = ironSourceError.getErrorCode();
        // Error codes that mean "no ad available" rather than a real failure
        if ((err == 606)
                || (err == 509)
                || (err == 1158)
                || (err == 1058)
                || (err == 510))
            requestMsg = "NO_FILL";
        else {
            requestMsg = "ERROR";
            // Any code outside the no-fill list is reported as ERROR with the numeric code, e.g.
            // 509 gives NO_FILL while 520 gives ERROR with "520".
            requestMsgError = "" + err;
        }
        requestError();
    }

    @Override
    public void onInterstitialAdOpened(String s) {
        log("onInterstitialAdOpened");
    }

    @Override
    public void onInterstitialAdClosed(String s) {
        adReady = false;
        adDismissed();
    }

    @Override
    public void onInterstitialAdShowFailed(String s, IronSourceError ironSourceError) {
        log("Error while displaying ad: " + ironSourceError.getErrorMessage());
        adDismissed();
        adReady = false;
        // Records a display error event tagged with the ad type, then disables the adapter so it
        // is no longer used.
        if (rewarded)
            controller.addSWDisplayErrorEvent("rewarded", this, ironSourceError.toString());
        else
            controller.addSWDisplayErrorEvent("interstitial", this, ironSourceError.toString());
        disableAdapter();
    }

    @Override
    public void onInterstitialAdClicked(String s) {
        reportClick();
    }

    @Override
    public void onRewardedVideoAdOpened(String s) {
    }

    @Override
    public void onRewardedVideoAdLoadSuccess(String s) {
        if (!adReady) {
            adReady = true;
            requestSuccess();
        }
    }

    @Override
    public void onRewardedVideoAdLoadFailed(String s, IronSourceError ironSourceError) {
        adReady = false;
        log("No ad, error: " + ironSourceError.getErrorMessage());
        requestError();
    }

    @Override
    public void onRewardedVideoAdClosed(String s) {
        adReady = false;
        adDismissed();

        // A reward is granted here only if onRewardedVideoAdRewarded arrived first and set
        // needReward.
        if (rewarded && needReward) {
            adRewarded();
        }
    }

    @Override
    public void onRewardedVideoAdShowFailed(String s, IronSourceError ironSourceError) {
        log("Error while displaying ad: " + ironSourceError.getErrorMessage());
        adDismissed();
        adReady = false;
        disableAdapter();
    }

    @Override
    public void onRewardedVideoAdClicked(String s) {
        reportClick();
    }

    @Override
    public void onRewardedVideoAdRewarded(String s) {
        // If the close has already been processed (the base dismissed flag is set), the reward is
        // granted now; otherwise it waits for onRewardedVideoAdClosed, so either callback order
        // yields a single adRewarded.
        if (dismissed) {
            adRewarded();
        } else {
            needReward = true;
        }
    }

    @Override
    public View getBannerView() {
        // Stamps the display time when the view is handed out for showing; clearBanner stamps
        // dismissTime to match.
        displayTime = System.currentTimeMillis();
        return bannerView;
    }

    @Override
    public boolean supportsBanners() {
        return true;
    }

    @Override
    public boolean getBanner(Activity activity) {
        try {
            log("getBanner");
            if (controller.ironSourceBidding) {
                if (!MWMWX2Adapter.mwxIronSourceStarted) {
                    log("IronSource not initialized yet, call init.");
                    initIronSource();
                    MWMWX2Adapter.mwxIronSourceStarted = true;
                }
            }
            // Only one banner per adapter: while one exists this returns false, until clearBanner
            // or a load failure sets bannerView back to null.
            if (bannerView != null) return false;

            // Tablets get the SMART size and phones the standard BANNER size.
            if (controller.isTablet())
                bannerView = IronSource.createBannerForDemandOnly(this.activity, ISBannerSize.SMART);
            else
                bannerView = IronSource.createBannerForDemandOnly(this.activity, ISBannerSize.BANNER);
            bannerView.setBannerDemandOnlyListener(this);

            IronSource.loadISDemandOnlyBanner(this.activity, bannerView, zoneID);
            return true;
        } catch (Throwable ex) {
            log("Exception in getBanner");
            ex.printStackTrace();
        }

        return false;
    }

    @Override
    public void clearBanner() {
        try {
            log("clearBanner");
            if (bannerView != null) {
                // Detaches the view from its parent before destroying the SDK banner; if anything
                // throws, bannerView is still set to null so getBanner can create a new one.
                ViewGroup vg = (ViewGroup) bannerView.getParent();
                if (vg != null) vg.removeView(bannerView);
                bannerView = null;
                dismissTime = System.currentTimeMillis();
                clicked = false;
                IronSource.destroyISDemandOnlyBanner(zoneID);
            }
        } catch (Throwable ex) {
            ex.printStackTrace();
            bannerView = null;
        }
    }

    @Override
    public void onBannerAdLoaded(String s) {
        // Ignores a load that finishes after clearBanner or a failure has dropped the view, or
        // when no tier is waiting.
        if (activeTier == null || bannerView == null) return;

        activeTier.bannerLoaded(this);
        bannerView.setVisibility(View.VISIBLE);
    }

    @Override
    public void onBannerAdLoadFailed(String s, IronSourceError ironSourceError) {
        log("onBannerAdLoadFailed: " + ironSourceError.toString());
        bannerErrors++;
        // For example with attempts at 3, the fourth failure disables the adapter; bannerView is
        // set to null either way so a later getBanner can retry.
        if (bannerErrors > attempts) {
            disableAdapter();
        }
        bannerView = null;
        if (activeTier != null)
            activeTier.bannerLoadFailed(this);
    }

    @Override
    public void onBannerAdClicked(String s) {
        reportClick();
    }

    @Override
    public void onBannerAdLeftApplication(String s) {
    }

    @Override
    public void onBannerAdShown(String s) {

    }
}
