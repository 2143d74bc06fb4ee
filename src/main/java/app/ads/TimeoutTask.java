/*
 * Timer task that calls e() on the b field of the object given at construction when it fires.
 */
package app.ads;

import java.util.TimerTask;

public final class TimeoutTask extends TimerTask {
    public final com.ironsource.mediationsdk.adunit.c.c owner;


    public TimeoutTask(com.ironsource.mediationsdk.adunit.c.c ad) {
        super();
        this.owner = ad;
    }

    @Override
    public final void run() {
        com.ironsource.mediationsdk.adunit.c.c instance = this.owner;

        instance.b.e();
    }
}
