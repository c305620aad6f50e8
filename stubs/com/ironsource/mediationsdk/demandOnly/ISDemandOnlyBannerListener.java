/* Stand-in for the ironSource SDK, an ad service. */
package com.ironsource.mediationsdk.demandOnly;

import com.ironsource.mediationsdk.logger.IronSourceError;

public interface ISDemandOnlyBannerListener {
    void onBannerAdLoaded(String instanceId);
    void onBannerAdLoadFailed(String instanceId, IronSourceError error);
    void onBannerAdClicked(String instanceId);
    void onBannerAdLeftApplication(String instanceId);
    void onBannerAdShown(String instanceId);
}
