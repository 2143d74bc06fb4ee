/*
 * Validates a banner request and returns a Pair of a success flag and the loaded placement. The
 * checks run in order: SDK initialized, non-empty placement id, placement found in the data store,
 * banner-sized request, then BannerHelper.canPlayAd. Each failure reports its own error code
 * through BannerHelper and stops the checks.
 */
package com.vungle.warren;

import android.text.TextUtils;
import android.util.Log;
import android.util.Pair;

import com.vungle.warren.model.Placement2;

import java.util.concurrent.Callable;

import storage.DataStore;

public final class BannerAdValidationCallable implements Callable {
    public final AdConfig$AdSize adSize;
    public final PlayAdCallback callback;
    public final String placementId;
    public final ServiceLocator serviceLocator;
    public final String tokenId;

    public BannerAdValidationCallable(String placementId, CallbackHolder callbackHolder, ServiceLocator serviceLocator, AdConfig$AdSize adSize) {
        this.placementId = placementId;
        this.callback = callbackHolder;
        this.serviceLocator = serviceLocator;
        this.adSize = adSize;
        // This constructor never sets a token, so canPlayAd always receives a null token id.
        this.tokenId = null;
    }

    @Override
    public final Object call() {
        Object pair;
        Object result;
        if (!Vungle.isInitialized()) {
            Log.e("v", "Vungle is not initialized.");
            BannerHelper.reportError(this.placementId, this.callback, 9);
            pair = new Pair(Boolean.FALSE, null);
        } else if (TextUtils.isEmpty(this.placementId)) {
            BannerHelper.reportError(this.placementId, this.callback, 13);
            pair = new Pair(Boolean.FALSE, null);
        } else {
            // Reached only with an initialized SDK and a non-empty id; the loaded placement can
            // still be null when the id is unknown.
            Placement2 placement = (Placement2) ((DataStore) this.serviceLocator.getService(DataStore.class)).load(Placement2.class, this.placementId).get();
            if (placement == null) {
                BannerHelper.reportError(this.placementId, this.callback, 13);
                pair = new Pair(Boolean.FALSE, null);
            } else if (!AdConfig$AdSize.isBannerAdSize(this.adSize)) {
                BannerHelper.reportError(this.placementId, this.callback, 30);
                pair = new Pair(Boolean.FALSE, placement);
            } else if (BannerHelper.canPlayAd(this.placementId, this.tokenId, this.adSize)) {
                // Success returns directly and reports nothing to the callback.
                result = new Pair(Boolean.TRUE, placement);
                return result;
            } else {
                BannerHelper.reportError(this.placementId, this.callback, 10);
                pair = new Pair(Boolean.FALSE, placement);
            }
        }
        result = pair;
        return result;
    }
}
