package dialog.export

/** What an export or import reports to its dialog. */
sealed class ProgressState

/** [current] of [total] entries done. */
data class ProgressUpdate(val current: Int, val total: Int) : ProgressState()

/** Every entry was written or read. */
object CompletedState : ProgressState()

/** The export or import stopped; [message] tells why. */
data class ErrorState(val message: String) : ProgressState()
