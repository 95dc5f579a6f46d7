// Stand-in for the Google Mobile Ads SDK (not served here; no ad network): see README.
package com.google.android.gms.ads;

/** Told of an ad's events; the app overrides what it needs. */
public abstract class AdListener {
    public void onAdClosed() {
    }
}
