/*
 * A thread with its own Looper, whose handler stays null until run has prepared the looper and
 * started looping.
 */
package mediation.callbacks;

import android.os.Handler;
import android.os.Looper;

public final class LooperThread extends Thread {
    public Handler handler;

    @Override
    public final void run() {
        Looper.prepare();
        this.handler = new Handler();
        Looper.loop();
    }
}
