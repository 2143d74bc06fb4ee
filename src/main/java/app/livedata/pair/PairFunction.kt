/*
 * Pairs its two arguments unchanged, matching the combiner type CombineAndPostTrigger takes.
 */
package app.livedata.pair

object PairFunction : Function2<Any?, Any?, Pair<Any?, Any?>> {
    override fun invoke(first: Any?, second: Any?): Pair<Any?, Any?> {
        return Pair(first, second)
    }
}
