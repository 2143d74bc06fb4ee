package app.detail

import androidx.lifecycle.Observer
import kotlin.Function
import kotlin.jvm.internal.FunctionAdapter

class FunctionObserver<T>(
    private val kind: Int,
    private val function: (T) -> Unit
) : Observer<T>, FunctionAdapter {

    /**
     * Every kind invokes the same function, so kind has no effect on delivery.
     */
    override fun onChanged(default: T) {
        when (kind) {
            0 -> function(default)
            1 -> function(default)
            2 -> function(default)
            3 -> function(default)
            4 -> function(default)
            else -> function(default)
        }
    }

    /**
     * Equality ignores kind and compares only the wrapped function, so observers wrapping the same
     * lambda are equal, e.g. when an observer is looked up for removal.
     */
    override fun equals(default: Any?): Boolean =
        when (kind) {
            0 -> default is Observer<*> && default is FunctionAdapter && function == default.getFunctionDelegate()
            1 -> default is Observer<*> && default is FunctionAdapter && function == default.getFunctionDelegate()
            2 -> default is Observer<*> && default is FunctionAdapter && function == default.getFunctionDelegate()
            3 -> default is Observer<*> && default is FunctionAdapter && function == default.getFunctionDelegate()
            4 -> default is Observer<*> && default is FunctionAdapter && function == default.getFunctionDelegate()
            else -> default is Observer<*> && default is FunctionAdapter && function == default.getFunctionDelegate()
        }

    /**
     * Hashes the wrapped function alone, matching equals so equal observers share a hash.
     */
    override fun hashCode(): Int =
        when (kind) {
            0 -> function.hashCode()
            1 -> function.hashCode()
            2 -> function.hashCode()
            3 -> function.hashCode()
            4 -> function.hashCode()
            else -> function.hashCode()
        }

    override fun getFunctionDelegate(): Function<*> = function
}
