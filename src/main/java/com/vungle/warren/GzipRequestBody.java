package com.vungle.warren;

import okhttp3.MediaType;
import okhttp3.RequestBody;

/**
 * Request body that writes the already compressed bytes held in the buffer.
 */
public final class GzipRequestBody extends RequestBody {
    /**
     * Only the content type comes from the wrapped body. The length and the bytes written both
     * come from the buffer.
     */
    public final RequestBody body;
    public final e7.j_2 buffer;

    public GzipRequestBody(RequestBody requestBody, e7.j_2 compressed) {
        this.body = requestBody;
        this.buffer = compressed;
    }

    @Override
    public final long contentLength() {
        return this.buffer.d;
    }

    @Override
    public final MediaType contentType() {
        return this.body.contentType();
    }

    @Override
    public final void writeTo(e7.k_2 sink) {
        sink.Q(this.buffer.d0());
    }
}
