package itemlist

import android.database.Cursor
import android.util.Pair
import app.util.AppUtil

/** Where each first letter starts in a term cursor (column 1 = Name), for the letter jump. */
class ItemsCursorHelper {
    /** (lower-case first letter, first row with it), in list order. */
    var letterPositions: List<Pair<Char, Int>> = emptyList()
        private set

    fun build(cursor: Cursor?) {
        val positions = ArrayList<Pair<Char, Int>>()
        if (cursor != null && !cursor.isClosed && cursor.columnCount > 1) {
            val locale = AppUtil.currentLocale()
            val seen = HashSet<Char>()
            var position = 0
            if (cursor.moveToFirst()) {
                do {
                    val name = cursor.getString(1)
                    if (!name.isNullOrEmpty()) {
                        val letter = name.substring(0, 1).lowercase(locale)[0]
                        if (seen.add(letter)) positions.add(Pair(letter, position))
                    }
                    position++
                } while (cursor.moveToNext())
            }
        }
        letterPositions = positions
    }
}
