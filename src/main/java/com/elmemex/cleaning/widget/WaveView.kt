/*
 * Draws two filled sine waves that rise from the bottom edge to the water level, the behind wave
 * offset a quarter period from the front one. Every setter changes one value through redraw, which
 * invalidates the view so onDraw repaints it.
 */
package com.elmemex.cleaning.widget

import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.Path
import android.util.AttributeSet
import android.view.View
import kotlin.math.PI
import kotlin.math.sin

/** Two filled waves, one behind the other, at the water level. */
class WaveView(context: Context, attrs: AttributeSet?) : View(context, attrs) {
    private var showWave = false
    private var level = 0f
    private var shift = 0f
    private var amplitude = 0.05f
    private val behind = Paint().apply { color = 0x40FFFFFF }
    private val front = Paint().apply { color = 0x80FFFFFF.toInt() }

    fun setShowWave(showWave: Boolean) = redraw { this.showWave = showWave }

    fun setWaterLevelRatio(ratio: Float) = redraw { level = ratio }

    fun setWaveShiftRatio(ratio: Float) = redraw { shift = ratio }

    fun setAmplitudeRatio(ratio: Float) = redraw { amplitude = ratio }

    fun setWaveColor(behindColor: Int, frontColor: Int) = redraw {
        behind.color = behindColor
        front.color = frontColor
    }

    private fun redraw(change: () -> Unit) {
        change()
        invalidate()
    }

    override fun onDraw(canvas: Canvas) {
        // Nothing is drawn until setShowWave(true), and x / width below needs a non-zero width.
        if (!showWave || width == 0) return
        for ((paint, phase) in listOf(behind to shift + 0.25f, front to shift)) {
            // The path starts and ends on the bottom edge, so filling it closes the shape under
            // the wave.
            val path = Path().apply { moveTo(0f, height.toFloat()) }
            for (x in 0..width) {
                // With height 200, level 0.5 and amplitude 0.05, y = 200 × (0.5 ± 0.05), so the
                // wave moves between y 90 and y 110, one full period across the width.
                path.lineTo(x.toFloat(), height * (1 - level + amplitude * sin(2 * PI * (x.toFloat() / width + phase)).toFloat()))
            }
            path.lineTo(width.toFloat(), height.toFloat())
            canvas.drawPath(path, paint)
        }
    }
}
