// Stand-in for Google Mobile Ads, an ad service that is not rebuilt here: it lets the screens that
// hold a banner run, and shows no ad.
package com.google.android.gms.ads;

import android.content.Context;

public class MobileAds {
    /**
     * Does nothing here, whereas the library's call starts the ads SDK.
     */
    public static void initialize(Context context, String applicationId) {
    }
}
