package app.ui.clicks

import android.os.SystemClock
import android.view.View

import com.appodeal.ads.q0_2

class SafeClickListener(
    private val intervalMillis: Int,
    private val clickAction: q0_2
) : View.OnClickListener {

    private var lastClickTime: Long = 0L

    override fun onClick(v: View) {
        val elapsedTime = SystemClock.elapsedRealtime() - lastClickTime
        // Clicks within intervalMillis of the last accepted click are dropped.
        if (elapsedTime < intervalMillis) return
        // Only accepted clicks reset the window, so repeated rejected taps cannot extend it.
        lastClickTime = SystemClock.elapsedRealtime()
        clickAction.invoke(v)
    }
}
