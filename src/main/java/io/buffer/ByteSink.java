package io.buffer;

import java.io.Closeable;
import java.io.Flushable;
import java.io.IOException;

/**
 * Destination for bytes taken from a BufferedSource, with its own timeout.
 */
public interface ByteSink extends Closeable, Flushable {
    @Override
    void close();

    @Override
    void flush() throws IOException;

    BannerCallback timeout();

    void write(BufferedSource bufferedSource, long j);
}
