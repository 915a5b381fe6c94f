// Stand-in for com.google.android.gms.ads.AdView of Google Mobile Ads (play-services-ads), which is
// not served here: a plain empty FrameLayout that can be inflated from a layout and loads no ad.
package com.google.android.gms.ads;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public final class AdView extends FrameLayout {
    public AdView(Context context) {
        super(context);
    }

    public AdView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** Loads nothing. */
    public void loadAd(AdRequest adRequest) {
    }
}
