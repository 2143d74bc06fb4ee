package app.detail

import android.app.Application
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.MutableLiveData
import app.misc.BackgroundExecutor

class LinkPreviewViewModel(application: Application) : AndroidViewModel(application) {
    /**
     * Holds null until LoadLinkInfoJob posts a state.
     */
    val articleData = MutableLiveData<StateLinkPreview?>()

    /**
     * Reads the link's info off the main thread and posts it to [articleData].
     */
    fun getLinkInfo(url: String, articleName: String) {
        BackgroundExecutor.get().execute { LoadLinkInfoJob(url, this, articleName).run() }
    }
}
