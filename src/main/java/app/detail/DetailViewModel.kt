package app.detail

import android.app.Application
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.MutableLiveData

class DetailViewModel(application: Application) : AndroidViewModel(application) {
    /**
     * Holds null until LoadLinkInfoJob posts a state.
     */
    val articleData = MutableLiveData<LinkPreviewState?>()
}
