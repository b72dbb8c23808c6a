// Stand-in for com.github.bririria.customqrgenerator.vector.QrVectorOptions (a renamed QR library,
// not served here): how a QrCodeDrawable draws its code.
package com.github.bririria.customqrgenerator.vector

import com.github.bririria.customqrgenerator.QrHighlighting
import com.github.bririria.customqrgenerator.style.QrOffset
import com.github.bririria.customqrgenerator.vector.style.QrVectorBackground
import com.github.bririria.customqrgenerator.vector.style.QrVectorColors
import com.github.bririria.customqrgenerator.vector.style.QrVectorLogo
import com.github.bririria.customqrgenerator.vector.style.QrVectorShapes

class QrVectorOptions(
    /** Empty space around the code, as a fraction of the drawable's size (0 to .5 per side pair). */
    val padding: Float,
    val offset: QrOffset,
    val shapes: QrVectorShapes,
    val colors: QrVectorColors,
    val logo: QrVectorLogo,
    val background: QrVectorBackground,
    val highlighting: QrHighlighting,
)
