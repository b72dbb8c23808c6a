// Stand-in for com.github.bririria.customqrgenerator.vector.style.QrVectorColor (a renamed QR
// library, not served here): how an element is painted. Only Solid, Eraser and Unspecified.
package com.github.bririria.customqrgenerator.vector.style

import android.graphics.Paint
import android.graphics.PorterDuff
import android.graphics.PorterDuffXfermode

interface QrVectorColor {

    /** A paint for this colour, or null when it is Unspecified. */
    fun paint(): Paint?

    /** One colour, as an ARGB int. */
    data class Solid(val color: Int) : QrVectorColor {
        override fun paint(): Paint = Paint(Paint.ANTI_ALIAS_FLAG).apply { color = this@Solid.color }
    }

    /** Clears what lies below, so the background shows through. */
    object Eraser : QrVectorColor {
        override fun paint(): Paint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
            xfermode = PorterDuffXfermode(PorterDuff.Mode.CLEAR)
        }
    }

    /** No colour of its own: the element takes the dark colour, or is not drawn. */
    object Unspecified : QrVectorColor {
        override fun paint(): Paint? = null
    }
}
