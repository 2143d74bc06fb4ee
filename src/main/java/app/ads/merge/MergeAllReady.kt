/*
 * Sets the mediator's value once all four sources have d set, combining the e values of sourceA to
 * sourceC with liveData's current value.
 */
package app.ads.merge

import androidx.lifecycle.LiveData
import androidx.lifecycle.MediatorLiveData

import com.appodeal.ads.p5_2

class MergeAllReady(
    private val sourceA: p5_2,
    private val sourceB: p5_2,
    private val sourceC: p5_2,
    private val sourceD: p5_2,
    private val combiner: (Any?, Any?, Any?, Any?) -> Any?,
    private val liveData: LiveData<*>,
    private val mediator: MediatorLiveData<Any?>
) : () -> Unit {
    override fun invoke() {
        // Until every source has d true, invoke leaves the mediator as it was.
        if (sourceA.d && sourceB.d && sourceC.d && sourceD.d) {
            mediator.value = combiner.invoke(
                sourceA.e,
                sourceB.e,
                sourceC.e,
                liveData.value
            )
        }
    }
}
