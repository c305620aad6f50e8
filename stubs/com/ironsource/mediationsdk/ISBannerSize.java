/* Stand-in for the ironSource SDK, an ad service. */
package com.ironsource.mediationsdk;

public enum ISBannerSize {
    BANNER, SMART
}
