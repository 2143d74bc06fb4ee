/*
 * Packages a placement id and an event code so that one playback notification can be delivered
 * later as a task.
 */
package com.vungle.warren;

/**
 * Forwards one playback event, chosen by {@code eventType}, to the callback wrapped by the holder.
 */
public final class AdEventRunnable implements Runnable {
    public final int eventType;
    public final CallbackHolder holder;
    public final String placementId;

    public AdEventRunnable(CallbackHolder callbackHolder, String placementId, int eventType) {
        this.eventType = eventType;
        this.holder = callbackHolder;
        this.placementId = placementId;
    }

    @Override
    public final void run() {
        int eventType = this.eventType;
        String placementId = this.placementId;
        CallbackHolder callbackHolder = this.holder;
        // Codes 0 to 5 map in order to creativeId, onAdStart, the single-argument onAdEnd,
        // onAdClick, onAdLeftApplication and onAdRewarded; for example, 3 calls onAdClick.
        switch (eventType) {
            case 0:
                ((PlayAdCallback) callbackHolder.callback).creativeId(placementId);
                return;
            case 1:
                ((PlayAdCallback) callbackHolder.callback).onAdStart(placementId);
                return;
            case 2:
                ((PlayAdCallback) callbackHolder.callback).onAdEnd(placementId);
                return;
            case 3:
                ((PlayAdCallback) callbackHolder.callback).onAdClick(placementId);
                return;
            case 4:
                ((PlayAdCallback) callbackHolder.callback).onAdLeftApplication(placementId);
                return;
            case 5:
                ((PlayAdCallback) callbackHolder.callback).onAdRewarded(placementId);
                return;
            // Any other code, including negatives and values above 5, falls through to onAdViewed,
            // so an unknown code never raises an error.
            default:
                ((PlayAdCallback) callbackHolder.callback).onAdViewed(placementId);
                return;
        }
    }
}
