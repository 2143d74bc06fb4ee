// Stand-in for Firebase In-App Messaging (com.google.firebase:firebase-inappmessaging-display): no campaigns here, so a trigger shows nothing.
package com.google.firebase.inappmessaging;

import android.util.Log;

public class FirebaseInAppMessaging {
    private static FirebaseInAppMessaging instance;

    public static synchronized FirebaseInAppMessaging getInstance() {
        if (instance == null) instance = new FirebaseInAppMessaging();
        return instance;
    }

    public void triggerEvent(String eventName) {
        Log.d("FirebaseInAppMessaging", "triggerEvent " + eventName);
    }
}
