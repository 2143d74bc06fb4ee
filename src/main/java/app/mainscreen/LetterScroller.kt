/*
 * Scrolls the host's item list to the section for a tapped index letter, using the letter start
 * positions held by the adapter's cursor helper.
 */
package app.mainscreen

import android.util.Pair
import androidx.recyclerview.widget.LinearLayoutManager
import app.util.AppUtil

class LetterScroller(private val host: MainScreenActivity) : Function1<String, Unit> {
    override fun invoke(letter: String) {
        var letterCount = 0
        if (letter == "#") {
            (host.itemList!!.layoutManager as LinearLayoutManager?)!!.scrollToPosition(letterCount)
        } else {
            val adapter = host.adapter!!
            val cursorHelper = adapter.cursorHelper
            // The letter is lowercased with the current locale and compared by its first
            // character. For example, "B" matching pair ('b', 42) scrolls to row 42, and no match
            // leaves position 0.
            for (p in cursorHelper.letterPositions) {
                if (p.first == letter.lowercase(AppUtil.currentLocale())[0]) {
                    letterCount = p.second
                    break
                }
            }
            (host.itemList!!.layoutManager as LinearLayoutManager?)!!.scrollToPositionWithOffset(
                letterCount,
                5
            )
        }
    }
}
