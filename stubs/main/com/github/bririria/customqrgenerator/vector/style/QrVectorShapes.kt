// Stand-in for com.github.bririria.customqrgenerator.vector.style.QrVectorShapes (a renamed QR
// library, not served here): the shapes of the code's elements.
package com.github.bririria.customqrgenerator.vector.style

data class QrVectorShapes(
    val darkPixel: QrVectorPixelShape = QrVectorPixelShape.Default,
    val lightPixel: QrVectorPixelShape = QrVectorPixelShape.Default,
    val ball: QrVectorBallShape = QrVectorBallShape.Default,
    val frame: QrVectorFrameShape = QrVectorFrameShape.Default,
    val centralSymmetry: Boolean = true,
)
