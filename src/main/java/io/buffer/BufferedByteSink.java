/*
 * Chainable sink interface. It extends ByteSink and WritableByteChannel and exposes its Buffer,
 * and each typed write and emit call returns the sink itself so calls can be chained. writeAll
 * takes a whole ByteSource and returns a long.
 */
package io.buffer;

import java.io.IOException;
import java.nio.channels.WritableByteChannel;

public interface BufferedByteSink extends ByteSink, WritableByteChannel {
    Buffer buffer();

    BufferedByteSink emit();

    BufferedByteSink emitCompleteSegments();

    @Override
    void flush() throws IOException;

    BufferedByteSink write(byte[] source);

    BufferedByteSink write(byte[] source, int offset, int byteCount);

    long writeAll(ByteSource source);

    BufferedByteSink writeByte(int b);

    BufferedByteSink writeByteString(ByteString byteString);

    BufferedByteSink writeDecimalLong(long v);

    BufferedByteSink writeHexadecimalLong(long v);

    BufferedByteSink writeInt(int i);

    BufferedByteSink writeShort(int s);

    BufferedByteSink writeUtf8(String string);
}
