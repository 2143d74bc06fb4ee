package itemlist

import android.database.Cursor
import app.util.AppUtil

/**
 * Sections of the side index: the upper-case first letters of the term list in list order, "#"
 * for names that start with anything but a letter.
 */
class ItemsSectionIndexer {
    var sections: Array<String> = emptyArray()
        private set
    private var positions: IntArray = IntArray(0)

    /** Fills the sections from the letter positions of [cursor]; a null cursor leaves none. */
    fun build(cursor: Cursor?, helper: ItemsCursorHelper) {
        if (cursor == null || cursor.isClosed) {
            sections = emptyArray()
            positions = IntArray(0)
            return
        }
        val locale = AppUtil.currentLocale()
        val names = ArrayList<String>()
        val starts = ArrayList<Int>()
        for (p in helper.letterPositions) {
            val name = if (Character.isLetter(p.first)) p.first.toString().uppercase(locale) else "#"
            if (!names.contains(name)) {
                names.add(name)
                starts.add(p.second)
            }
        }
        sections = names.toTypedArray()
        positions = starts.toIntArray()
    }

    /** First row of section [section]; out of range gives the nearest end. */
    fun getPositionForSection(section: Int): Int {
        if (positions.isEmpty()) return 0
        return positions[section.coerceIn(0, positions.size - 1)]
    }

    fun getSectionForPosition(position: Int): Int {
        var section = 0
        for (i in positions.indices) {
            if (positions[i] <= position) section = i else break
        }
        return section
    }
}
