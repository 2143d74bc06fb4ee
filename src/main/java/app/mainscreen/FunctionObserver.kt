package app.mainscreen

import androidx.lifecycle.Observer
import kotlin.jvm.internal.FunctionAdapter

/**
 * LiveData observer that hands every value on to [function]. Two such
 * adapters are equal when they wrap the same function.
 */
internal class FunctionObserver<Model>(
    private val function: (Model) -> Unit,
) : Observer<Model>, FunctionAdapter {

    override fun onChanged(value: Model) {
        function(value)
    }

    override fun equals(other: Any?): Boolean {
        // Equality depends only on the wrapped function, so two adapters around the same lambda
        // count as one observer.
        return if (other is Observer<*> && other is FunctionAdapter) {
            function == (other).getFunctionDelegate()
        } else {
            false
        }
    }

    /**
     * Derived from the function alone, which keeps it consistent with equals.
     */
    override fun hashCode(): Int = function.hashCode()

    override fun getFunctionDelegate(): Function<*> = function
}
