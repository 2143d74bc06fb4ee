package io.buffer;

import java.io.Closeable;
import java.io.Flushable;
import java.io.IOException;

/**
 * Destination for bytes taken from a Buffer, with its own timeout.
 */
public interface ByteSink extends Closeable, Flushable {
    @Override
    void close();

    @Override
    void flush() throws IOException;

    Timeout timeout();

    void write(Buffer source, long byteCount);
}
