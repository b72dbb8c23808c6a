/*
 * Declares a QrShapeModifier implementation whose class body adds no members.
 */
package com.github.bririria.customqrgenerator.style

class QrShapeModifierFromPath : QrShapeModifier {

}
