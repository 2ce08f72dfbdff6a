// Stand-in for the Unity Ads SDK, which no registry serves: it loads no ad (every load reports no fill).

package com.unity3d.ads;

public interface IUnityAdsInitializationListener {
    void onInitializationComplete();

    void onInitializationFailed(UnityAds.UnityAdsInitializationError error, String message);
}
