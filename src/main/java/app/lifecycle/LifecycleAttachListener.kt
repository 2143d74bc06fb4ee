package app.lifecycle

import android.view.View

import androidx.core.view.ViewCompat
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleRegistry
import androidx.lifecycle.findViewTreeLifecycleOwner

import com.gorisse.thomas.lifecycle.`ViewKt$lifecycleOwner$1`

/**
 * Attach mode waits for scrollView to attach, then binds observer to anchorView's view tree
 * lifecycle. Detach mode removes it and sets DESTROYED on detach.
 */
class LifecycleAttachListener private constructor(
    private val scrollView: View,
    private val anchorView: View,
    private val observer: `ViewKt$lifecycleOwner$1`,
    // true: acts when the view gets detached, false: acts when it gets attached
    private val onDetach: Boolean
): View.OnAttachStateChangeListener {

    /**
     * Only the argument order picks the mode: observer before anchorView means attach mode.
     * Swapping arguments swaps behaviour.
     */
    constructor(scrollView: View, observer: `ViewKt$lifecycleOwner$1`, anchorView: View) :
        this(scrollView, anchorView, observer, false)

    constructor(scrollView: View, anchorView: View, observer: `ViewKt$lifecycleOwner$1`) :
        this(scrollView, anchorView, observer, true)

    override fun onViewAttachedToWindow(v: View) {
        if (onDetach) {
            return
        }
        // Each listener fires once and removes itself on its first handled event.
        scrollView.removeOnAttachStateChangeListener(this)

        // A DESTROYED LifecycleRegistry cannot move back to CREATED, so a new one replaces it.
        if (observer.c.currentState === Lifecycle.State.DESTROYED) {
            // Handle the case where the view has previously been attached then detached
            observer.c = LifecycleRegistry(observer)
        }
        observer.c.currentState = Lifecycle.State.CREATED

        // Locate the view tree owner
        val viewTreeOwner = anchorView.findViewTreeLifecycleOwner()
        if (viewTreeOwner != null) {
            val viewTreeLifecycle = viewTreeOwner.lifecycle
            // Add the observer to it
            viewTreeLifecycle.addObserver(observer)

            // Copy the current lifecycle state from the viewTreeLifecycle
            if (observer.c.currentState !== viewTreeLifecycle.currentState) {
                observer.c.currentState = viewTreeLifecycle.currentState
            }
        }
        // An unattached anchor gets no detach listener, so the lifecycle ends here. An attached
        // anchor gets a detach-mode listener on itself.
        if (!ViewCompat.isAttachedToWindow(anchorView)) {
            // The anchor view is not attached: detach the observer and destroy its lifecycle
            anchorView.findViewTreeLifecycleOwner()?.lifecycle?.removeObserver(observer)

            if (observer.c.currentState !== Lifecycle.State.DESTROYED) {
                observer.c.currentState = Lifecycle.State.DESTROYED
            }
        }
        else {
            // Clean up once the anchorView gets detached
            anchorView.addOnAttachStateChangeListener(
                LifecycleAttachListener(anchorView,anchorView,observer)
            )
        }
    }

    override fun onViewDetachedFromWindow(v: View) {
        if (!onDetach) {
            return
        }
        scrollView.removeOnAttachStateChangeListener(this)

        // Detach the observer from the viewTreeLifecycle
        anchorView.findViewTreeLifecycleOwner()?.lifecycle?.removeObserver(observer)

        // Skips the assignment when observer.c is already DESTROYED.
        if (observer.c.currentState !== Lifecycle.State.DESTROYED) {
            observer.c.currentState = Lifecycle.State.DESTROYED
        }
    }
}
