// Stand-in for the Unity Ads SDK, which no registry serves: it loads no ad (every load reports no fill).

package com.unity3d.ads;

public interface IUnityAdsLoadListener {
    void onUnityAdsAdLoaded(String placementId);

    void onUnityAdsFailedToLoad(String placementId, UnityAds.UnityAdsLoadError error, String message);
}
