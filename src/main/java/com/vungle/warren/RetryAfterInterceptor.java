/*
 * OkHttp interceptor that keeps per-path retry deadlines in the owner's retryAfterTimes map, keyed
 * by the encoded URL path, so requests to one path with different queries share one deadline.
 * Before sending, a deadline that has not yet passed cuts the call short. After a response, a
 * positive Retry-After on status 429, 500, 502 or 503 stores a new deadline.
 */
package com.vungle.warren;

import android.text.TextUtils;

import java.io.IOException;
import java.util.concurrent.TimeUnit;

import okhttp3.Interceptor;
import okhttp3.MediaType;
import okhttp3.Protocol;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

/**
 * Answers locally with a 500 while the server's Retry-After period for a path is still running,
 * and records new Retry-After periods from busy or failing responses.
 */
public final class RetryAfterInterceptor implements Interceptor {
    public final AdManager owner;

    public RetryAfterInterceptor(AdManager adManager) {
        this.owner = adManager;
    }

    @Override
    public final Response intercept(Interceptor.Chain chain) throws IOException {
        Request request = chain.request();
        String encodedPath = request.url().encodedPath();
        Long retryAt = (Long) this.owner.retryAfterTimes.get(encodedPath);
        if (retryAt != null) {
            long currentTimeMillis = System.currentTimeMillis();
            // Truncating to whole seconds counts less than one second left as expired: 999 ms
            // gives 0, so the entry is removed and the request goes out.
            long seconds = TimeUnit.MILLISECONDS.toSeconds(retryAt.longValue() - currentTimeMillis);
            if (seconds <= 0) {
                this.owner.retryAfterTimes.remove(encodedPath);
            } else {
                // The local reply carries the remaining seconds, for example 20 when a 30-second
                // deadline was set 10 seconds ago, so callers see the same shape as a real busy
                // response.
                return new Response.Builder().request(request).addHeader("Retry-After", String.valueOf(seconds)).code(500).protocol(Protocol.HTTP_1_1).message("Server is busy").body(ResponseBody.create(MediaType.parse("application/json; charset=utf-8"), "{\"Error\":\"Retry-After\"}")).build();
            }
        }
        Response response = chain.proceed(request);
        if (response == null) {
            return response;
        }
        int code = response.code();
        if (code == 429 || code == 500 || code == 502 || code == 503) {
            String retryAfter = response.headers().get("Retry-After");
            // A missing, non-numeric, zero or negative header leaves any stored deadline
            // unchanged.
            if (!TextUtils.isEmpty(retryAfter)) {
                try {
                    long retryAfterSeconds = Long.parseLong(retryAfter);
                    if (retryAfterSeconds > 0) {
                        // Stores an absolute time in milliseconds: Retry-After 30 received at time
                        // T becomes T plus 30000.
                        this.owner.retryAfterTimes.put(encodedPath, Long.valueOf((retryAfterSeconds * 1000) + System.currentTimeMillis()));
                    }
                } catch (NumberFormatException e) {
                }
            }
        }
        return response;
    }
}
