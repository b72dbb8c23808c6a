// Stand-in for com.github.bririria.customqrgenerator.vector.style.QrVectorFrameShape (a renamed QR
// library, not served here): the shape of the 7x7 ring of a finder pattern; the in-tree
// vector/DefaultVersionFrame.kt implements it too. Only Default.
package com.github.bririria.customqrgenerator.vector.style

import android.graphics.Path
import com.github.bririria.customqrgenerator.style.Neighbors

interface QrVectorFrameShape : QrVectorShapeModifier {

    /** A square ring one module (a seventh of the size) wide. */
    object Default : QrVectorFrameShape {
        override fun createPath(size: Float, neighbors: Neighbors): Path = Path().apply {
            val width = size / 7f
            fillType = Path.FillType.EVEN_ODD
            addRect(0f, 0f, size, size, Path.Direction.CW)
            addRect(width, width, size - width, size - width, Path.Direction.CW)
        }
    }
}
