package app.livedata.pair

import androidx.lifecycle.Observer

/** Stores a source's new value in its holder, then lets the trigger emit the pair. */
class SourceObserver(
    private val holder: ValueHolder,
    private val trigger: CombineAndPostTrigger,
    /** Slot of the pair this source fills (0 first, 1 second); the holder already tells it. */
    val index: Int
) : Observer<Any?> {
    override fun onChanged(value: Any?) {
        holder.value = value
        holder.isSet = true
        trigger()
    }
}
