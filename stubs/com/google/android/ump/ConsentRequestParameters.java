// Stand-in for Google's User Messaging Platform ConsentRequestParameters (com.google.android.ump:user-messaging-platform).
package com.google.android.ump;

public final class ConsentRequestParameters {
    private ConsentRequestParameters() {
    }

    public static final class Builder {
        /**
         * Ignores the value, which the real builder keeps for the consent request.
         */
        public Builder setTagForUnderAgeOfConsent(boolean value) {
            return this;
        }

        public ConsentRequestParameters build() {
            return new ConsentRequestParameters();
        }
    }
}
