/*
 * Draws letters stacked in equal-height cells inside the padding, and maps a touch's y to the same
 * cells. setIndexList turns the sections into strings and redraws. onTouchEvent reports a letter
 * on each press and whenever a drag enters a new cell; lastLetter holds the last reported letter
 * until the gesture ends.
 */
package com.sylerel.medical.app.ui.mainscreen.widgets

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.util.AttributeSet
import android.util.TypedValue
import android.view.MotionEvent
import android.view.View

/**
 * Vertical alphabet index: draws the section letters top to bottom and reports the letter under a
 * touch to the listener.
 */
class SideIndexView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : View(context, attrs, defStyleAttr) {

    private var letters: List<String> = emptyList()
    private var listener: ((String) -> Unit)? = null
    private var lastLetter: String? = null

    private val paint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        color = Color.GRAY
        textAlign = Paint.Align.CENTER
        textSize = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 11f, resources.displayMetrics)
    }

    fun setIndexList(sections: Array<out Any?>?) {
        setIndexList(sections?.toList())
    }

    fun setIndexList(sections: List<Any?>?) {
        // Null sections are dropped and toString is used, so any section object works; a null
        // array or list clears the index.
        letters = sections?.mapNotNull { it?.toString() } ?: emptyList()
        requestLayout()
        invalidate()
    }

    fun setOnItemClickListener(listener: ((String) -> Unit)?) {
        this.listener = listener
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        if (letters.isEmpty()) return
        // Example: an inner height of 260 px with 26 letters gives cells of 10 px.
        val cellHeight = (height - paddingTop - paddingBottom).toFloat() / letters.size
        val x = paddingLeft + (width - paddingLeft - paddingRight) / 2f
        for ((i, letter) in letters.withIndex()) {
            // Adding (cellHeight - ascent - descent) / 2 centres the text in its cell, since
            // ascent is negative. Example: a cell of 10, ascent -8 and descent 2 put the baseline
            // (10 + 8 - 2) / 2 = 8 px below the cell top.
            val y = paddingTop + cellHeight * i + (cellHeight - paint.ascent() - paint.descent()) / 2f
            canvas.drawText(letter, x, y, paint)
        }
    }

    override fun onTouchEvent(event: MotionEvent): Boolean {
        when (event.actionMasked) {
            MotionEvent.ACTION_DOWN, MotionEvent.ACTION_MOVE -> {
                letterAt(event.y)?.let { letter ->
                    if (letter != lastLetter || event.actionMasked == MotionEvent.ACTION_DOWN) {
                        lastLetter = letter
                        listener?.invoke(letter)
                    }
                }
                // Returning true for the press keeps the move events of the gesture coming to this
                // view.
                return true
            }
            MotionEvent.ACTION_UP -> {
                lastLetter = null
                // Reports the tap to click listeners and accessibility services when the finger
                // lifts.
                performClick()
                return true
            }
            MotionEvent.ACTION_CANCEL -> {
                lastLetter = null
                return true
            }
        }
        return super.onTouchEvent(event)
    }

    override fun performClick(): Boolean = super.performClick()

    private fun letterAt(y: Float): String? {
        if (letters.isEmpty()) return null
        val innerHeight = height - paddingTop - paddingBottom
        if (innerHeight <= 0) return null
        // Example: y = 95 with top padding 5, 26 letters and an inner height of 260 gives 90 * 26
        // / 260 = 9, the tenth letter. coerceIn keeps a drag above or below the view on the first
        // or last letter.
        val index = ((y - paddingTop) * letters.size / innerHeight).toInt()
        return letters[index.coerceIn(0, letters.size - 1)]
    }
}
