package io.buffer;

import java.io.Closeable;

/**
 * Origin of bytes that read moves into a Buffer, with its own timeout.
 */
public interface ByteSource extends Closeable {
    long read(Buffer sink, long byteCount);

    Timeout timeout();
}
