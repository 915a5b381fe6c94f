// Stand-in for com.google.android.gms.ads.initialization.InitializationStatus of Google Mobile Ads
// (play-services-ads), which is not served here: an empty status type.
package com.google.android.gms.ads.initialization;

public interface InitializationStatus {
}
