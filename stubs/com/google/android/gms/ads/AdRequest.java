// Stand-in for the Google Mobile Ads SDK (not served here; no ad network): see README.
package com.google.android.gms.ads;

/** A request for a banner ad. */
public class AdRequest {
    private AdRequest() {
    }

    public static class Builder {
        public AdRequest build() {
            return new AdRequest();
        }
    }
}
