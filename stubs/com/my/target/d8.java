// Stand-in for an internal class of the myTarget SDK (com.my.target:mytarget-sdk, obfuscated name d8): the SDK is not in the build, so its start-up step does nothing.
package com.my.target;

import android.content.Context;

public final class d8 {
    private d8() {}

    public static void a(Context context) {}
}
