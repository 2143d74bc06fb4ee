package app.deeplink

import android.app.Activity
import app.misc.AppLog
import com.google.android.gms.tasks.OnFailureListener

/**
 * A link that can't be read is logged, and the plain term list opens.
 */
class DeepLinkFailureListener(private val activity: Activity) : OnFailureListener {
    override fun onFailure(e: Exception) {
        AppLog.error("DeepLinkActivity", "getDynamicLink failed", e)
        DeepLinkRouter.openList(activity, null)
    }
}
