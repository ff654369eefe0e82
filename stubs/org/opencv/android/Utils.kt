// Stand-in for OpenCV's Android Bitmap <-> Mat bridge (part of the OpenCV AAR, whose natives cannot
// load on this host): the pixels are really copied, RGBA 8-bit, through the openpnp OpenCV API.
package org.opencv.android

import android.graphics.Bitmap
import org.opencv.core.CvType
import org.opencv.core.Mat
import org.opencv.imgproc.Imgproc

object Utils {
    /** Fills mat with the bitmap's pixels as CV_8UC4 RGBA, as OpenCV's Android bridge does. */
    @JvmStatic
    @JvmOverloads
    fun bitmapToMat(bitmap: Bitmap?, mat: Mat?, unPremultiplyAlpha: Boolean = false) {
        val bmp = bitmap!!
        val w = bmp.width
        val h = bmp.height
        val px = IntArray(w * h)
        bmp.getPixels(px, 0, w, 0, 0, w, h)
        val bytes = ByteArray(w * h * 4)
        for (i in px.indices) {
            val c = px[i]
            bytes[4 * i] = (c shr 16).toByte()
            bytes[4 * i + 1] = (c shr 8).toByte()
            bytes[4 * i + 2] = c.toByte()
            bytes[4 * i + 3] = (c ushr 24).toByte()
        }
        mat!!.create(h, w, CvType.CV_8UC4)
        mat.put(0, 0, bytes)
    }

    /** Writes a CV_8UC1, CV_8UC3 (RGB) or CV_8UC4 (RGBA) mat of the bitmap's size into the bitmap. */
    @JvmStatic
    @JvmOverloads
    fun matToBitmap(matrix: Mat?, bitmap: Bitmap?, premultiplyAlpha: Boolean = false) {
        val mat = matrix!!
        val bmp = bitmap!!
        require(mat.cols() == bmp.width && mat.rows() == bmp.height) { "Mat and Bitmap sizes differ" }
        val rgba = Mat()
        when (mat.channels()) {
            1 -> Imgproc.cvtColor(mat, rgba, Imgproc.COLOR_GRAY2RGBA)
            3 -> Imgproc.cvtColor(mat, rgba, Imgproc.COLOR_RGB2RGBA)
            else -> mat.copyTo(rgba)
        }
        if (rgba.depth() != CvType.CV_8U) rgba.convertTo(rgba, CvType.CV_8U)
        val w = bmp.width
        val h = bmp.height
        val bytes = ByteArray(w * h * 4)
        rgba.get(0, 0, bytes)
        rgba.release()
        val px = IntArray(w * h)
        for (i in px.indices) {
            px[i] = (bytes[4 * i + 3].toInt() and 0xff shl 24) or (bytes[4 * i].toInt() and 0xff shl 16) or
                (bytes[4 * i + 1].toInt() and 0xff shl 8) or (bytes[4 * i + 2].toInt() and 0xff)
        }
        bmp.setPixels(px, 0, w, 0, 0, w, h)
    }
}
