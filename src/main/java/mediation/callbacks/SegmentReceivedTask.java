/*
 * When run, passes segment to onSegmentReceived on listener.d. A null or empty segment is dropped
 * and the listener is not touched.
 */
package mediation.callbacks;

import android.text.TextUtils;

public final class SegmentReceivedTask implements Runnable {
    public com.ironsource.mediationsdk.sdk.i_2 listener;
    public String segment;

    @Override
    public final void run() {
        String segment = this.segment;
        if (TextUtils.isEmpty(segment)) {
            return;
        }
        this.listener.d.onSegmentReceived(segment);
    }
}
