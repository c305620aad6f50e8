/* Stand-in for the ironSource SDK, an ad service. */
package com.ironsource.mediationsdk.demandOnly;

import com.ironsource.mediationsdk.logger.IronSourceError;

public interface ISDemandOnlyRewardedVideoListener {
    void onRewardedVideoAdOpened(String instanceId);
    void onRewardedVideoAdLoadSuccess(String instanceId);
    void onRewardedVideoAdLoadFailed(String instanceId, IronSourceError error);
    void onRewardedVideoAdClosed(String instanceId);
    void onRewardedVideoAdShowFailed(String instanceId, IronSourceError error);
    void onRewardedVideoAdClicked(String instanceId);
    void onRewardedVideoAdRewarded(String instanceId);
}
