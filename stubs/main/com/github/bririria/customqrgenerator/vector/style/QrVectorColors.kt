// Stand-in for com.github.bririria.customqrgenerator.vector.style.QrVectorColors (a renamed QR
// library, not served here): the colours of the code's elements; ball and frame default to dark.
package com.github.bririria.customqrgenerator.vector.style

data class QrVectorColors(
    val dark: QrVectorColor = QrVectorColor.Solid(0xff000000.toInt()),
    val light: QrVectorColor = QrVectorColor.Unspecified,
    val ball: QrVectorColor = QrVectorColor.Unspecified,
    val frame: QrVectorColor = QrVectorColor.Unspecified,
)
