/*
 * Builds a square frame path from four border rectangles, each one fifth of the size thick.
 */
package com.github.bririria.customqrgenerator.vector

import android.graphics.Path
import com.github.bririria.customqrgenerator.style.Neighbors
import com.github.bririria.customqrgenerator.vector.style.QrVectorFrameShape

private object DefaultVersionFrame : QrVectorFrameShape {

    override fun createPath(
        size: Float,
        neighbors: Neighbors
    ): Path {
        return Path().apply {
            // For size 50, d is 10: the top band covers 0..50 by 0..10, the right band 40..50 by
            // 0..50, and bands overlap at corners.
            val d = size / 5f
            addRect(0f, 0f, size, d, Path.Direction.CW)
            addRect(0f, 0f, d, size, Path.Direction.CW)
            addRect(size - d, 0f, size, size, Path.Direction.CW)
            addRect(0f, size - d, size, size, Path.Direction.CW)
        }
    }
}
