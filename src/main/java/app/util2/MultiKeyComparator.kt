/*
 * Comparator with three orderings chosen by mode, over untyped objects that each mode casts to the
 * type it expects. The secondary constructor selects the area ordering with a MediaPickerConfig as
 * reference. Each branch returns -1, 0 or 1, or a compareTo result, so it can sort lists of pairs,
 * threads or candidate media sizes.
 */
package app.util2

import androidx.core.util.Pair
import app.debug.DebugLog
import app.media.MediaItemInfo
import app.mediapicker.MediaPickerConfig

class MultiKeyComparator constructor(reference: Any?, mode: Int) : Comparator<Any?> {
    /**
     * Mutable, so the ordering can be switched on an existing instance.
     */
    var mode: Int
    val reference: Any?

    init {
        this.mode = mode
        this.reference = reference
    }

    constructor(config: MediaPickerConfig) : this(config, 2)

    override fun compare(o1: Any?, o2: Any?): Int {
        when (mode) {
            // Descending by the pair's float value
            0 -> {
                val f1 = (o1 as Pair<*, *>).second as Float
                val f2 = (o2 as Pair<*, *>).second as Float
                // With (a, 0.2) and (b, 0.9), f2 > f1 returns 1, so the 0.9 pair sorts first.
                return if (f2 > f1) 1 else if (f1 > f2) -1 else 0
            }

            // The reference thread goes last, the others by descending id
            1 -> {
                val t1 = o1 as Thread
                val t2 = o2 as Thread
                if (t1 !== t2) {
                    if (t1 === reference) {
                        return 1
                    } else if (t2 === reference) {
                        return -1
                    }
                    // The arguments are reversed to give descending ids: for ids 5 and 9 the
                    // result is positive, so thread 9 comes first.
                    return t2.id.compareTo(t1.id)
                }
                return 0
            }

            // Closest width * height to the target area first
            else -> {
                val o1p = o1 as android.util.Pair<Int, MediaItemInfo>
                val o2p = o2 as android.util.Pair<Int, MediaItemInfo>

                val obj1_area: Int = o1p.second!!.getInt("width") * o1p.second!!.getInt("height")
                val obj2_area: Int = o2p.second!!.getInt("width") * o2p.second!!.getInt("height")
                // For example, with targetArea 2000000, 1920x1080 (2073600) gives 73600 and
                // 1280x720 (921600) gives 1078400, so 1920x1080 sorts first.
                var obj1 = Math.abs(obj1_area - (reference as MediaPickerConfig).targetArea)
                var obj2 = Math.abs(obj2_area - reference.targetArea)
                DebugLog.debug("DefaultMediaPicker", "AreaComparator: obj1:" + obj1 + " obj2:" + obj2)
                if (obj1 < obj2) return -1
                else if (obj1 > obj2) return 1
                else return 0
            }
        }
    }
}
