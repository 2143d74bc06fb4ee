/*
 * Builds and shows the dialog, then makes the links in its message text clickable.
 */
package app.mainscreen

import android.text.method.LinkMovementMethod
import android.widget.TextView
import androidx.appcompat.app.AlertDialog

suspend fun AlertDialog.Builder.showLinkDialog() {
    val dialog = create()

    // The message view is looked up after show, once the dialog content exists; a null view is
    // skipped.
    dialog.show()

    //enables to click on links in message
    (dialog.findViewById(android.R.id.message) as TextView?)?.movementMethod =
        LinkMovementMethod.getInstance()
}
