package extensions

import android.content.Context
import android.content.ContextWrapper
import android.view.View
import androidx.lifecycle.LifecycleCoroutineScope
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.ViewTreeLifecycleOwner
import androidx.lifecycle.lifecycleScope

/**
 * The coroutine scope of the screen that shows this view: its view-tree lifecycle owner, else
 * the activity it was inflated for.
 */
fun View.getViewLifecycleScope(): LifecycleCoroutineScope {
    val owner = ViewTreeLifecycleOwner.get(this) ?: context.lifecycleOwner()
        ?: throw IllegalStateException("View $this has no lifecycle owner")
    return owner.lifecycleScope
}

private fun Context.lifecycleOwner(): LifecycleOwner? {
    var context: Context? = this
    while (context != null) {
        if (context is LifecycleOwner) return context
        context = (context as? ContextWrapper)?.baseContext
    }
    return null
}
