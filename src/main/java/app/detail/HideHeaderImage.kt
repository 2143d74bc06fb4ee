/*
 * Hides the activity's header image, switching to the main dispatcher first.
 */
package app.detail

import android.view.View
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

suspend fun BaseDetailActivity.hideHeaderImage() = withContext(Dispatchers.Main.immediate){
    headerImage!!.setVisibility(View.GONE)
}
