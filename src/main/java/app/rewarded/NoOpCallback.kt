package app.rewarded

// Shared no-op function object returning Unit
object NoOpCallback : () -> Unit {
    /**
     * One shared instance for callbacks that must do nothing.
     */
    override fun invoke() {}
}
