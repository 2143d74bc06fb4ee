/*
 * When run, passes the available flag to onRewardedVideoAvailabilityChanged on listener.a_5, so
 * listener must be set first.
 */
package mediation.callbacks;

public final class RewardedVideoAvailabilityTask implements Runnable {
    public boolean available;
    public com.ironsource.mediationsdk.sdk.i_2 listener;

    @Override
    public final void run() {
        this.listener.a_5.onRewardedVideoAvailabilityChanged(this.available);
    }
}
