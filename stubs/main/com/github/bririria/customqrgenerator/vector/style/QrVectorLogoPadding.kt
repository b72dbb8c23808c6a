// Stand-in for com.github.bririria.customqrgenerator.vector.style.QrVectorLogoPadding (a renamed QR
// library, not served here): the clear space around the logo. Only Natural, the one the app uses.
package com.github.bririria.customqrgenerator.vector.style

interface QrVectorLogoPadding {

    /** Padding around the logo, relative to the logo's size. */
    val value: Float

    /** Modules under the logo (and [value] around it) are left out, so none is cut in half. */
    data class Natural(override val value: Float = 0f) : QrVectorLogoPadding
}
