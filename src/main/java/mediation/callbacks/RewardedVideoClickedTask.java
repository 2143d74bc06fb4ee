/*
 * When run, passes placement to onRewardedVideoAdClicked on listener.a_5, so both fields must be
 * set before it runs.
 */
package mediation.callbacks;

import com.ironsource.mediationsdk.model.Placement;

public final class RewardedVideoClickedTask implements Runnable {
    public com.ironsource.mediationsdk.sdk.i_2 listener;
    public Placement placement;

    @Override
    public final void run() {
        this.listener.a_5.onRewardedVideoAdClicked(this.placement);
    }
}
