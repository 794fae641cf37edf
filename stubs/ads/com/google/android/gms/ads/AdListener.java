// Stand-in for Google Mobile Ads (see MobileAds): no ad loads, so no callback is made.
package com.google.android.gms.ads;

public abstract class AdListener {
    public void onAdLoaded() {
    }
}
