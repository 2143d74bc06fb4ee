/*
 * Timer task that, each time it runs, logs the result of e_2's c("") at verbose level and then
 * hands the same e_2 instance to a ReportRunnable on AsyncTask's shared executor, so the timer
 * thread returns right away.
 */
package app.ads;

import android.os.AsyncTask;

import com.ironsource.mediationsdk.adunit.c.e_2;
import com.ironsource.mediationsdk.logger.IronLog;

import java.util.TimerTask;

public final class ReportTask extends TimerTask {
    public final e_2 owner;

    public ReportTask(e_2 owner) {
        super();
        this.owner = owner;
    }

    @Override
    public final void run() {
        e_2 instance = this.owner;
        instance.getClass();
        IronLog.INTERNAL.verbose(instance.c(""));
        ReportRunnable runnable = new ReportRunnable();
        runnable.owner = instance;
        AsyncTask.execute(runnable);
    }
}
