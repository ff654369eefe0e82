/*
 * Distinguishes portrait from landscape, two constants with ordinals zero and one.
 */
package com.bribedex.pencil.sketch.photo

enum class Orientation { Portrait, Landscape }
