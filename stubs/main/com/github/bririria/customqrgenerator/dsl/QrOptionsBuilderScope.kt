// Stand-in for com.github.bririria.customqrgenerator.dsl.QrOptionsBuilderScope (a renamed QR library,
// not served here): the options DSL scope that the in-tree dsl/InternalQrOptionsBuilderScope.kt
// implements; no member of it is called.
package com.github.bririria.customqrgenerator.dsl

interface QrOptionsBuilderScope
