package helpers

import androidx.lifecycle.LifecycleCoroutineScope
import app.misc.DebouncedLauncher
import app.misc.LaunchIfIdle
import kotlin.jvm.internal.Ref
import kotlinx.coroutines.Job

/** Only the last value of a burst reaches [action], [waitMs] after the burst ends. */
@Suppress("UNCHECKED_CAST")
fun <T> debounce(
    waitMs: Long = 300L,
    scope: LifecycleCoroutineScope,
    action: (T) -> Unit
): (T) -> Unit {
    val launcher = DebouncedLauncher(Ref.ObjectRef<Job?>(), scope, { value -> action(value as T) }, waitMs)
    return { value: T -> launcher(value as Any) }
}

/** The first value reaches [action]; values arriving within [skipMs] after it are dropped. */
@Suppress("UNCHECKED_CAST")
fun <T> throttleFirst(
    scope: LifecycleCoroutineScope,
    skipMs: Long = 300L,
    action: (T) -> Unit
): (T) -> Unit {
    val launcher = LaunchIfIdle(Ref.ObjectRef<Job?>(), scope, { value -> action(value as T) }, skipMs)
    return { value: T -> launcher(value as Any) }
}
