package app.livedata.pair

import androidx.lifecycle.MediatorLiveData

/** Once both holders carry a value, combines them, clears both holders and sets the result on [target]. */
class CombineAndPostTrigger(
    val first: ValueHolder,
    val second: ValueHolder,
    val combiner: Function2<Any?, Any?, Pair<Any?, Any?>>,
    val target: MediatorLiveData<Pair<Any?, Any?>>
) : Function0<Unit> {

    override fun invoke() {
        if (first.isSet && second.isSet) {
            val firstValue = first.value
            val secondValue = second.value
            val combined = combiner.invoke(firstValue, secondValue)
            // Both holders are reset before the result is set. A held null still counts while
            // isSet is true.
            first.value = null
            first.isSet = false
            second.value = null
            second.isSet = false
            target.value = combined
        }
    }
}
