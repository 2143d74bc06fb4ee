/*
 * Encodes and decodes Base64 with Android's default flags, which pad and line-wrap output. decode2
 * ignores its key.
 */
package com.appodeal.ads.modules.libs.network.encoders

import android.util.Base64

internal object Base64Encoder: CodecBase, Codec {

    override fun encode2(data: ByteArray): ByteArray =
        Base64.encode(data, Base64.DEFAULT)

    override fun decode2(key: String, data: ByteArray): ByteArray =
        Base64.decode(data, Base64.DEFAULT)

    override fun getDefaultParams(): Map<String, Any?> =
        emptyMap()
}
