package io.buffer;

import java.io.IOException;
import java.nio.channels.WritableByteChannel;

/**
 * Also a WritableByteChannel. Each write returns a BufferedByteSink, so calls can be chained in
 * one expression.
 */
public interface BufferedByteSink extends ByteSink, WritableByteChannel {
    BufferedSource buffer();

    BufferedByteSink emit();

    BufferedByteSink emitCompleteSegments();

    @Override
    void flush() throws IOException;

    BufferedByteSink write(byte[] bArr);

    BufferedByteSink write(byte[] bArr, int i, int i2);

    long writeAll(ByteSource byteSource);

    BufferedByteSink writeByte(int i);

    BufferedByteSink writeByteString(LoadResult loadResult);

    BufferedByteSink writeDecimalLong(long j);

    BufferedByteSink writeHexadecimalLong(long j);

    BufferedByteSink writeInt(int i);

    BufferedByteSink writeShort(int i);

    BufferedByteSink writeUtf8(String str);
}
