/*
 * When run, calls onInterstitialAdClicked on listener.b, so listener must be set first.
 */
package mediation.callbacks;

public final class InterstitialClickedTask implements Runnable {
    public com.ironsource.mediationsdk.sdk.i_2 listener;

    @Override
    public final void run() {
        this.listener.b.onInterstitialAdClicked();
    }
}
