package dialog.export

import android.content.ContentResolver
import android.database.Cursor
import android.net.Uri
import app.dictionary.database.ExportType
import com.google.gson.Gson
import com.google.gson.JsonParseException
import com.sylerel.medical.app.data.databases.RepoItems
import java.io.IOException
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.catch
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.flow.flowOn

/**
 * Writes a list (favourites, history, watch later) to a file and reads it back. The file is plain
 * JSON: `{"type": "favorites", "items": ["<url>", ...]}`, the entries by their URL, history newest
 * first.
 */
class ListTransfer(private val resolver: ContentResolver) {

    /** The file's content; fields a file lacks stay null. */
    class ExportFile(
        val type: String? = null,
        val items: List<String>? = null,
    )

    fun export(type: ExportType, uri: Uri): Flow<ProgressState> = flow {
        val items = currentUrls(type)
        emit(ProgressUpdate(0, items.size))
        val json = Gson().toJson(ExportFile(type.value, items))
        val stream = resolver.openOutputStream(uri, "wt") ?: throw IOException("Cannot write $uri")
        stream.bufferedWriter(Charsets.UTF_8).use { it.write(json) }
        emit(ProgressUpdate(items.size, items.size))
        emit(CompletedState)
    }.catch { emit(ErrorState(it.message ?: it.javaClass.simpleName)) }.flowOn(Dispatchers.IO)

    /** Adds the file's entries to the list; entries already in it are left as they are. */
    fun import(type: ExportType, uri: Uri): Flow<ProgressState> = flow {
        val stream = resolver.openInputStream(uri) ?: throw IOException("Cannot read $uri")
        val text = stream.bufferedReader(Charsets.UTF_8).use { it.readText() }
        val file = try {
            Gson().fromJson(text, ExportFile::class.java)
        } catch (e: JsonParseException) {
            null
        }
        val items = file?.items
        if (file == null || file.type != type.value || items == null) {
            throw IOException("Not an export of ${type.value}")
        }
        val existing = currentUrls(type).toHashSet()
        // History is read newest first; adding the oldest first keeps that order.
        val ordered = if (type == ExportType.HISTORY) items.asReversed() else items
        emit(ProgressUpdate(0, ordered.size))
        ordered.forEachIndexed { index, url ->
            if (url.isNotEmpty() && existing.add(url)) {
                when (type) {
                    ExportType.FAVORITES -> RepoItems.addFavorite(url)
                    ExportType.HISTORY -> RepoItems.addHistoryByUrl(url)
                    ExportType.WATCH_LATER -> RepoItems.addWatchLaterByLink(url)
                }
            }
            emit(ProgressUpdate(index + 1, ordered.size))
        }
        emit(CompletedState)
    }.catch { emit(ErrorState(it.message ?: it.javaClass.simpleName)) }.flowOn(Dispatchers.IO)

    /** The URLs of the list's entries, in list order. */
    private fun currentUrls(type: ExportType): List<String> {
        val (cursor, column) = when (type) {
            ExportType.FAVORITES -> RepoItems.favoritesUrls() to "Url"
            ExportType.HISTORY -> RepoItems.historyUrls() to "Url"
            ExportType.WATCH_LATER -> RepoItems.watchLaterList() to "LinkUrl"
        }
        return cursor?.use { readColumn(it, column) } ?: emptyList()
    }

    private fun readColumn(cursor: Cursor, column: String): List<String> {
        val index = cursor.getColumnIndexOrThrow(column)
        val urls = ArrayList<String>()
        while (cursor.moveToNext()) {
            cursor.getString(index)?.let { urls.add(it) }
        }
        return urls
    }
}
