/*
 * OkHttp interceptor that gzips each outgoing body into memory and sends it as a GzipRequestBody
 * under a Content-Encoding gzip header.
 */
package com.vungle.warren;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * Gzip-compresses request bodies that do not already declare a Content-Encoding.
 */
public final class GzipRequestInterceptor implements Interceptor {
    @Override
    public final Response intercept(Interceptor.Chain chain) throws IOException {
        Request request = chain.request();
        // Requests without a body, or that already declare an encoding, pass through untouched so
        // nothing is encoded twice.
        if (request.body() == null || request.header("Content-Encoding") != null) {
            return chain.proceed(request);
        }
        Request.Builder builder = request.newBuilder().header("Content-Encoding", "gzip");
        // Keeps the original method, so only the body and the header change.
        String method = request.method();
        RequestBody body = request.body();
        final okio.Buffer buffer = new okio.Buffer();
        okio.BufferedSink bufferSink = okio.Okio.buffer(new okio.GzipSink(buffer));
        body.writeTo(bufferSink);
        // Closing flushes the gzip trailer into the buffer; without it the body would be truncated
        // and its reported length too small.
        bufferSink.close();
        return chain.proceed(builder.method(method, new GzipRequestBody(body, buffer)).build());
    }
}
