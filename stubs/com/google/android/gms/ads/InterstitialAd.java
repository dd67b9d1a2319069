// Stand-in for Google Mobile Ads' InterstitialAd (com.google.android.gms.ads): loads and shows no
// ad; loadAd only marks it loaded, show() unloads it and reports it closed.
package com.google.android.gms.ads;

import android.content.Context;

public class InterstitialAd {
    private boolean loaded;
    private AdListener listener;

    public InterstitialAd(Context context) {
    }

    // Nothing is fetched, so the unit id goes unused.
    public void setAdUnitId(String adUnitId) {
    }

    public void loadAd(AdRequest request) {
        loaded = true;
    }

    public boolean isLoaded() {
        return loaded;
    }

    public void show() {
        loaded = false;
        if (listener != null) {
            listener.onAdClosed();
        }
    }

    public void setAdListener(AdListener listener) {
        this.listener = listener;
    }
}
