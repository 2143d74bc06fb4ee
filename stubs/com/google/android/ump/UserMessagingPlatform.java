// Stand-in for Google's User Messaging Platform (com.google.android.ump:user-messaging-platform): a consent form is required until it has been shown once; showing it ends with consent given.
package com.google.android.ump;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;

public final class UserMessagingPlatform {
    static final String PREFS = "ump_stand_in";
    static final String KEY_STATUS = "consent_status";

    private UserMessagingPlatform() {}

    public interface OnConsentFormLoadSuccessListener {
        void onConsentFormLoadSuccess(ConsentForm form);
    }

    public interface OnConsentFormLoadFailureListener {
        void onConsentFormLoadFailure(FormError error);
    }

    static SharedPreferences prefs(Context context) {
        return context.getApplicationContext().getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    static void post(Runnable r) {
        new Handler(Looper.getMainLooper()).post(r);
    }

    public static ConsentInformation getConsentInformation(Context context) {
        return new ConsentInformationImpl(context.getApplicationContext());
    }

    public static void loadConsentForm(Context context, OnConsentFormLoadSuccessListener onSuccess,
                                       OnConsentFormLoadFailureListener onFailure) {
        final Context app = context.getApplicationContext();
        // The form shows nothing: showing it stores OBTAINED and dismisses with no error, whereas
        // the real form waits for the user's choice.
        post(() -> onSuccess.onConsentFormLoadSuccess((activity, listener) -> {
            prefs(app).edit().putInt(KEY_STATUS, ConsentInformation.ConsentStatus.OBTAINED).apply();
            post(() -> listener.onConsentFormDismissed(null));
        }));
    }

    private static final class ConsentInformationImpl implements ConsentInformation {
        private final Context context;

        ConsentInformationImpl(Context context) {
            this.context = context;
        }

        @Override
        public void requestConsentInfoUpdate(Activity activity, ConsentRequestParameters params,
                                             OnConsentInfoUpdateSuccessListener onSuccess,
                                             OnConsentInfoUpdateFailureListener onFailure) {
            // Always succeeds without any request; the real call fetches the status over the
            // network and can fail.
            post(onSuccess::onConsentInfoUpdateSuccess);
        }

        @Override
        public int getConsentStatus() {
            return prefs(context).getInt(KEY_STATUS, ConsentStatus.REQUIRED);
        }

        @Override
        public boolean isConsentFormAvailable() {
            return true;
        }
    }
}
