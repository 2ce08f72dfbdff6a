// Stand-in for the Meta Audience Network SDK, which no registry serves: it loads no ad (every load reports no fill).

package com.facebook.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class RewardedVideoAd implements Ad {
    public RewardedVideoAd(Context context, String placementId) {
    }

    public RewardedVideoAdLoadConfigBuilder buildLoadAdConfig() {
        return new RewardedVideoAdLoadConfigBuilder();
    }

    public RewardedVideoAdShowConfigBuilder buildShowAdConfig() {
        return new RewardedVideoAdShowConfigBuilder();
    }

    /**
     * Every load reports a No fill error on the main thread and never calls onAdLoaded, so show()
     * and isAdLoaded() stay false.
     */
    public void loadAd(RewardedVideoLoadAdConfig loadAdConfig) {
        new Handler(Looper.getMainLooper()).post(() -> loadAdConfig.listener.onError(this, new AdError("No fill")));
    }

    public boolean show(RewardedVideoShowAdConfig showAdConfig) {
        return false;
    }

    public boolean isAdLoaded() {
        return false;
    }

    public boolean isAdInvalidated() {
        return false;
    }

    public void destroy() {
    }

    public static class RewardedVideoLoadAdConfig {
        private RewardedVideoAdListener listener;
    }

    public static class RewardedVideoShowAdConfig {
    }

    public static class RewardedVideoAdLoadConfigBuilder {
        private final RewardedVideoLoadAdConfig config = new RewardedVideoLoadAdConfig();

        public RewardedVideoAdLoadConfigBuilder withAdListener(RewardedVideoAdListener listener) {
            config.listener = listener;
            return this;
        }

        public RewardedVideoLoadAdConfig build() {
            return config;
        }
    }

    public static class RewardedVideoAdShowConfigBuilder {
        public RewardedVideoAdShowConfigBuilder withAppOrientation(int appOrientation) {
            return this;
        }

        public RewardedVideoShowAdConfig build() {
            return new RewardedVideoShowAdConfig();
        }
    }
}
