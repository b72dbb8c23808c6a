// Stand-in for com.github.bririria.customqrgenerator.vector.style.QrVectorPixelShape (a renamed QR
// library, not served here): the shape of one module. Only Default (square) and Circle.
package com.github.bririria.customqrgenerator.vector.style

import android.graphics.Path
import com.github.bririria.customqrgenerator.style.Neighbors

interface QrVectorPixelShape : QrVectorShapeModifier {

    /** A square filling the module. */
    object Default : QrVectorPixelShape {
        override fun createPath(size: Float, neighbors: Neighbors): Path = Path().apply {
            addRect(0f, 0f, size, size, Path.Direction.CW)
        }
    }

    /** A circle in the middle of the module; [size] is its diameter relative to the module. */
    data class Circle(val size: Float = 1f) : QrVectorPixelShape {
        override fun createPath(size: Float, neighbors: Neighbors): Path = Path().apply {
            addCircle(size / 2f, size / 2f, size / 2f * this@Circle.size.coerceIn(0f, 1f), Path.Direction.CW)
        }
    }
}
