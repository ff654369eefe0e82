/*
 * Scales a bitmap down to fit optional bounds, encodes it in the chosen format and quality, and
 * decodes those bytes back into a new Bitmap, so the result carries any lossy encoding loss. One
 * shared instance comes from getInstance, and compressBitmap calls resizeBitmap only when both
 * bounds are positive. The encoded bytes are held in memory on the calling thread before decoding.
 */
package helper

import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Matrix

import java.io.ByteArrayOutputStream

import kotlin.math.min

class BitmapCompressor private constructor() {
    companion object {
        @Volatile
        private var instance: BitmapCompressor? = null

        /**
         * Double-checked locking: the volatile read skips the lock once the instance is set, and
         * the second null check inside synchronized stops two threads from each creating one.
         */
        fun getInstance(): BitmapCompressor {
            return instance
                    ?: synchronized(this) {
                instance
                        ?: BitmapCompressor().also {
                    instance = it
                }
            }
        }
    }

    fun compressBitmap(
        inputBitmap: Bitmap,
        format: Bitmap.CompressFormat = Bitmap.CompressFormat.JPEG,
        quality: Int = 80,
        maxWidth: Float = 0f,
        maxHeight: Float = 0f
    ): Bitmap? {
        // Both bounds must be positive to resize; zero or a negative value in either leaves the
        // input at its own size.
        val bitmap: Bitmap = if (maxWidth > 0f && maxHeight > 0f) {
            resizeBitmap(inputBitmap, maxWidth, maxHeight)
        } else {
            inputBitmap
        }

        var compressedBitmap: Bitmap? = null
        try {
            val byteArrayOutputStream = ByteArrayOutputStream()
            bitmap.compress(format, quality, byteArrayOutputStream)
            val compressedByteArray = byteArrayOutputStream.toByteArray()
            compressedBitmap =
                BitmapFactory.decodeByteArray(compressedByteArray, 0, compressedByteArray.size)
        } catch (e: Exception) {
            // On failure the stack trace is printed and null is returned, while the finally block
            // still runs.
            e.printStackTrace()
        } finally {
            if (bitmap != inputBitmap) {
                bitmap.recycle() // Recycle intermediate bitmap if resized
            }
        }
        return compressedBitmap
    }

    private fun resizeBitmap(bitmap: Bitmap, maxWidth: Float, maxHeight: Float): Bitmap {
        val originalWidth = bitmap.width
        val originalHeight = bitmap.height
        val scaleWidth = maxWidth / originalWidth
        val scaleHeight = maxHeight / originalHeight
        // The smaller ratio fits both bounds and keeps aspect ratio: 4000x3000 into 1000x1000
        // gives 0.25, so 1000x750. A bitmap already within the bounds keeps its size.
        val scale = min(min(scaleWidth, scaleHeight), 1f)
        val matrix = Matrix()
        matrix.postScale(scale, scale)
        return Bitmap.createBitmap(
            bitmap, 0, 0,
            originalWidth, originalHeight,
            matrix, true
        )
    }
}
