/*
 * Wraps a function as a LiveData Observer that passes each value to it.
 */
package app.detail

import androidx.lifecycle.Observer
import kotlin.Function
import kotlin.jvm.internal.FunctionAdapter

class FunctionObserver<T>(
    private val kind: Int,
    private val function: (T) -> Unit
) : Observer<T>, FunctionAdapter {

    override fun onChanged(default: T) {
        function(default)
    }

    /**
     * Equality and the hash code follow the wrapped function, so two wrappers of the same function
     * count as one observer.
     */
    override fun equals(default: Any?): Boolean =
        default is Observer<*> && default is FunctionAdapter && function == default.getFunctionDelegate()

    override fun hashCode(): Int =
        function.hashCode()

    override fun getFunctionDelegate(): Function<*> = function
}
