package app.rewarded

// Shared no-op function object returning Unit
object UnitLambda : () -> Unit {
    /**
     * One shared instance for callbacks that must do nothing.
     */
    override fun invoke() {}
}
