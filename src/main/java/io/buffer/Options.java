/*
 * Read-only list view over a fixed array of ByteString segments, with an int directory array kept
 * alongside it. get and getSize read the array directly. contains, indexOf and lastIndexOf return
 * false or -1 for anything that is not a ByteString before deferring to the AbstractList search.
 * DEFAULT_VALUE is 0.
 */
package io.buffer;

import java.util.RandomAccess;

import kotlin.collections.AbstractList;

public final class Options extends AbstractList implements RandomAccess {
    public static final int DEFAULT_VALUE;
    public final ByteString[] segments;
    public final int[] directory;

    static {
        DEFAULT_VALUE = 0;
    }

    /**
     * Both arrays are stored as passed in, so later changes to them show through the list.
     */
    public Options(ByteString[] segments, int[] directory) {
        this.segments = segments;
        this.directory = directory;
    }

    @Override
    public final boolean contains(Object obj) {
        if (!(obj instanceof ByteString)) {
            return false;
        }
        return super.contains((ByteString) obj);
    }

    public final ByteString[] getSegments() {
        return this.segments;
    }

    @Override
    public final Object get(int index) {
        // An index outside 0 to getSize() - 1 throws ArrayIndexOutOfBoundsException.
        return this.segments[index];
    }

    @Override
    public final int getSize() {
        return this.segments.length;
    }

    @Override
    public final int indexOf(Object obj) {
        if (!(obj instanceof ByteString)) {
            return -1;
        }
        return super.indexOf((ByteString) obj);
    }

    @Override
    public final int lastIndexOf(Object obj) {
        if (!(obj instanceof ByteString)) {
            return -1;
        }
        return super.lastIndexOf((ByteString) obj);
    }
}
