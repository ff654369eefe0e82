// Stand-in for GPUImage's renderer: the served class needs OpenGL ES 2.0, which this host lacks
// ("OpenGL ES 2.0 is not supported"). GPUImage's filter classes stay the served ones; this renderer
// stand-in applies no filter and returns the image it was given. Compiled over the served class.
package jp.co.cyberagent.android.gpuimage

import android.content.Context
import android.graphics.Bitmap
import jp.co.cyberagent.android.gpuimage.filter.GPUImageFilter

class GPUImage(context: Context) {
    private var image: Bitmap? = null

    fun setImage(bitmap: Bitmap?) {
        image = bitmap
    }

    fun setFilter(filter: GPUImageFilter?) {
    }

    val bitmapWithFilterApplied: Bitmap
        get() = image!!
}
