/*
 * The adapters of one ad kind, in config order: the first usable one that answers is used.
 */
package com.cyreno.advertising;

import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

public class MWAdTier {
    final List<MWAdNetAdapter> adapters = new ArrayList<>();
    /**
     * Set by showBanner and used by bannerLoaded, so a banner result that arrives before any
     * showBanner has no parent to go into.
     */
    private ViewGroup parent;

    /**
     * Stops at the first usable adapter whose request returns true, so later sources are asked
     * only when earlier ones refuse; an empty tier gives false.
     */
    public boolean request() {
        for (MWAdNetAdapter adapter : adapters) {
            if (!adapter.unusable && adapter.request())
                return true;
        }
        return false;
    }

    public boolean display() {
        for (MWAdNetAdapter adapter : adapters) {
            if (adapter.unusable || !adapter.isAdReady())
                continue;
            // Cleared before each show so that a true left over from the previous ad's close is
            // not read as this ad's close.
            adapter.dismissed = false;
            if (adapter.display())
                return true;
        }
        return false;
    }

    public boolean showBanner(ViewGroup parent) {
        this.parent = parent;
        return loadBanner(0);
    }

    private boolean loadBanner(int index) {
        // Starts at index so that bannerLoadFailed can resume after the failing adapter.
        // activeTier is set first because the result may come back through this tier during
        // getBanner itself.
        for (; index < adapters.size(); index++) {
            MWAdNetAdapter adapter = adapters.get(index);
            if (adapter.unusable || !adapter.supportsBanners())
                continue;
            adapter.activeTier = this;
            if (adapter.getBanner(adapter.activity))
                return true;
        }
        return false;
    }

    public void bannerLoaded(MWAdNetAdapter adapter) {
        parent.addView(adapter.getBannerView());
        adapter.tell("banner");
    }

    public void bannerLoadFailed(MWAdNetAdapter adapter) {
        // Resumes one past the failed adapter: a failure at index 0 moves on to index 1, and a
        // failure at the last adapter tries nothing more.
        loadBanner(adapters.indexOf(adapter) + 1);
    }

    public void clearBanner() {
        // Includes unusable adapters, so an adapter disabled after showing a banner is still
        // cleared.
        for (MWAdNetAdapter adapter : adapters)
            adapter.clearBanner();
    }
}
