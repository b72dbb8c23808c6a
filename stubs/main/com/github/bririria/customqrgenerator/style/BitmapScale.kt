// Stand-in for com.github.bririria.customqrgenerator.style.BitmapScale (a renamed QR library, not
// served here): how a logo drawable is fitted into its area. Only CenterCrop, the one the app uses.
package com.github.bririria.customqrgenerator.style

interface BitmapScale {

    /** Scales the image to fill the area, cropping what overflows. */
    object CenterCrop : BitmapScale
}
