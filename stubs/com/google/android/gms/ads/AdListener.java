// Stand-in for Google Mobile Ads' AdListener (com.google.android.gms.ads): told when the stand-in
// interstitial, which loads and shows no ad, is closed.
package com.google.android.gms.ads;

public abstract class AdListener {
    public void onAdClosed() {
    }
}
