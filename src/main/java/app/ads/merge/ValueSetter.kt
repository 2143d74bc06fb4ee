package app.ads.merge

import com.appodeal.ads.p5_2

class ValueSetter(
    private val target: p5_2,
    private val callback: MergeAllReady,
    // Variant tag; every variant stores the value the same way.
    private val variant: Int
) : (Any?) -> Unit {

    /**
     * Both fields are written before the callback, which reads them.
     */
    override fun invoke(value: Any?) {
        target.e = value
        target.d = true
        callback.invoke()
    }
}
