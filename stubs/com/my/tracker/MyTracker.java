// Stand-in for the MyTracker analytics SDK (com.my.tracker:mytracker-sdk): nothing is sent; tracked events go to the log.
package com.my.tracker;

import android.util.Log;

import java.util.Map;

public final class MyTracker {
    private MyTracker() {}

    public static void trackEvent(String name, Map<String, String> eventParams) {
        Log.d("MyTracker", name + " " + eventParams);
    }
}
