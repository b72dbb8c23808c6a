// Stand-in for com.github.bririria.customqrgenerator.style.QrShapeModifier (a renamed QR library,
// not served here): the raster shape supertype that the in-tree style/QrShapeModifierFromPath.kt
// implements; no member of it is called.
package com.github.bririria.customqrgenerator.style

interface QrShapeModifier
