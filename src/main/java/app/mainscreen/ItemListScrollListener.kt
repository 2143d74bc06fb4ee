/*
 * Scroll listener for the item list: scroll deltas go to a Glide preloader so upcoming images are
 * fetched, and every scroll state change hides the search view's soft keyboard while the host is
 * resumed.
 */
package app.mainscreen

import android.content.Context
import android.view.inputmethod.InputMethodManager
import androidx.lifecycle.Lifecycle
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.integration.recyclerview.RecyclerViewPreloader
import app.misc.AppLog

class ItemListScrollListener(
    private val host: MainScreenActivity,
    private val preloader: RecyclerViewPreloader<*>,
) : RecyclerView.OnScrollListener() {

    override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
        // Nothing is hidden when the host is not resumed or has no search view, since there is
        // then no window token to use.
        if (host.lifecycle.currentState == Lifecycle.State.RESUMED) {
            val inputManager = host.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
            val searchView = host.searchView
            if (searchView != null) {
                try {
                    inputManager.hideSoftInputFromWindow(searchView.windowToken, 0)
                } catch (e: Exception) {
                    AppLog.error("BaseItemListActivity", "onScrollStateChanged", e)
                }
            }
        }
    }

    override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
        preloader.onScrolled(recyclerView, dx, dy)
    }
}
