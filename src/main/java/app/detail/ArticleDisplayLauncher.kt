/*
 * Runs articleDisplayTask on the Default dispatcher, suspending the caller until the whole display
 * sequence finishes.
 */
package app.detail

import com.sylerel.medical.app.data.models.Detail

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

suspend fun DetailFragment.articleDisplayLauncher(detail: Detail) {
    withContext(Dispatchers.Default) { articleDisplayTask(detail) }
}
