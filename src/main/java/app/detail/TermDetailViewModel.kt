package app.detail

import android.app.Application
import android.net.Uri
import android.os.Bundle
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import app.misc.AppLog
import app.misc.BackgroundExecutor
import com.sylerel.medical.app.data.databases.RepoItems
import com.sylerel.medical.app.data.models.Detail
import provider.ContentAuthority

/**
 * Loads the entry named by the extras ("item_id" or "url") once through the content provider.
 * [getDetail] gives the entry (null when it can't be read); [detailData] gets the same entry for
 * observers that combine it with the billing state.
 */
class TermDetailViewModel(application: Application) : AndroidViewModel(application) {
    private val detail = MutableLiveData<Detail?>()
    val detailData = MutableLiveData<Any>()
    private var loadedKey: String? = null

    fun getDetail(): LiveData<Detail?> = detail

    fun bind(extras: Bundle) = loadDetail(extras)

    fun loadDetail(extras: Bundle) {
        val key = if (extras.containsKey("item_id")) "detail/" + extras.getInt("item_id")
        else "detail_by_url/" + Uri.encode(extras.getString("url") ?: "")
        // The activity, its fragment and the gallery share this model: the same extras load once.
        if (key == loadedKey) return
        loadedKey = key
        BackgroundExecutor.get().execute {
            val loaded = try {
                readDetail(key)
            } catch (e: Exception) {
                AppLog.error(TAG, "loadDetail $key", e)
                null
            }
            detail.postValue(loaded)
            if (loaded != null) detailData.postValue(loaded)
        }
    }

    private fun readDetail(key: String): Detail? {
        val resolver = getApplication<Application>().contentResolver
        val row = resolver.query(Uri.parse("$BASE_URI/$key"), null, null, null, null)?.use {
            // Columns: _id, Name, Ext, SmallId, Ref, is_favorites, Url, KwRef
            if (!it.moveToFirst()) return null
            arrayOf(it.getInt(0).toString(), it.getString(1), it.getInt(4).toString(), it.getString(6), it.getString(7))
        } ?: return null
        val id = row[0]!!.toInt()
        val definition = resolver.query(Uri.parse("$BASE_URI/block_content/${row[2]}"), null, null, null, null)?.use {
            if (it.moveToFirst()) it.getString(0) else null
        } ?: ""
        val mainImage = resolver.query(Uri.parse("$BASE_URI/list_images4item/$id"), null, null, null, null)?.use {
            // Columns: _id, urlFull, urlSmall, urlDescription; the first image heads the page
            if (it.moveToFirst() && !it.isNull(1)) RepoItems.getValidMainImage(it.getString(1)) else null
        }
        return Detail(id, row[1] ?: "", definition, row[3], row[4] ?: "", mainImage)
    }

    companion object {
        private const val TAG = "TermDetailViewModel"
        const val BASE_URI = "content://" + ContentAuthority.AUTHORITY
    }
}
