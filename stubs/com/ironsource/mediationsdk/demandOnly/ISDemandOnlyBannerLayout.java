/* Stand-in for the ironSource SDK, an ad service. */
package com.ironsource.mediationsdk.demandOnly;

import android.app.Activity;
import android.widget.FrameLayout;

import com.ironsource.mediationsdk.ISBannerSize;

public class ISDemandOnlyBannerLayout extends FrameLayout {
    public final ISBannerSize size;
    public ISDemandOnlyBannerListener listener;

    public ISDemandOnlyBannerLayout(Activity activity, ISBannerSize size) {
        super(activity);
        this.size = size;
    }

    /**
     * This stub only stores the listener and never calls it, whereas the real ironSource banner
     * reports its load events to it.
     */
    public void setBannerDemandOnlyListener(ISDemandOnlyBannerListener listener) {
        this.listener = listener;
    }
}
