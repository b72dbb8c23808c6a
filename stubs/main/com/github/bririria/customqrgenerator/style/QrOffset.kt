// Stand-in for com.github.bririria.customqrgenerator.style.QrOffset (a renamed QR library, not
// served here): shift of the code inside its drawable, as a fraction of the drawable's size.
package com.github.bririria.customqrgenerator.style

data class QrOffset(val x: Float = 0f, val y: Float = 0f)
