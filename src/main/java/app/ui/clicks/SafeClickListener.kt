package app.ui.clicks

import android.os.SystemClock
import android.view.View

class SafeClickListener(
    private val timeout: Int,
    private val onSafeClick: (View) -> Unit
) : View.OnClickListener {

    private var lastClickTime: Long = 0L

    override fun onClick(v: View) {
        val elapsedTime = SystemClock.elapsedRealtime() - lastClickTime
        // Clicks within timeout ms of the last accepted click are dropped.
        if (elapsedTime < timeout) return
        // Only accepted clicks reset the window, so repeated rejected taps cannot extend it.
        lastClickTime = SystemClock.elapsedRealtime()
        onSafeClick.invoke(v)
    }
}
