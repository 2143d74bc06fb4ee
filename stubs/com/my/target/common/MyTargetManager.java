// Stand-in for the myTarget SDK's MyTargetManager (com.my.target:mytarget-sdk): nothing to initialise here.
package com.my.target.common;

import android.content.Context;

public final class MyTargetManager {
    private MyTargetManager() {}

    public static void initSdk(Context context) {}
}
