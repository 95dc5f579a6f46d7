// Stand-in for the Google Mobile Ads SDK (not served here; no ad network): see README.
package com.google.android.gms.ads.doubleclick;

/** A request for an interstitial ad. */
public class PublisherAdRequest {
    private PublisherAdRequest() {
    }

    public static class Builder {
        public PublisherAdRequest build() {
            return new PublisherAdRequest();
        }
    }
}
