/*
 * Inflates a gzip byte array fully in memory and returns the result decoded as UTF-8 text.
 */
package app.misc

import java.io.ByteArrayInputStream
import java.io.ByteArrayOutputStream
import java.io.IOException
import java.util.zip.GZIPInputStream

object GzipUtil {
    @Throws(IOException::class)
    fun decompress(compressed: ByteArray): String {
        return ByteArrayInputStream(compressed).use { bis ->
            val compHint = compressed.size
            // The read buffer is at least 65 KiB, or the compressed size if larger; a 100-byte
            // input still gets 66560 bytes.
            val sizeHint = if(compHint > 1024*65) compHint else 1024*65
            val buffer = ByteArray(sizeHint)
            val baos = ByteArrayOutputStream()
            GZIPInputStream(bis).use { gis ->
                var read: Int
                // read returns -1 at end of stream, which ends the loop.
                while ((gis.read(buffer).also { read = it }) > 0) {
                    baos.write(buffer, 0, read)
                }
            }
            baos.close()
            bis.close()
            baos.toString("UTF-8")
        }
    }
}
