/*
 * Writes the publisher's incentivized dialog texts and user id into one Cookie record with a fixed
 * id. It loads the existing record first, so repeated runs update that record instead of creating
 * another. All five values are written on every run, and null or empty inputs become an empty
 * string, so a run clears any earlier value for a field left blank.
 */
package com.vungle.warren;

import android.text.TextUtils;
import android.util.Log;

import com.vungle.warren.model.Cookie;
import com.vungle.warren.persistence.DatabaseHelper$DBException;

import storage.DataStore;

public final class SaveIncentivizedTextRunnable implements Runnable {
    public final String body;
    public final String closeText;
    public final String continueText;
    public final ServiceLocator serviceLocator;
    public final String title;
    public final String userId;

    public SaveIncentivizedTextRunnable(ServiceLocator serviceLocator, String title, String body, String continueText, String closeText, String userId) {
        this.serviceLocator = serviceLocator;
        this.title = title;
        this.body = body;
        this.continueText = continueText;
        this.closeText = closeText;
        this.userId = userId;
    }

    @Override
    public final void run() {
        // Returns without touching storage when the SDK is not initialized, so the texts are
        // dropped with only a log line.
        if (!Vungle.isInitialized()) {
            String TAG = Vungle.TAG;
            Log.e(TAG, "Vungle is not initialized");
            return;
        }
        DataStore dataStore = (DataStore) this.serviceLocator.getService(DataStore.class);
        Cookie cookie = (Cookie) dataStore.load(Cookie.class, "incentivizedTextSetByPub").get();
        if (cookie == null) {
            cookie = new Cookie("incentivizedTextSetByPub");
        }
        String title = this.title;
        // Shared default for every blank field. It is reassigned only at the user id step, which
        // comes last, so each earlier field sees the empty value.
        String fallback = "";
        if (TextUtils.isEmpty(title)) {
            title = fallback;
        }
        cookie.put(title, "title");
        String body = this.body;
        if (TextUtils.isEmpty(body)) {
            body = fallback;
        }
        cookie.put(body, "body");
        String continueText = this.continueText;
        if (TextUtils.isEmpty(continueText)) {
            continueText = fallback;
        }
        cookie.put(continueText, "continue");
        String closeText = this.closeText;
        if (TextUtils.isEmpty(closeText)) {
            closeText = fallback;
        }
        cookie.put(closeText, "close");
        // This test is the reverse of the ones above: fallback takes the user id only when one is
        // present.
        String userId = this.userId;
        if (!TextUtils.isEmpty(userId)) {
            fallback = userId;
        }
        cookie.put(fallback, "userID");
        // A database failure is logged and not rethrown, so callers get no sign that the save
        // failed.
        try {
            dataStore.save(cookie);
        } catch (DatabaseHelper$DBException e) {
            String TAG = Vungle.TAG;
            Log.e(TAG, "Cannot save incentivized cookie", e);
        }
    }
}
