package app.misc

import androidx.lifecycle.LifecycleCoroutineScope
import kotlin.jvm.internal.Ref
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

class DebouncedLauncher(
    private val jobRef: Ref.ObjectRef<Job?>,
    private val scope: LifecycleCoroutineScope,
    private val action: (Any) -> Unit,
    private val delayMillis: Long = 300L
) : Function1<Any, Unit> {

    // Cancels the pending call and schedules a new one after the delay
    override fun invoke(value: Any) {
        // Only the last value passed within delayMillis reaches action; each new call drops any value
        // still waiting.
        jobRef.element?.cancel()
        jobRef.element = scope.launch {
            delay(delayMillis)
            action.invoke(value)
        }
    }
}
