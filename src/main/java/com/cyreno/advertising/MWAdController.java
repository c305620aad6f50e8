/*
 * The game's entry point. Config: {"ironSourceBidding", "interstitial", "rewarded", "banner"}, each
 * kind a list of sources {"source", "appid", "zoneid", "netid", "attempts"}.
 */
package com.cyreno.advertising;

import android.app.Activity;
import android.preference.PreferenceManager;
import android.util.Log;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * Turns the config into adapters, one per listed source, and keeps each adapter in two places: in
 * the tier for its kind, which the game asks to request, display or show banners, and in the flat
 * adapters list that start, revokeConsent, onPause and onResume walk.
 */
public class MWAdController {
    public final MWAdTier interstitial = new MWAdTier();
    public final MWAdTier rewarded = new MWAdTier();
    public final MWAdTier banner = new MWAdTier();
    /**
     * The adapters take these flags when start runs, so set both first; revokeConsent clears
     * consentObtained for any later start.
     */
    public boolean subjectToGDPR;
    public boolean consentObtained;
    public boolean ironSourceBidding;
    /**
     * Package-private so each adapter's tell can reach it through that adapter's controller field.
     */
    final MWAdListener listener;
    private final Activity activity;
    private final List<MWAdNetAdapter> adapters = new ArrayList<>();
    /**
     * True from setNoStartStop until the next onResume; while it is set, pauses are not passed on.
     */
    private boolean noStartStop;

    public MWAdController(Activity activity, JSONObject config, MWAdListener listener) {
        this.activity = activity;
        this.listener = listener;
        // optBoolean gives false when the key is absent.
        ironSourceBidding = config.optBoolean("ironSourceBidding");
        // A kind missing from the config gives a null array, which addSources treats as no
        // sources, so that tier stays empty and its request and display return false.
        addSources(config.optJSONArray("interstitial"), interstitial, false);
        addSources(config.optJSONArray("rewarded"), rewarded, true);
        addSources(config.optJSONArray("banner"), banner, false);
    }

    private void addSources(JSONArray sources, MWAdTier tier, boolean rewarded) {
        for (int i = 0; sources != null && i < sources.length(); i++) {
            JSONObject source = sources.optJSONObject(i);
            MWAdNetAdapter adapter = new MWIronSourceAdapter();
            adapter.controller = this;
            adapter.activity = activity;
            adapter.rewarded = rewarded;
            adapter.sourceName = source.optString("source");
            // Null rather than an empty string when the key is absent, so the adapter can tell
            // that a zone id is missing, as the test's "zoneid missing" log shows.
            adapter.zoneID = source.optString("zoneid", null);
            adapter.netID = source.optString("netid", null);
            // Three tries unless the source says otherwise; in the tests, a banner source given 0
            // stops being used after a failed load.
            adapter.attempts = source.optInt("attempts", 3);
            // Runs last, after the fields above are set. It may mark the adapter unusable, as the
            // missing-key test shows. Such an adapter is still added to both lists, and start and
            // the tier skip it later.
            adapter.adapterInit(source);
            tier.adapters.add(adapter);
            adapters.add(adapter);
        }
    }

    public void start() {
        for (MWAdNetAdapter adapter : adapters) {
            // Disabled sources, such as one missing its appid, never start their network.
            if (adapter.unusable)
                continue;
            adapter.startNet();
            Log.i("MWAd", adapter.netName + " SDK " + adapter.getSDKVersion());
        }
    }

    /**
     * Also reaches unusable adapters, unlike start.
     */
    public void revokeConsent() {
        consentObtained = false;
        for (MWAdNetAdapter adapter : adapters)
            adapter.revokeConsent();
    }

    // The pause and resume that follow setNoStartStop come from a full-screen ad, not the game.
    public void onPause() {
        if (noStartStop)
            return;
        for (MWAdNetAdapter adapter : adapters)
            adapter.onPause();
    }

    public void onResume() {
        // Clearing the flag here ends the skip, so the next pause and resume reach the adapters
        // again; a resume with no skip pending passes straight through.
        if (noStartStop) {
            noStartStop = false;
            return;
        }
        for (MWAdNetAdapter adapter : adapters)
            adapter.onResume();
    }

    public void setNoStartStop() {
        noStartStop = true;
    }

    public void logConfigError(String msg) {
        Log.e("MWAd", "config error: " + msg);
    }

    /**
     * Returns null when no privacy string is stored in the default shared preferences.
     */
    public String getCCPAPrivacyString() {
        return PreferenceManager.getDefaultSharedPreferences(activity).getString("IABUSPrivacy_String", null);
    }

    public void addSWDisplayErrorEvent(String type, MWAdNetAdapter adapter, String error) {
        Log.e("MWAd", type + " display error on " + adapter.sourceName + ": " + error);
        listener.onAdEvent(adapter, "display_error");
    }

    /**
     * A shortest side of 600dp or more counts as a tablet; under sw600dp the banner test gets the
     * larger banner size.
     */
    public boolean isTablet() {
        return activity.getResources().getConfiguration().smallestScreenWidthDp >= 600;
    }
}
