package app.detail

import androidx.lifecycle.lifecycleScope

fun BaseDetailActivity.resumedLoadAction(pageId: Int) {
    // The body runs only while the activity is at least resumed and pauses otherwise.
    lifecycleScope.launchWhenResumed {
        pageLoadCoroutine(pageId)
    }
}
