/*
 * Gates the caller's next step behind privacy-policy consent. If consent is already recorded, the
 * callback runs at once. Otherwise a non-cancelable dialog built from string resources offers
 * accept and decline listeners, and the accept listener receives the callback. Only the final show
 * step switches to the main dispatcher.
 */
package app.mainscreen

import android.text.Html
import android.text.method.LinkMovementMethod
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import com.sylerel.medical.app.data.models.StaticData
import com.soft24hours.dictionary.terms.legal.terminology.offline.R
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * Shows the privacy-policy consent dialog unless [StaticData.isConsentPrivacyPolicy]
 * is already set; in that case [onAccepted] is called directly.
 * The dialog itself is shown on the main thread.
 */
internal suspend fun MainScreenActivity.showPrivacyPolicyDialog(onAccepted: () -> Unit) {
    // A finishing activity gets neither the dialog nor the callback.
    if (isFinishing) return
    if (StaticData.isConsentPrivacyPolicy) {
        onAccepted()
        return
    }

    val builder = AlertDialog.Builder(this)
    // Because the dialog is not cancelable, the user must press one of the two buttons to close
    // it.
    builder
        .setMessage(
            Html.fromHtml(
                this@showPrivacyPolicyDialog.getString(
                    R.string.privacy_policy_dialog_text,
                    "https://policy.example/PrivacyPolicy.html"
                )
            )
        )
        .setTitle(R.string.privacy_policy_dialog_title)
        .setPositiveButton(
            R.string.privacy_policy_dialog_ok,
            PrivacyAcceptListener(this, onAccepted)
        )
        .setNegativeButton(
            R.string.privacy_policy_dialog_cancel,
            PrivacyDeclineListener(this)
        )
        .setCancelable(false)

    withContext(Dispatchers.Main.immediate) {
        // Setting LinkMovementMethod on the shown dialog's message view makes the HTML links
        // tappable.
        builder.show().also { dialog ->
            dialog.findViewById<TextView>(android.R.id.message)
                ?.movementMethod =
                LinkMovementMethod.getInstance()
        }
    }
}
