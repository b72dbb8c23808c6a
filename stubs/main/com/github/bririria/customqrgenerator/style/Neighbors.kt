// Stand-in for com.github.bririria.customqrgenerator.style.Neighbors (a renamed QR library, not
// served here): which neighbouring modules of an element are dark. The app's shapes ignore it.
package com.github.bririria.customqrgenerator.style

class Neighbors
