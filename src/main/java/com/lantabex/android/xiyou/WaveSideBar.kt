/*
 * Draws A to Z and then # evenly down the view's height, and maps each touch's y to one of those
 * 27 letters, passing it to the listener.
 */
package com.lantabex.android.xiyou

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View

/**
 * The A–Z index down the side of a list: touching a letter reports it to the listener.
 */
class WaveSideBar(context: Context, attrs: AttributeSet? = null) : View(context, attrs) {
    private val letters = ('A'..'Z').map { it.toString() } + "#"
    private val paint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        color = Color.DKGRAY
        textAlign = Paint.Align.CENTER
        textSize = 12 * resources.displayMetrics.scaledDensity
    }
    private var listener: OnTouchLetterChangeListener? = null

    fun setOnTouchLetterChangeListener(listener: OnTouchLetterChangeListener) {
        this.listener = listener
    }

    override fun onDraw(canvas: Canvas) {
        // Each letter gets an equal slot, with its baseline at 0.7 of the slot's height.
        val step = height.toFloat() / letters.size
        letters.forEachIndexed { i, letter -> canvas.drawText(letter, width / 2f, step * (i + 0.7f), paint) }
    }

    override fun onTouchEvent(event: MotionEvent): Boolean {
        // For height 540 and y 100: 100 / 540 * 27 = 5, which is "F". Touches above or below the
        // view clamp to "A" or "#".
        val index = (event.y / height * letters.size).toInt().coerceIn(0, letters.size - 1)
        listener?.onLetterChange(letters[index])
        // Returning true keeps move events coming, so a drag reports the letter under the finger
        // on every event, even when it has not changed.
        return true
    }

    interface OnTouchLetterChangeListener {
        fun onLetterChange(letter: String)
    }
}
