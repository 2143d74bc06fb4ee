package io.buffer;

import java.io.Closeable;

/**
 * Origin of bytes that read moves into a BufferedSource, with its own timeout.
 */
public interface ByteSource extends Closeable {
    long read(BufferedSource bufferedSource, long j);

    BannerCallback timeout();
}
