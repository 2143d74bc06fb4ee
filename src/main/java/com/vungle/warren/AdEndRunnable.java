/*
 * Captures the outcome of an ad's end so it can be run later as a task, which then reports the
 * placement id and the completion and reward flags to the holder's PlayAdCallback.
 */
package com.vungle.warren;

public final class AdEndRunnable implements Runnable {
    public final boolean completed, rewarded;
    public final CallbackHolder holder;
    public final String placementId;

    public AdEndRunnable(CallbackHolder callbackHolder, String placementId, boolean completed, boolean rewarded) {
        this.holder = callbackHolder;
        this.placementId = placementId;
        this.completed = completed;
        this.rewarded = rewarded;
    }

    @Override
    public final void run() {
        ((PlayAdCallback) this.holder.callback).onAdEnd(this.placementId, this.completed, this.rewarded);
    }
}
