// Stand-in for wysaid's CGE engine (a native OpenGL ES filter renderer; not served, and this host
// has no GL). Renderer stand-in: it returns the image it was given, unfiltered.
package org.wysaid.nativePort

import android.graphics.Bitmap

object CGENativeLibrary {
    @JvmStatic
    fun filterImage_MultipleEffects(bmp: Bitmap?, config: String?, intensity: Float): Bitmap = bmp!!
}
