package app.deeplink

import android.app.Activity
import android.content.Intent
import android.net.Uri
import com.google.firebase.dynamiclinks.PendingDynamicLinkData
import com.sylerel.medical.app.ui.splashscreen.FirstPrepare

/**
 * Opens the page a deep link names, then finishes the deep-link screen. The page name is the
 * link's page_name parameter; the app starts through its launcher, which prepares the database
 * and opens the term list filtered by that name. Without a page name the plain list opens.
 */
class DeepLinkRouter(
    private val intent: Intent,
    private val activity: Activity,
) : (Any?) -> Unit {

    override fun invoke(result: Any?) {
        val link: Uri? = (result as? PendingDynamicLinkData)?.link ?: intent.data
        openList(activity, pageNameOf(link))
    }

    companion object {
        @JvmStatic
        fun pageNameOf(link: Uri?): String? {
            if (link == null || link.isOpaque) return null
            return link.getQueryParameter("page_name")?.trim()?.takeIf { it.isNotEmpty() }
        }

        @JvmStatic
        fun openList(activity: Activity, pageName: String?) {
            val start = Intent(activity, FirstPrepare::class.java)
            if (pageName != null) {
                start.putExtra("page_name", pageName)
            }
            start.flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK
            activity.startActivity(start)
            activity.finish()
        }
    }
}
