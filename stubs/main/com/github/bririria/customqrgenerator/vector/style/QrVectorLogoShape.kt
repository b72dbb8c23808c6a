// Stand-in for com.github.bririria.customqrgenerator.vector.style.QrVectorLogoShape (a renamed QR
// library, not served here): the outline the logo and its background are clipped to. Only Circle.
package com.github.bririria.customqrgenerator.vector.style

import android.graphics.Path
import com.github.bririria.customqrgenerator.style.Neighbors

interface QrVectorLogoShape : QrVectorShapeModifier {

    object Circle : QrVectorLogoShape {
        override fun createPath(size: Float, neighbors: Neighbors): Path = Path().apply {
            addCircle(size / 2f, size / 2f, size / 2f, Path.Direction.CW)
        }
    }
}
