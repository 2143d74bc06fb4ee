/*
 * Runs block only when the shared jobRef holds no job or a finished one; calls that arrive in the
 * meantime are dropped, not queued.
 */
package app.misc

import androidx.lifecycle.LifecycleCoroutineScope
import kotlin.jvm.internal.Ref
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

class LaunchIfIdle(
    private val jobRef: Ref.ObjectRef<Job?>,
    private val scope: LifecycleCoroutineScope,
    private val block: suspend (value: Any) -> Unit,
    private val delayMillis: Long
) : Function1<Any, Unit> {
    override fun invoke(value: Any) {
        val current = jobRef.element
        if (current == null || current.isCompleted) {
            jobRef.element = scope.launch {
                block(value)
                // Keeps the job unfinished for delayMillis after block returns, so calls in that
                // window are dropped too.
                delay(delayMillis)
            }
        }
    }
}
