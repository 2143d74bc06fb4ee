/*
 * Pairs an original request body with its compressed bytes, reporting the original media type but
 * the compressed length.
 */
package com.vungle.warren;

import java.io.IOException;

import okhttp3.MediaType;
import okhttp3.RequestBody;

/**
 * Request body that writes the already compressed bytes held in the buffer.
 */
public final class GzipRequestBody extends RequestBody {
    public final RequestBody body;
    public final okio.Buffer buffer;

    public GzipRequestBody(RequestBody requestBody, okio.Buffer compressed) {
        this.body = requestBody;
        this.buffer = compressed;
    }

    @Override
    public final long contentLength() {
        // This length is exact because the compressed bytes were fully produced before this body
        // was built.
        return this.buffer.size();
    }

    @Override
    public final MediaType contentType() {
        return this.body.contentType();
    }

    @Override
    public final void writeTo(okio.BufferedSink sink) throws IOException {
        // snapshot copies the buffer contents without consuming them, so the body can be written
        // again, for example on a retried request, with the same length.
        sink.write(this.buffer.snapshot());
    }
}
