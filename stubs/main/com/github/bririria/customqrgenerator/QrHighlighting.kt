// Stand-in for com.github.bririria.customqrgenerator.QrHighlighting (a renamed QR library, not
// served here): highlighting of the code's special elements; the app uses the default, which
// highlights nothing.
package com.github.bririria.customqrgenerator

class QrHighlighting
