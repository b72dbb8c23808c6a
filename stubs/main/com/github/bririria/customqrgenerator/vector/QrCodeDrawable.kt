// Stand-in for com.github.bririria.customqrgenerator.vector.QrCodeDrawable (a renamed QR library,
// not served here): a Drawable that draws the QR code of [data] to its bounds with [options]. The
// code itself comes from zxing's Encoder (error correction H when there is a logo, else L); the
// finder patterns are drawn with the frame and ball shapes, the other modules with the pixel shapes,
// and the logo in the middle with the modules under it left out.
package com.github.bririria.customqrgenerator.vector

import android.graphics.Canvas
import android.graphics.ColorFilter
import android.graphics.Paint
import android.graphics.Path
import android.graphics.PixelFormat
import android.graphics.drawable.Drawable
import com.github.bririria.customqrgenerator.QrData
import com.github.bririria.customqrgenerator.style.Neighbors
import com.google.zxing.EncodeHintType
import com.google.zxing.qrcode.decoder.ErrorCorrectionLevel
import com.google.zxing.qrcode.encoder.Encoder
import kotlin.math.min

class QrCodeDrawable(
    private val data: QrData,
    private val options: QrVectorOptions,
) : Drawable() {

    /** The modules, true for dark, [size] x [size]. */
    private val modules: Array<BooleanArray>
    private val size: Int
    private var alphaValue = 255
    private var filter: ColorFilter? = null

    init {
        val level = if (options.logo.drawable != null) ErrorCorrectionLevel.H else ErrorCorrectionLevel.L
        val matrix = Encoder.encode(data.encode(), level, mapOf(EncodeHintType.CHARACTER_SET to "UTF-8")).matrix
        size = matrix.width
        modules = Array(size) { y -> BooleanArray(size) { x -> matrix.get(x, y).toInt() == 1 } }
    }

    override fun draw(canvas: Canvas) {
        val bounds = bounds
        val side = min(bounds.width(), bounds.height()).toFloat()
        if (side <= 0f) return
        val codeSide = side * (1f - options.padding.coerceIn(0f, .5f))
        val left = bounds.left + (bounds.width() - codeSide) / 2f + options.offset.x * side
        val top = bounds.top + (bounds.height() - codeSide) / 2f + options.offset.y * side
        val cell = codeSide / size
        val neighbors = Neighbors()
        val colors = options.colors
        val darkPaint = colors.dark.paint()?.apply(::applyAlphaAndFilter)
        val lightPaint = colors.light.paint()?.apply(::applyAlphaAndFilter)
        val framePaint = (colors.frame.paint() ?: colors.dark.paint())?.apply(::applyAlphaAndFilter)
        val ballPaint = (colors.ball.paint() ?: colors.dark.paint())?.apply(::applyAlphaAndFilter)

        // The logo area, in modules: the modules whose centre falls in it are left out.
        val logo = options.logo
        val logoSide = if (logo.drawable != null) codeSide * logo.size.coerceIn(0f, .5f) else 0f
        val clearSide = logoSide * (1f + logo.padding.value)
        val centre = codeSide / 2f

        val darkPixel = options.shapes.darkPixel.createPath(cell, neighbors)
        val lightPixel = options.shapes.lightPixel.createPath(cell, neighbors)
        val saved = canvas.save()
        canvas.translate(left, top)
        for (y in 0 until size) {
            for (x in 0 until size) {
                if (isInEye(x, y)) continue
                val cx = (x + .5f) * cell
                val cy = (y + .5f) * cell
                if (clearSide > 0f && Math.abs(cx - centre) < clearSide / 2f && Math.abs(cy - centre) < clearSide / 2f) continue
                val paint = (if (modules[y][x]) darkPaint else lightPaint) ?: continue
                drawPath(canvas, if (modules[y][x]) darkPixel else lightPixel, x * cell, y * cell, paint)
            }
        }
        for ((ex, ey) in listOf(0 to 0, size - 7 to 0, 0 to size - 7)) {
            if (lightPaint != null) {
                drawPath(canvas, Path().apply { addRect(0f, 0f, 7 * cell, 7 * cell, Path.Direction.CW) }, ex * cell, ey * cell, lightPaint)
            }
            if (framePaint != null) {
                drawPath(canvas, options.shapes.frame.createPath(7 * cell, neighbors), ex * cell, ey * cell, framePaint)
            }
            if (ballPaint != null) {
                drawPath(canvas, options.shapes.ball.createPath(3 * cell, neighbors), (ex + 2) * cell, (ey + 2) * cell, ballPaint)
            }
        }
        val drawable = logo.drawable
        if (drawable != null) {
            val logoLeft = centre - logoSide / 2f
            val shape = logo.shape.createPath(logoSide, neighbors)
            logo.backgroundColor.paint()?.apply(::applyAlphaAndFilter)?.let { drawPath(canvas, shape, logoLeft, logoLeft, it) }
            val clip = canvas.save()
            canvas.translate(logoLeft, logoLeft)
            canvas.clipPath(shape)
            // CenterCrop: the drawable's intrinsic aspect is kept and it fills the logo square.
            val w = drawable.intrinsicWidth
            val h = drawable.intrinsicHeight
            val scale = if (w > 0 && h > 0) logoSide / min(w, h) else 1f
            val dw = if (w > 0) w * scale else logoSide
            val dh = if (h > 0) h * scale else logoSide
            drawable.setBounds(((logoSide - dw) / 2f).toInt(), ((logoSide - dh) / 2f).toInt(),
                ((logoSide + dw) / 2f).toInt(), ((logoSide + dh) / 2f).toInt())
            drawable.alpha = alphaValue
            drawable.draw(canvas)
            canvas.restoreToCount(clip)
        }
        canvas.restoreToCount(saved)
    }

    /** The three 7x7 finder patterns, which are drawn as frame and ball. */
    private fun isInEye(x: Int, y: Int): Boolean =
        (x < 7 && y < 7) || (x >= size - 7 && y < 7) || (x < 7 && y >= size - 7)

    private fun drawPath(canvas: Canvas, path: Path, dx: Float, dy: Float, paint: Paint) {
        canvas.save()
        canvas.translate(dx, dy)
        canvas.drawPath(path, paint)
        canvas.restore()
    }

    private fun applyAlphaAndFilter(paint: Paint) {
        paint.alpha = paint.alpha * alphaValue / 255
        if (filter != null) paint.colorFilter = filter
    }

    override fun setAlpha(alpha: Int) {
        alphaValue = alpha
        invalidateSelf()
    }

    override fun getAlpha(): Int = alphaValue

    override fun setColorFilter(colorFilter: ColorFilter?) {
        filter = colorFilter
        invalidateSelf()
    }

    @Deprecated("Deprecated in Java")
    override fun getOpacity(): Int = PixelFormat.TRANSLUCENT
}
