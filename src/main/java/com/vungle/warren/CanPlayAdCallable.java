/*
 * Answers whether a cached ad for a placement, optionally picked by ad markup, can be shown at a
 * requested size, and returns a Boolean. It reads the placement and the advertisement from the
 * data store found through the ServiceLocator. It returns false at the first failing check and
 * calls Vungle.canPlayAd only after every check has passed.
 */
package com.vungle.warren;

import android.content.Context;
import android.util.Log;

import com.vungle.warren.model.Advertisement;
import com.vungle.warren.model.Placement2;

import java.util.concurrent.Callable;

import markup.AdMarkup;
import storage.DataStore;

public final class CanPlayAdCallable implements Callable {
    public final AdMarkup adMarkup;
    public final AdConfig$AdSize adSize;
    public final Context context;
    public final String placementId;

    public CanPlayAdCallable(Context context, AdMarkup adMarkup, String placementId, AdConfig$AdSize adSize) {
        this.context = context;
        this.adMarkup = adMarkup;
        this.placementId = placementId;
        this.adSize = adSize;
    }

    @Override
    public final Object call() {
        boolean requiresMarkup;
        if (!Vungle.isInitialized()) {
            Log.e("v", "Vungle is not initialized");
            return Boolean.FALSE;
        }
        Context appContext = this.context;
        DataStore dataStore = (DataStore) ServiceLocator.getInstance(appContext).getService(DataStore.class);
        AdMarkup markup = this.adMarkup;
        // Without markup the id stays null, and the advertisement lookup below then uses the
        // placement id with a null markup id.
        String markupId = null;
        if (markup != null) {
            markupId = markup.getId();
        }
        Placement2 placement = (Placement2) dataStore.load(Placement2.class, this.placementId).get();
        if (placement != null) {
            requiresMarkup = placement.requiresMarkup();
        } else {
            requiresMarkup = false;
        }
        if (placement == null) {
            return Boolean.FALSE;
        }
        // A placement that requires markup cannot be checked without a markup id, so it fails
        // before any advertisement lookup.
        if (requiresMarkup && markupId == null) {
            return Boolean.FALSE;
        }
        Advertisement advertisement = (Advertisement) dataStore.loadAdvertisement(this.placementId, markupId).get();
        if (advertisement == null) {
            return Boolean.FALSE;
        }
        AdConfig$AdSize placementSize = placement.getAdSize();
        AdConfig$AdSize advertisementSize = advertisement.adConfig.getAdSize();
        AdConfig$AdSize mrec = AdConfig$AdSize.VUNGLE_MREC;
        AdConfig$AdSize requestedSize = this.adSize;
        // Exception for MREC requests: when the placement and the ad both use the default size and
        // the placement type is 3, size mismatches are tolerated.
        boolean defaultMrec = requestedSize == mrec && AdConfig$AdSize.isDefaultAdSize(placementSize) && AdConfig$AdSize.isDefaultAdSize(advertisementSize) && placement.placementType == 3;
        // Otherwise the requested size must match both the placement and the cached ad
        if (!placement.requiresMarkup() || !AdConfig$AdSize.isNonMrecBannerAdSize(placementSize) || !AdConfig$AdSize.isNonMrecBannerAdSize(advertisementSize) || !AdConfig$AdSize.isNonMrecBannerAdSize(requestedSize)) {
            // Reached unless the placement requires markup and all three sizes are non-MREC banner
            // sizes. For example, a placement without markup, requested size A, placement size A
            // and ad size B returns false here, because B differs from A.
            if (!defaultMrec && (requestedSize != placementSize || requestedSize != advertisementSize)) {
                return Boolean.FALSE;
            }
        }
        // Once every check has passed, the answer depends only on Vungle.canPlayAd for this
        // advertisement.
        return Boolean.valueOf(Vungle.canPlayAd(advertisement));
    }
}
