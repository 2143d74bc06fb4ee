/*
 * Holds the pending Timer and latest query that the search listener and its task share.
 */
package app.misc

import androidx.appcompat.app.AppCompatActivity

import app.mainscreen.FilterQueryHandler

import java.util.Timer

class SearchDebouncer(
    val activity: AppCompatActivity,
    val callback: (String) -> Unit
) {
    var timer: Timer? = null
    var query: String = ""
}
