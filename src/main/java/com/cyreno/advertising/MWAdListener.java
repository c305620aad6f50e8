/* Told of each ad event: loaded, failed, dismissed, rewarded, clicked, display_error, banner. */
package com.cyreno.advertising;

public interface MWAdListener {
    void onAdEvent(MWAdNetAdapter adapter, String event);
}
