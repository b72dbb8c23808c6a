// Stand-in for com.github.bririria.customqrgenerator.vector.style.QrVectorLogo (a renamed QR
// library, not served here): a drawable in the middle of the code.
package com.github.bririria.customqrgenerator.vector.style

import android.graphics.drawable.Drawable
import com.github.bririria.customqrgenerator.style.BitmapScale

data class QrVectorLogo(
    val drawable: Drawable? = null,
    /** The logo's size relative to the code's size. */
    val size: Float = .25f,
    val padding: QrVectorLogoPadding = QrVectorLogoPadding.Natural(),
    val shape: QrVectorLogoShape = QrVectorLogoShape.Circle,
    val scale: BitmapScale = BitmapScale.CenterCrop,
    val backgroundColor: QrVectorColor = QrVectorColor.Unspecified,
)
