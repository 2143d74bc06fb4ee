package common

import android.util.Base64
import java.io.IOException
import java.security.KeyFactory
import java.security.Signature
import java.security.spec.X509EncodedKeySpec

/** Checks a purchase's signature against the app's licence public key. */
object AppLogger2 {
    /** Base64 X.509 licence key of the store listing; this build ships none, so nothing verifies. */
    private const val PUBLIC_KEY = ""

    /** True only for a purchase whose [signature] over [signedData] verifies against the key. */
    @JvmStatic
    @Throws(IOException::class)
    fun verifyPurchase(signedData: String, signature: String): Boolean {
        if (PUBLIC_KEY.isEmpty() || signedData.isEmpty() || signature.isEmpty()) return false
        return try {
            val key = KeyFactory.getInstance("RSA")
                .generatePublic(X509EncodedKeySpec(Base64.decode(PUBLIC_KEY, Base64.DEFAULT)))
            val verifier = Signature.getInstance("SHA1withRSA")
            verifier.initVerify(key)
            verifier.update(signedData.toByteArray())
            verifier.verify(Base64.decode(signature, Base64.DEFAULT))
        } catch (e: Exception) {
            throw IOException("Invalid key or signature", e)
        }
    }
}
