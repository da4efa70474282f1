/*
 * Draws a full background ring and, over it, an arc that starts at the top and sweeps clockwise by
 * progress times 360 degrees. Both setters store their values and invalidate, so onDraw repaints.
 */
package com.elmemex.cleaning.widget

import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.util.AttributeSet
import android.view.View

/** A ring with an arc from the top for the progress, a fraction from 0 to 1. */
class CircleProgress(context: Context, attrs: AttributeSet?) : View(context, attrs) {
    private var progress = 0f
    private val ring = ringPaint(0x40FFFFFF)
    private val arc = ringPaint(-1)

    private fun ringPaint(ringColor: Int) = Paint().apply {
        style = Paint.Style.STROKE
        strokeWidth = 12f
        color = ringColor
    }

    /**
     * The value is not clamped: 0.5 sweeps 180 degrees, and anything from 1 upward covers the
     * whole ring.
     */
    fun setProgress(progress: Float) {
        this.progress = progress
        invalidate()
    }

    fun setProgressColor(progressColor: Int, backgroundColor: Int) {
        arc.color = progressColor
        ring.color = backgroundColor
        invalidate()
    }

    override fun onDraw(canvas: Canvas) {
        // The 6px inset is half the 12px stroke width, so the stroke stays inside the view bounds.
        canvas.drawArc(6f, 6f, width - 6f, height - 6f, 0f, 360f, false, ring)
        canvas.drawArc(6f, 6f, width - 6f, height - 6f, -90f, 360 * progress, false, arc)
    }
}
