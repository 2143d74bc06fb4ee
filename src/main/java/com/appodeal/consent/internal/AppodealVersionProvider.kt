/*
 * Reads the SDK version through reflection on Appodeal.getVersion; any failure or non-string
 * result yields an empty string.
 */
package com.appodeal.consent.internal

import com.appodeal.ads.Appodeal

object AppodealVersionProvider : () -> String {

    override fun invoke(): String {
        return runCatching {
            val getVersionMethod = Appodeal::class.java.getDeclaredMethod("getVersion")
            val version = getVersionMethod.invoke(null)
            version as? String
        }.getOrNull().orEmpty()
    }
}
