// Stand-in for Google Mobile Ads' InterstitialAd: ads are a service that is not rebuilt here.
// It never loads an ad, so isLoaded() stays false and show() shows nothing.
package com.google.android.gms.ads;

import android.content.Context;

public class InterstitialAd {

    public InterstitialAd(Context context) {
    }

    public void setAdUnitId(String adUnitId) {
    }

    public void loadAd(AdRequest adRequest) {
    }

    public void setAdListener(AdListener adListener) {
    }

    /**
     * This always returns false in this stub, unlike Google Mobile Ads, where it turns true once
     * an ad loads.
     */
    public boolean isLoaded() {
        return false;
    }

    public void show() {
    }
}
