package app.misc

import androidx.lifecycle.LifecycleCoroutineScope
import app.mainscreen.LetterScroller
import kotlin.jvm.internal.Ref
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

class DebouncedLauncher(
    private val jobRef: Ref.ObjectRef<Job?>,
    private val scope: LifecycleCoroutineScope,
    private val host: LetterScroller
) : Function1<Any, Unit> {

    private val delayMillis = 300L

    // Cancels the pending call and schedules a new one after the delay
    override fun invoke(value: Any) {
        // Only the last value passed within 300 ms reaches host; each new call drops any value
        // still waiting.
        jobRef.element?.cancel()
        jobRef.element = scope.launch {
            delay(delayMillis)
            host.invoke(value)
        }
    }
}
