/*
 * Handles a payload according to its kind: kind 0 treats it as a Detail and prepares the PDF and
 * header, while any other kind shows it as a short toast.
 */
package app.detail

import android.widget.Toast
import androidx.lifecycle.lifecycleScope
import com.sylerel.medical.app.data.models.Detail

class DetailMessageHandler(
    private val activity: BaseDetailActivity,
    private val kind: Int
) : (Any) -> Unit {
    @Suppress("UNCHECKED_CAST")
    override fun invoke(default: Any) {
        when (kind) {
            0 -> {
                val detail = default as Detail
                // launchWhenResumed holds the work until the activity is resumed.
                activity.lifecycleScope.launchWhenResumed {
                    activity.preparePdfAndHeader(detail) }
            }
            else -> {
                Toast.makeText(
                    activity,
                    default as String,
                    Toast.LENGTH_SHORT
                ).show()
            }
        }
    }
}
