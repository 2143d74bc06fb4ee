package app.detail

import androidx.lifecycle.lifecycleScope
import com.sylerel.medical.app.data.models.Detail

class DetailMessageHandler(
    private val viewModel: BaseDetailActivity,
    private val kind: Int
) : (Any) -> Unit {
    @Suppress("UNCHECKED_CAST")
    override fun invoke(default: Any) {
        // Kind 0 expects a Detail and any other kind a String. A wrong payload type throws
        // ClassCastException.
        when (kind) {
            0 -> {
                val pdfData = default as Detail
                // The export runs only while the activity is resumed and is suspended when it
                // pauses.
                viewModel.lifecycleScope.launchWhenResumed {
                    pdfExportTask(pdfData, viewModel) }
            }
            else -> {
                io.sentry.hints.e_2.m(
                    viewModel,
                    default as String
                )
            }
        }
    }
}
