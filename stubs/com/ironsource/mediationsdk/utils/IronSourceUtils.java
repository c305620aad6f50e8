/* Stand-in for the ironSource SDK, an ad service. */
package com.ironsource.mediationsdk.utils;

public class IronSourceUtils {
    public static String getSDKVersion() {
        return "stand-in-1.0";
    }
}
