package io.buffer;

import java.io.EOFException;
import java.io.InputStream;
import java.nio.channels.ReadableByteChannel;
import java.nio.charset.Charset;

/**
 * Also a ReadableByteChannel, with typed reads over its own buffer.
 */
public interface BufferedByteSource extends ByteSource, ReadableByteChannel {
    BufferedSource buffer();

    boolean exhausted();

    void discard(long j);

    boolean require(long j);

    byte readByte();

    byte[] readByteArray();

    LoadResult readByteString(long j);

    LoadResult readByteStringAll();

    long readDecimalLong() throws EOFException;

    /**
     * readFully, readFullyTo and the long and line readers declare EOFException for input that
     * ends too soon.
     */
    void readFully(byte[] bArr) throws EOFException;

    void readFullyTo(BufferedSource bufferedSource, long j) throws EOFException;

    long readHexadecimalLong() throws EOFException;

    int readInt();

    long readLong() throws EOFException;

    short readShort();

    String readString(Charset charset);

    String readUtf8Line(long j) throws EOFException;

    String readUtf8LineStrict() throws EOFException;

    void skip(long j);

    long indexOf(LoadResult byteString);

    InputStream inputStream();

    long readAll(BufferedSource bufferedSource);

    int select(SegmentedByteString segmentedByteString);

    boolean rangeEquals(long j, LoadResult loadResult);

    BufferedSourceImpl peek();
}
