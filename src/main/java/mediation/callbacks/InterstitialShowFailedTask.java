/*
 * When run, passes error unchanged to onInterstitialAdShowFailed on listener.b, so both fields
 * must be set before it runs.
 */
package mediation.callbacks;

import com.ironsource.mediationsdk.logger.IronSourceError;

public final class InterstitialShowFailedTask implements Runnable {
    public com.ironsource.mediationsdk.sdk.i_2 listener;
    public IronSourceError error;

    @Override
    public final void run() {
        this.listener.b.onInterstitialAdShowFailed(this.error);
    }
}
