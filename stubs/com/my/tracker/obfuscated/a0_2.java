// Stand-in for an internal class of the MyTracker SDK (com.my.tracker:mytracker-sdk, obfuscated name a0_2): the SDK is not in the build, so its start-up step does nothing.
package com.my.tracker.obfuscated;

import android.content.Context;

public final class a0_2 {
    private a0_2() {}

    public static void e(Context context) {}
}
