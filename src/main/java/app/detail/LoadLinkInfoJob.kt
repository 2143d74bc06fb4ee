/*
 * Runs a blocking repository lookup for the link and publishes the result to the view model's
 * LiveData. It uses postValue because LinkPreviewViewModel runs it on a background executor.
 */
package app.detail

import app.misc.AppLog
import com.sylerel.medical.app.data.databases.RepoItems

/**
 * Loads the link info for [url] and posts it to the view model.
 */
class LoadLinkInfoJob(
    private val url: String,
    private val viewModel: LinkPreviewViewModel,
    private val articleName: String
) {

    fun run() {
        try {
            val linkInfo = RepoItems.getLinkInfo(url)

            with(viewModel) {
                articleData.postValue(
                    StateLinkPreview(
                        nameArticleFrom = articleName,
                        url = url,
                        linkInfo = linkInfo,
                    )
                )
            }
        } catch (e: Exception) {
            // Any exception from the lookup is only logged. articleData gets no new value, so
            // observers keep the previous state.
            AppLog.e(TAG, "Failed to load data from db", e)
        }
    }

    private companion object {
        private const val TAG = "LinkPreviewViewModel"
    }

}
