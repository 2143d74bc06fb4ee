/*
 * When run, passes the available flag to onOfferwallAvailable on listener.c, so listener must be
 * set first.
 */
package mediation.callbacks;

public final class OfferwallAvailableTask implements Runnable {
    public boolean available;
    public com.ironsource.mediationsdk.sdk.i_2 listener;

    @Override
    public final void run() {
        this.listener.c.onOfferwallAvailable(this.available);
    }
}
