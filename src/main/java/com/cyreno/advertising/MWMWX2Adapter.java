/* Whether the ironSource SDK was started in bidding mode; the MWX2 exchange adapter is not here. */
package com.cyreno.advertising;

public class MWMWX2Adapter {
    public static boolean mwxIronSourceStarted = false;
}
