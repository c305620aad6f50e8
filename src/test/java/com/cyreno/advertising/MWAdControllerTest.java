/*
 * Runs MWAdController under Robolectric against IronSource classes that answer load and show calls
 * at once, and records each listener event as the zone id and the event name. reset clears the
 * static state that the adapter and IronSource keep between tests and registers the callback
 * manager as the SDK's listeners again. When a test sets those listeners to null, loads and shows
 * go unanswered, and the test then plays callbacks through sdk by hand in the order it wants. Each
 * test builds its own controller from a JSON config.
 */
package com.cyreno.advertising;

import static org.junit.Assert.*;

import android.app.Activity;
import android.preference.PreferenceManager;
import android.widget.FrameLayout;

import com.cyreno.mwx2.internal.MWX2IronSourceCallbackManager;
import com.ironsource.mediationsdk.ISBannerSize;
import com.ironsource.mediationsdk.IronSource;
import com.ironsource.mediationsdk.demandOnly.ISDemandOnlyBannerLayout;
import com.ironsource.mediationsdk.logger.IronSourceError;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class MWAdControllerTest {
    /**
     * JUnit makes a new test instance for each test, so each test gets a freshly set-up activity.
     */
    private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
    /**
     * The same manager serves every test; getInstance registers it with IronSource only on its
     * first call, so reset registers it again.
     */
    private final MWX2IronSourceCallbackManager sdk = MWX2IronSourceCallbackManager.getInstance();
    /**
     * Each entry is the source's zone id and the event, for example "z loaded".
     */
    private final List<String> events = new ArrayList<>();

    // The adapter's and the stand-in's statics outlive each test.
    @Before
    public void reset() throws Exception {
        // The field is private and static, so the test clears it through reflection.
        Field initialized = MWIronSourceAdapter.class.getDeclaredField("initialized");
        initialized.setAccessible(true);
        initialized.setBoolean(null, false);
        MWMWX2Adapter.mwxIronSourceStarted = false;
        // IronSource's consent, metaData and paused are not cleared; each test that reads one of
        // them sets it first.
        IronSource.appKey = null;
        IronSource.loadError = null;
        IronSource.capped = false;
        // Some tests set these listeners to null so that loads go unanswered.
        IronSource.setISDemandOnlyInterstitialListener(sdk);
        IronSource.setISDemandOnlyRewardedVideoListener(sdk);
    }

    private MWAdController start(String config) throws Exception {
        // org.json's parser accepts the unquoted keys and values that the configs here use.
        MWAdController controller = new MWAdController(activity, new JSONObject(config), (adapter, event) -> events.add(adapter.zoneID + " " + event));
        controller.start();
        return controller;
    }

    private MWAdController started(String kind) throws Exception {
        // For example, started("banner") builds {banner:[{appid:app,zoneid:z}]}: one source, whose
        // sourceName is empty because it has no source key.
        return start("{" + kind + ":[{appid:app,zoneid:z}]}");
    }

    @Test
    public void startPassesGdprConsentOrTheCcpaFlag() throws Exception {
        MWAdController controller = started("banner");
        // start logs each adapter's SDK version, which here comes from IronSourceUtils.
        assertTrue(ShadowLog.getLogs().toString().contains("stand-in-1.0"));
        controller.subjectToGDPR = controller.consentObtained = true;
        // reset clears the adapter's initialized flag, so this start sets the SDK up again and
        // passes the new consent.
        reset();
        controller.start();
        assertTrue(IronSource.consent);
        controller.revokeConsent();
        assertFalse(IronSource.consent);
        // revokeConsent left consentObtained false while subjectToGDPR stays true, so a fresh
        // start passes false.
        reset();
        controller.start();
        assertFalse(IronSource.consent);
        for (String privacy : new String[]{"1YYN", "1YNN", null}) {
            // putString with null removes the key, so the last round has no privacy string; only
            // "1YYN" gives do_not_sell "true", and the other two give "false".
            PreferenceManager.getDefaultSharedPreferences(activity).edit().putString("IABUSPrivacy_String", privacy).commit();
            reset();
            // Each new controller starts with both GDPR flags false.
            started("banner");
            assertEquals("" + "1YYN".equals(privacy), IronSource.metaData.get("do_not_sell"));
        }
    }

    @Test
    public void interstitialLoadsShowsAndIsClickedAndPauseSkipsTheAdsOwn() throws Exception {
        MWAdController controller = started("interstitial");
        controller.interstitial.request();
        // IronSource answers the load and the show at once, so loaded and dismissed arrive before
        // the click that the test plays by hand.
        controller.interstitial.display();
        sdk.onInterstitialAdClicked("z");
        assertEquals("[z loaded, z dismissed, z clicked]", events.toString());
        // The display left noStartStop set, so this first pause and resume pair is swallowed and
        // paused stays false; the next pair reaches IronSource.
        controller.onPause();
        controller.onResume();
        assertFalse(IronSource.paused);
        controller.onPause();
        assertTrue(IronSource.paused);
        controller.onResume();
        assertFalse(IronSource.paused);
    }

    @Test
    public void rewardIsToldOnceInEitherOrderAndEachZoneHearsItsOwnCallbacks() throws Exception {
        MWAdController controller = start("{interstitial:[{appid:app,zoneid:a}],rewarded:[{appid:app,zoneid:z}]}");
        controller.rewarded.request();
        // The show answers opened, rewarded and then closed, yet the events list dismissed before
        // rewarded.
        controller.rewarded.display();
        // From here loads and shows go unanswered, and the test plays the callbacks itself, this
        // time with closed before rewarded.
        IronSource.setISDemandOnlyInterstitialListener(null);
        IronSource.setISDemandOnlyRewardedVideoListener(null);
        controller.interstitial.request();
        controller.rewarded.request();
        sdk.onRewardedVideoAdLoadSuccess("z");
        sdk.onInterstitialAdReady("a");
        controller.interstitial.display();
        controller.rewarded.display();
        sdk.onRewardedVideoAdClosed("z");
        sdk.onInterstitialAdClosed("a");
        sdk.onRewardedVideoAdRewarded("z");
        // Each zone hears only the callbacks with its own id, and the reward is told once per
        // show.
        assertEquals("[z loaded, z dismissed, z rewarded, z loaded, a loaded, z dismissed, a dismissed, z rewarded]", events.toString());
    }

    @Test
    public void bannerShowsAtThePhoneOrTabletSizeAndClears() throws Exception {
        MWAdController controller = started("banner");
        FrameLayout container = new FrameLayout(activity);
        assertTrue(controller.banner.showBanner(container));
        // A phone-sized screen gives BANNER.
        assertEquals(ISBannerSize.BANNER, ((ISDemandOnlyBannerLayout) container.getChildAt(0)).size);
        // Removes the layout from the container.
        controller.banner.clearBanner();
        assertEquals(0, container.getChildCount());
        // sw600dp makes isTablet true, so the next banner is SMART.
        RuntimeEnvironment.setQualifiers("sw600dp");
        controller.banner.showBanner(container);
        assertEquals(ISBannerSize.SMART, ((ISDemandOnlyBannerLayout) container.getChildAt(0)).size);
    }

    @Test
    public void bannerFailuresPastAttemptsDisableTheAdapterAndTheTierGoesOn() throws Exception {
        // Source a has attempts 0, and b keeps the default of three.
        MWAdController controller = start("{banner:[{source:a,appid:app,zoneid:a,attempts:0},{source:b,appid:app,zoneid:b}]}");
        FrameLayout container = new FrameLayout(activity);
        // Every load now fails, so a's failure moves the tier on to b, which gets activeTier and
        // stays usable.
        IronSource.loadError = new IronSourceError(606, "none");
        controller.banner.showBanner(container);
        MWAdNetAdapter next = controller.banner.adapters.get(1);
        assertTrue(next.activeTier != null && !next.unusable);
        IronSource.loadError = null;
        // Only b answers this showBanner, because a is skipped. The failed banner loads told the
        // listener nothing, so the list holds just "b banner".
        controller.banner.showBanner(container);
        assertEquals("[b banner]", events.toString());
    }

    @Test
    public void missingKeysDisableTheSourceAndAnotherAppIdIsOnlyLogged() throws Exception {
        // a lacks appid, b lacks zoneid, and c's appid differs from the one already given.
        List<MWAdNetAdapter> adapters = start("{rewarded:[{source:a,zoneid:z},{source:b,appid:app},{source:c,appid:other,zoneid:z}]}").rewarded.adapters;
        assertTrue(adapters.get(0).unusable && adapters.get(1).unusable && !adapters.get(2).unusable);
        String logs = ShadowLog.getLogs().toString();
        assertTrue(logs.contains("appid missing source=a") && logs.contains("zoneid missing source=b") && logs.contains("appid mismatch on source: c"));
    }

    @Test
    public void interstitialLoadFailuresLoadsInFlightAndShowFailures() throws Exception {
        MWAdController controller = started("interstitial");
        MWAdNetAdapter adapter = controller.interstitial.adapters.get(0);
        // Each code fails the load: all but 520 are reported as NO_FILL and 520 as ERROR, and
        // requestMsgError ends as the last code in text.
        for (int code : new int[]{509, 510, 606, 1058, 1158, 520}) {
            IronSource.loadError = new IronSourceError(code, "none");
            controller.interstitial.request();
            assertEquals(code == 520 ? "ERROR" : "NO_FILL", adapter.requestMsg);
        }
        assertEquals("520", adapter.requestMsgError);
        // With loads unanswered, the first request stays in flight, and a second request returns
        // false.
        IronSource.setISDemandOnlyInterstitialListener(null);
        assertTrue(controller.interstitial.request());
        assertFalse(controller.interstitial.request());
        // A show failure disables the adapter and reaches the listener as display_error.
        sdk.onInterstitialAdShowFailed("z", new IronSourceError(1, "broken"));
        assertTrue(adapter.unusable);
        assertTrue(events.contains("z display_error"));
        // A ready callback for the disabled adapter must not throw; nothing is asserted after it.
        sdk.onInterstitialAdReady("z");
    }

    @Test
    public void biddingInitializesTheSdkAtTheFirstRequest() throws Exception {
        MWAdController controller = start("{ironSourceBidding:true,rewarded:[{appid:app,zoneid:z}]}");
        // Bidding defers SDK setup, so start leaves appKey unset.
        assertNull(IronSource.appKey);
        // The load can succeed only because this first request sets the SDK up; IronSource here
        // fails any load made before initISDemandOnly.
        controller.rewarded.request();
        assertEquals("[z loaded]", events.toString());
        // A capped rewarded placement makes display return false even though an ad is loaded.
        IronSource.capped = true;
        assertFalse(controller.rewarded.display());
    }
}
