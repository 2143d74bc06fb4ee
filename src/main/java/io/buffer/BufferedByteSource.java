/*
 * Read-side interface that extends ByteSource and ReadableByteChannel and exposes its Buffer. It
 * offers typed reads of bytes, numbers, strings and lines, plus search, range comparison, option
 * selection and a peek view.
 */
package io.buffer;

import java.io.EOFException;
import java.io.InputStream;
import java.nio.channels.ReadableByteChannel;
import java.nio.charset.Charset;

public interface BufferedByteSource extends ByteSource, ReadableByteChannel {
    Buffer buffer();

    boolean exhausted();

    void discard(long byteCount);

    boolean require(long byteCount);

    byte readByte();

    byte[] readByteArray();

    ByteString readByteString(long byteCount);

    ByteString readByteStringAll();

    /**
     * Only some reads declare EOFException, so callers of readDecimalLong, readFully, readFullyTo,
     * readHexadecimalLong, readLong and the line reads must handle it as a checked exception.
     */
    long readDecimalLong() throws EOFException;

    void readFully(byte[] sink) throws EOFException;

    void readFullyTo(Buffer sink, long byteCount) throws EOFException;

    long readHexadecimalLong() throws EOFException;

    int readInt();

    long readLong() throws EOFException;

    short readShort();

    String readString(Charset charset);

    String readUtf8Line(long limit) throws EOFException;

    String readUtf8LineStrict() throws EOFException;

    void skip(long byteCount);

    long indexOf(ByteString bytes);

    InputStream inputStream();

    long readAll(Buffer sink);

    /**
     * Matches against the ByteString entries of the given Options and returns an int.
     */
    int select(Options options);

    boolean rangeEquals(long offset, ByteString bytes);

    BufferedSourceImpl peek();
}
