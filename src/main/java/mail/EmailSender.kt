package mail

import android.app.Activity
import android.content.ActivityNotFoundException
import android.content.Intent
import android.net.Uri
import android.widget.Toast

/**
 * Opens the user's mail app with a message to the support address (ACTION_SENDTO, mailto).
 */
object EmailSender {
    /**
     * [topic] names what the message is about (e.g. "<lang>/<term>"); it goes into the subject.
     */
    @JvmStatic
    fun sendEmail(activity: Activity, to: String, subject: String, topic: String?, body: String?) {
        val fullSubject = if (topic.isNullOrEmpty()) subject else "$subject: $topic"
        val intent = Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:"))
        intent.putExtra(Intent.EXTRA_EMAIL, arrayOf(to))
        intent.putExtra(Intent.EXTRA_SUBJECT, fullSubject)
        intent.putExtra(Intent.EXTRA_TEXT, body ?: "")
        try {
            activity.startActivity(intent)
        } catch (e: ActivityNotFoundException) {
            Toast.makeText(activity, e.message ?: to, Toast.LENGTH_SHORT).show()
        }
    }
}
