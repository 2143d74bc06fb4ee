package app.detail

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * Runs processItemsBlock on the Default pool; the caller suspends until it finishes.
 */
suspend fun BaseDetailActivity.pageLoadCoroutine(pageId: Int) {
    withContext(Dispatchers.Default) {
        processItemsBlock(pageId)
    }
}
