// Stand-in for com.github.bririria.customqrgenerator.vector.style.QrVectorBackground (a renamed QR
// library, not served here): the code's background. The app uses the default, which draws nothing.
package com.github.bririria.customqrgenerator.vector.style

class QrVectorBackground
