package app.buffer

import io.buffer.Buffer
import io.buffer.Segment
import io.buffer.Options

object BufferUtil {
    /** Returns true if the range in this buffer starting at `segmentPos` in `segment` is equal to `bytes[1..bytesLimit)`.  */
    fun rangeEquals(
        segment: Segment,
        segmentPos: Int,
        bytes: ByteArray,
        bytesLimit: Int
    ): Boolean {
        // The caller has already matched the first byte, so comparison starts at index 1. The
        // buffer must hold at least bytesLimit bytes from segmentPos, or the next!! below throws.
        var seg: Segment = segment
        var pos = segmentPos
        var limit = seg.limit
        var data: ByteArray = seg.data

        var i = 1 // Already checked first byte.
        while (i < bytesLimit) {
            // The current segment is used up, so continue at the next one's readable window [pos,
            // limit).
            if (pos == limit) {
                seg = seg.next!!
                data = seg.data
                pos = seg.pos
                limit = seg.limit
            }
            if (data[pos] != bytes[i]) return false
            pos++
            i++
        }

        return true
    }

    /**
     * Reads the line ending at `newline` and removes it from the buffer together with its `\r\n` or `\n`.
     */
    fun readUtf8Line(source: Buffer, newline: Long): String {
        val result: String
        // The newline > 0 check keeps getByte from reading index -1. For example, "ab\r\n" has
        // newline 3, so 2 bytes are read and 2 skipped.
        if (newline > 0 && source.getByte(newline - 1) == '\r'.code.toByte()) {
            // Read everything until '\r\n', then skip the '\r\n'.
            result = source.readString(newline - 1, Charsets.UTF_8)
            source.skip(2L)
        } else {
            // Read everything until '\n', which might be the last byte of the buffer.
            result = source.readString(newline, Charsets.UTF_8)
            source.skip(1L)
        }
        return result
    }

    /**
     * Returns the index of the option in [options] that the buffered bytes start with, or -1 if none
     * matches. Returns -2 instead when [selectTruncated] is set and the buffer ends before a match is decided.
     */
    fun select(
        source: Buffer,
        options: Options,
        selectTruncated: Boolean
    ): Int {
        // An empty buffer has no head. It counts as truncated because more input could still
        // match.
        val head: Segment = source.head ?: return if (selectTruncated) -2 else -1

        var data: ByteArray = head.data
        var pos: Int = head.pos
        var limit: Int = head.limit

        // Each trie node starts with scanOrSelect and possibleSelection. A negative scanOrSelect
        // is a scan node of that many literal bytes. A non-negative one is a select node of that
        // many candidate bytes, followed by the same number of next steps. A next step >= 0 is an
        // option index; a negative one is the negated trie position of the next node.
        val trie: IntArray = options.directory
        var segment: Segment? = head
        var selection = -1
        var triePos = 0
        loop@ while (true) {
            val scanOrSelect = trie[triePos++]
            val possibleSelection = trie[triePos++]
            // Keeps the last option whose bytes were a full prefix, so a later mismatch falls back
            // to it.
            if (possibleSelection != -1) selection = possibleSelection
            // Checked after reading possibleSelection, so an option that ends exactly at the end
            // of the buffer is still recorded.
            if (segment == null) break

            if (scanOrSelect < 0) {
                // Scan a term trie node.
                val trieLimit = triePos + -scanOrSelect
                while (true) {
                    val b = data[pos++].toInt() and 0xff
                    val segmentIndex = triePos
                    triePos++
                    if (b != trie[segmentIndex]) {
                        return selection // Fail 'cause we found a mismatch.
                    }
                    val scanComplete = triePos == trieLimit

                    // Advance to the next segment if this one is exhausted.
                    if (pos == limit) {
                        segment = segment!!.next!!
                        pos = segment.pos
                        data = segment.data
                        limit = segment.limit
                        // Segments link in a ring, so returning to head means every buffered byte
                        // has been read.
                        if (segment === head) {
                            if (!scanComplete) break@loop // We were exhausted before the scan completed.
                            segment = null // We were exhausted at the end of the scan.
                        }
                    }

                    if (scanComplete) {
                        val nextStep = trie[triePos]
                        if (nextStep >= 0) return nextStep // Found a matching index!
                        triePos = -nextStep
                        break
                    }
                }
            } else {
                // Select a term index.
                val b = data[pos++].toInt() and 0xff
                val end = triePos + scanOrSelect
                while (true) {
                    if (triePos == end) return selection // Fail 'cause we didn't find a match.

                    if (b == trie[triePos]) {
                        val nextStep = trie[triePos + scanOrSelect]

                        // Advance to the next segment if this one is exhausted.
                        if (pos == limit) {
                            segment = segment!!.next!!
                            pos = segment.pos
                            data = segment.data
                            limit = segment.limit
                            if (segment === head) {
                                segment = null // No more segments! The next trie node will be our last.
                            }
                        }

                        if (nextStep >= 0) return nextStep // Found a matching index!
                        triePos = -nextStep
                        break
                    } else {
                        triePos++
                    }
                }
            }
        }

        // This is reached only when the buffered bytes run out before a decision. -2 tells the
        // caller that more data could change the answer.
        return if (selectTruncated) -2 else selection
    }

    /**
     * Lowercase hex: a nibble value 0..15 indexes its ASCII digit.
     */
    val HEX_DIGITS = "0123456789abcdef".toByteArray()
}
