// Stand-in for the Appodeal SDK (com.appodeal.ads.sdk): no ad network here. Interstitials show and close at once, a rewarded video finishes and rewards, and a banner has no fill, unless a test sets the fields below.
package com.appodeal.ads;

import android.app.Activity;
import android.content.Context;

public final class Appodeal {
    public static final int INTERSTITIAL = 3;
    public static final int BANNER = 4;
    public static final int BANNER_VIEW = 64;
    public static final int REWARDED_VIDEO = 128;

    /** What the next shows do: whether an ad is loaded, whether a rewarded video plays to its end. */
    public static boolean rewardedLoaded = true;
    public static boolean rewardedFinishes = true;
    public static boolean interstitialLoaded = true;
    public static boolean bannerLoaded = false;

    private static RewardedVideoCallbacks rewardedCallbacks;
    private static InterstitialCallbacks interstitialCallbacks;
    private static BannerCallbacks bannerCallbacks;

    private Appodeal() {}

    /**
     * Does nothing here, while the SDK starts its ad networks and begins loading ads.
     */
    public static void initialize(Activity activity, String appKey, int adTypes, boolean hasConsent) {
    }

    public static boolean isLoaded(int adType) {
        if ((adType & REWARDED_VIDEO) != 0) return rewardedLoaded;
        if ((adType & INTERSTITIAL) != 0) return interstitialLoaded;
        if ((adType & (BANNER | BANNER_VIEW)) != 0) return bannerLoaded;
        return false;
    }

    public static void setRewardedVideoCallbacks(RewardedVideoCallbacks callbacks) {
        rewardedCallbacks = callbacks;
    }

    public static void setInterstitialCallbacks(InterstitialCallbacks callbacks) {
        interstitialCallbacks = callbacks;
    }

    public static void setBannerCallbacks(BannerCallbacks callbacks) {
        bannerCallbacks = callbacks;
    }

    public static BannerView getBannerView(Context context) {
        return new BannerView(context);
    }

    public static boolean show(Activity activity, int adType) {
        return show(activity, adType, "default");
    }

    public static boolean show(Activity activity, int adType, String placement) {
        if (!isLoaded(adType)) return false;
        // Here the callbacks run at once, inside show and in this order; with the SDK, the closed
        // callback comes only once the user closes the ad.
        if ((adType & REWARDED_VIDEO) != 0) {
            RewardedVideoCallbacks c = rewardedCallbacks;
            if (c != null) {
                c.onRewardedVideoShown();
                if (rewardedFinishes) c.onRewardedVideoFinished(1.0, "reward");
                c.onRewardedVideoClosed(rewardedFinishes);
            }
            return true;
        }
        if ((adType & INTERSTITIAL) != 0) {
            InterstitialCallbacks c = interstitialCallbacks;
            if (c != null) {
                c.onInterstitialShown();
                c.onInterstitialClosed();
            }
            return true;
        }
        BannerCallbacks c = bannerCallbacks;
        if (c != null) c.onBannerShown();
        return true;
    }

    public static void onResume(Activity activity, int adType) {}

    public static void destroy(int adType) {}
}
