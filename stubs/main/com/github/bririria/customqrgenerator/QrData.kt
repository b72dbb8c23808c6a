// Stand-in for com.github.bririria.customqrgenerator.QrData (a renamed QR library, not served
// here): the data a QR code encodes. Only the Text kind the app uses.
package com.github.bririria.customqrgenerator

interface QrData {

    /** The string the QR code carries. */
    fun encode(): String

    data class Text(val value: String) : QrData {
        override fun encode(): String = value
    }
}
