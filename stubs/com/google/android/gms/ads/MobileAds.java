// Stand-in for the Google Mobile Ads SDK (not served here; no ad network): see README.
package com.google.android.gms.ads;

import android.content.Context;
import android.util.Log;

/** Starts no ad network: there is none here. */
public class MobileAds {
    public static void initialize(Context context, String applicationCode) {
        Log.i("MobileAds", "No ad network here; app " + applicationCode + " gets no ads");
    }
}
