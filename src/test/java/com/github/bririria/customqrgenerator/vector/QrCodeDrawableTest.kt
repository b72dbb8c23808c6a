package com.github.bririria.customqrgenerator.vector

import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import com.github.bririria.customqrgenerator.QrData
import com.github.bririria.customqrgenerator.QrHighlighting
import com.github.bririria.customqrgenerator.style.BitmapScale
import com.github.bririria.customqrgenerator.style.QrOffset
import com.github.bririria.customqrgenerator.vector.style.QrVectorBackground
import com.github.bririria.customqrgenerator.vector.style.QrVectorBallShape
import com.github.bririria.customqrgenerator.vector.style.QrVectorColor
import com.github.bririria.customqrgenerator.vector.style.QrVectorColors
import com.github.bririria.customqrgenerator.vector.style.QrVectorFrameShape
import com.github.bririria.customqrgenerator.vector.style.QrVectorLogo
import com.github.bririria.customqrgenerator.vector.style.QrVectorLogoPadding
import com.github.bririria.customqrgenerator.vector.style.QrVectorLogoShape
import com.github.bririria.customqrgenerator.vector.style.QrVectorPixelShape
import com.github.bririria.customqrgenerator.vector.style.QrVectorShapes
import com.google.zxing.BinaryBitmap
import com.google.zxing.DecodeHintType
import com.google.zxing.RGBLuminanceSource
import com.google.zxing.common.HybridBinarizer
import com.google.zxing.qrcode.QRCodeReader
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.GraphicsMode

/** The QR stand-in draws a real code: what it draws decodes back to the text it was given. */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class QrCodeDrawableTest {

    /** Options as the QR bottom sheet builds them: round dark modules, erased light ones, a logo. */
    private fun sheetOptions() = QrVectorOptions(
        0.3f,
        QrOffset(),
        QrVectorShapes(QrVectorPixelShape.Circle(), QrVectorPixelShape.Default, QrVectorBallShape.Default, QrVectorFrameShape.Default, true),
        QrVectorColors(QrVectorColor.Solid(Color.rgb(20, 40, 120)), QrVectorColor.Eraser, QrVectorColor.Unspecified, QrVectorColor.Unspecified),
        QrVectorLogo(ColorDrawable(Color.RED), 0.15f, QrVectorLogoPadding.Natural(), QrVectorLogoShape.Circle, BitmapScale.CenterCrop, QrVectorColor.Solid(-1)),
        QrVectorBackground(),
        QrHighlighting(),
    )

    /** Draws the drawable over a white background, as the sheet shows it, and decodes it. */
    private fun drawAndDecode(drawable: QrCodeDrawable, side: Int): String {
        val layer = Bitmap.createBitmap(side, side, Bitmap.Config.ARGB_8888)
        drawable.setBounds(0, 0, side, side)
        drawable.draw(Canvas(layer))
        val shown = Bitmap.createBitmap(side, side, Bitmap.Config.ARGB_8888)
        Canvas(shown).apply { drawColor(Color.WHITE); drawBitmap(layer, 0f, 0f, null) }
        val pixels = IntArray(side * side)
        shown.getPixels(pixels, 0, side, 0, 0, side, side)
        val bitmap = BinaryBitmap(HybridBinarizer(RGBLuminanceSource(side, side, pixels)))
        return QRCodeReader().decode(bitmap, mapOf(DecodeHintType.TRY_HARDER to true)).text
    }

    @Test
    fun drawnCodeDecodesToItsText() {
        val text = "vless://bridge.example:443?type=ws&path=%2Fargo#Bridge ۱"
        assertEquals(text, drawAndDecode(QrCodeDrawable(QrData.Text(text), sheetOptions()), 600))
    }
}
