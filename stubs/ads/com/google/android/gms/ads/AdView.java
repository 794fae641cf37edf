// Stand-in for Google Mobile Ads (see MobileAds): an empty banner view that loads no ad.
package com.google.android.gms.ads;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class AdView extends FrameLayout {
    public AdView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void loadAd(AdRequest adRequest) {
    }

    /**
     * Drops the listener; the library's AdView calls it.
     */
    public void setAdListener(AdListener adListener) {
    }
}
