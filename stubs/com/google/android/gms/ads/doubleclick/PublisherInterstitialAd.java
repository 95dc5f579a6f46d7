// Stand-in for the Google Mobile Ads SDK (not served here; no ad network): see README.
package com.google.android.gms.ads.doubleclick;

import android.content.Context;
import android.util.Log;

import com.google.android.gms.ads.AdListener;

/** A full-screen ad. With no ad network here none ever loads, so isLoaded() stays false. */
public class PublisherInterstitialAd {
    private String adUnitId;
    private AdListener listener;

    public PublisherInterstitialAd(Context context) {
    }

    public void setAdUnitId(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    public void loadAd(PublisherAdRequest request) {
        Log.i("PublisherInterstitialAd", "No ad network here: no ad loads for " + adUnitId);
    }

    public boolean isLoaded() {
        return false;
    }

    public void show() {
        Log.w("PublisherInterstitialAd", "show() called before an ad loaded; nothing is shown");
    }

    public void setAdListener(AdListener listener) {
        this.listener = listener;
    }
}
