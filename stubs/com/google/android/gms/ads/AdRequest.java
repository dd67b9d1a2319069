// Stand-in for Google Mobile Ads' AdRequest (com.google.android.gms.ads): an empty request; this
// stand-in loads and shows no ad.
package com.google.android.gms.ads;

public class AdRequest {

    private AdRequest() {
    }

    public static class Builder {
        public AdRequest build() {
            return new AdRequest();
        }
    }
}
