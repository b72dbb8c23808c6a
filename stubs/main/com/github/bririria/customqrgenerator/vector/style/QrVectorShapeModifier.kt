// Stand-in for com.github.bririria.customqrgenerator.vector.style.QrVectorShapeModifier (a renamed
// QR library, not served here): the supertype of the vector element shapes, each a path for an
// element of the given size.
package com.github.bririria.customqrgenerator.vector.style

import android.graphics.Path
import com.github.bririria.customqrgenerator.style.Neighbors

interface QrVectorShapeModifier {

    /** The element's outline, in a square from (0, 0) to (size, size). */
    fun createPath(size: Float, neighbors: Neighbors): Path
}
