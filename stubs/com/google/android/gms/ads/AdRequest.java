// Stand-in for com.google.android.gms.ads.AdRequest of Google Mobile Ads (play-services-ads), which
// is not served here: an empty request built by its Builder.
package com.google.android.gms.ads;

public class AdRequest {
    protected AdRequest(Builder builder) {
    }

    public static class Builder {
        public AdRequest build() {
            return new AdRequest(this);
        }
    }
}
