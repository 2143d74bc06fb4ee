/*
 * Streams a bundled asset through a pipe after undoing a repeating-key XOR, and reports a MIME
 * type for the container's url. writeDecryptedStream strips the asset prefix from the url to get a
 * relative path and opens the matching .bin asset. It XORs the data in 4096-byte chunks and writes
 * each chunk to the pipe. It owns the pipe and closes it on both success and failure, so the
 * reader always reaches end of stream.
 */
package com.sylerel.medical.app.data.models

import android.webkit.MimeTypeMap

import app.init.AppBootstrap

import app.misc.AppLog

import java.io.InputStream
import java.io.PipedOutputStream
import java.nio.charset.Charset

import kotlin.experimental.xor

class EncryptedFileContainer(private val url: String) {
    fun getMimeType(): String =
        MimeTypeMap.getFileExtensionFromUrl(url)?.let { ext ->
            MimeTypeMap.getSingleton().getMimeTypeFromExtension(ext.lowercase())
        } ?: "image/*"

    companion object {
        @JvmStatic
        fun writeDecryptedStream(pipeOut: PipedOutputStream, container: EncryptedFileContainer) {
            pipeOut.use { out ->
                var inputStream: InputStream? = null
                try {
                    val pathWithoutPrefix = container.url.replace(
                        "file:///android_asset/m/${StaticData.lang}"
                                + "/".toRegex(), ""
                    )

                    val context = AppBootstrap.getAppContext()
                    inputStream = context.assets.open(
                        "m/${StaticData.lang}" +
                                "/$pathWithoutPrefix.bin"
                    )

                    val packageName = context.packageName
                    val key = packageName.toByteArray(Charset.defaultCharset())

                    // The asset is XORed with the package name bytes as a repeating key
                    val buffer = ByteArray(4096)
                    var bytesRead = inputStream.read(buffer)
                    // index counts bytes across all chunks, so the key position carries over chunk
                    // borders instead of restarting at each read.
                    var index = 0
                    while (bytesRead != -1) {
                        for (i in 0 until bytesRead) {
                            buffer[i] = buffer[i] xor key[index % key.size]
                            ++index
                        }
                        out.write(buffer, 0, bytesRead)
                        bytesRead = inputStream.read(buffer)
                    }
                } catch (e: Exception) {
                    // Failures are only logged; the reader gets whatever was written before the
                    // error, then end of stream.
                    AppLog.error("EncryptedFile", "getDecryptedStream", e)
                } finally {
                    inputStream?.close()
                }
                // close marks the end of data for the connected PipedInputStream; use closes the
                // stream again on exit.
                out.flush()
                out.close()
            }
        }
    }
}
