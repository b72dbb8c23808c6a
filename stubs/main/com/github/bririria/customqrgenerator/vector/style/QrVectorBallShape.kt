// Stand-in for com.github.bririria.customqrgenerator.vector.style.QrVectorBallShape (a renamed QR
// library, not served here): the shape of the 3x3 centre of a finder pattern. Only Default.
package com.github.bririria.customqrgenerator.vector.style

import android.graphics.Path
import com.github.bririria.customqrgenerator.style.Neighbors

interface QrVectorBallShape : QrVectorShapeModifier {

    /** A filled square. */
    object Default : QrVectorBallShape {
        override fun createPath(size: Float, neighbors: Neighbors): Path = Path().apply {
            addRect(0f, 0f, size, size, Path.Direction.CW)
        }
    }
}
