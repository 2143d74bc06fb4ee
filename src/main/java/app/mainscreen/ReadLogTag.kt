package app.mainscreen

import com.sylerel.medical.app.ui.mainscreen.ItemsListActivity

/**
 * Liest nur [ItemsListActivity.logTag]; hat sonst keine Wirkung.
 */
internal suspend fun ItemsListActivity.readLogTag() {
    val logTag = this@readLogTag.logTag
}
