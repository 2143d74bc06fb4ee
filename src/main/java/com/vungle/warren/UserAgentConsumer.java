/*
 * Receives a user-agent string and stores it on the owning AdManager.
 */
package com.vungle.warren;

import android.util.Log;

import androidx.core.util.Consumer;

public final class UserAgentConsumer implements Consumer {
    public final AdManager owner;

    public UserAgentConsumer(AdManager adManager) {
        this.owner = adManager;
    }

    @Override
    public final void accept(Object o) {
        String userAgent = (String) o;
        // A null result only logs, and the AdManager keeps whatever userAgent value it had before.
        if (userAgent == null) {
            Log.e("com.vungle.warren.w1", "Cannot Get UserAgent. Setting Default Device UserAgent");
            return;
        }
        this.owner.userAgent = userAgent;
    }
}
