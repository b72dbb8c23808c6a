/*
 * Internal QrOptionsBuilderScope implementation whose declaration adds no members of its own.
 */
package com.github.bririria.customqrgenerator.dsl

internal class InternalQrOptionsBuilderScope : QrOptionsBuilderScope
