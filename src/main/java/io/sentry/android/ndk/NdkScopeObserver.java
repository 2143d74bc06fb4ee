/*
 * Copies each breadcrumb into the native scope by turning its fields into plain strings and
 * passing them to one static native call. The constructor requires non-null options and creates
 * its own NativeScope. The options supply the serializer and logger that addBreadcrumb uses. Any
 * failure is logged at error level and is never thrown to the caller.
 */
package io.sentry.android.ndk;

import io.sentry.Breadcrumb;
import io.sentry.DateUtils;
import io.sentry.IScopeObserver;
import io.sentry.SentryLevel;
import io.sentry.SentryOptions;
import io.sentry.util.Objects;

import java.util.Date;
import java.util.Locale;
import java.util.Map;

public final class NdkScopeObserver implements IScopeObserver {
    public final INativeScope scope;
    public final SentryOptions options;

    public NdkScopeObserver(SentryOptions sentryOptions) {
        NativeScope nativeScope = new NativeScope();
        Objects.requireNonNull(sentryOptions, "The SentryOptions object is required.");
        this.options = sentryOptions;
        this.scope = nativeScope;
    }

    public final void addBreadcrumb(Breadcrumb breadcrumb) {
        SentryOptions sentryOptions = this.options;
        try {
            SentryLevel sentryLevel = breadcrumb.level;
            String data = null;
            // A level such as SentryLevel.WARNING becomes "warning" under the root locale, and a
            // null level is passed on as null.
            String lowerCase = sentryLevel != null ? sentryLevel.name().toLowerCase(Locale.ROOT) : null;
            String timestamp = DateUtils.getTimestamp((Date) breadcrumb.timestamp.clone());
            try {
                Map map = breadcrumb.data;
                // Data stays null when the map is empty or when serializing fails, and the
                // breadcrumb is still sent either way.
                if (!map.isEmpty()) {
                    data = sentryOptions.getSerializer().serialize(map);
                }
            } catch (Throwable th) {
                sentryOptions.getLogger().log(SentryLevel.ERROR, th, "Breadcrumb data is not serializable.");
            }
            INativeScope nativeScope = this.scope;
            String message = breadcrumb.message;
            String category = breadcrumb.category;
            String type = breadcrumb.type;
            ((NativeScope) nativeScope).getClass();
            NativeScope.nativeAddBreadcrumb(lowerCase, message, category, type, timestamp, data);
        } catch (Throwable th2) {
            sentryOptions.getLogger().log(SentryLevel.ERROR, th2, "Scope sync addBreadcrumb has an error.");
        }
    }
}
