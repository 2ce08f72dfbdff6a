// Stand-in for the Google Mobile Ads SDK, which no registry serves: it loads no ad (every load reports no fill).

package com.google.android.gms.ads.rewardedinterstitial;

import com.google.android.gms.ads.AdLoadCallback;

public abstract class RewardedInterstitialAdLoadCallback extends AdLoadCallback<RewardedInterstitialAd> {
}
