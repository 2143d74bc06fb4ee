/*
 * A function object that does nothing when invoked, whatever its operation value. The two shared
 * instances differ only in that value.
 */
package app.mainscreen

class EmptyAction(private val operation: Int) : () -> Unit {
    override fun invoke() {
        when (operation) {
            0 -> Unit
            else -> Unit
        }
    }

    companion object {
        val NO_OP_FIRST = EmptyAction(0)
        val NO_OP_SECOND = EmptyAction(1)
    }
}
