/*
 * A shared no-argument action that does nothing, for use where a callback is required.
 */
package app.detail

object NoOpUnitAction : () -> Unit {
    override fun invoke() = Unit
}
