package helper

import android.graphics.Bitmap
import android.graphics.BitmapFactory
import java.io.ByteArrayOutputStream

object SmartBitmapCompressor {



    /**
     * Resize bitmap to the target size with filtered (bilinear) scaling
     */
    fun resizeBitmapHighQuality(bitmap: Bitmap, targetWidth: Int, targetHeight: Int): Bitmap {
        // Use high-quality scaling
        return Bitmap.createScaledBitmap(bitmap, targetWidth, targetHeight, true)
    }

    /**
     * Compress bitmap to ByteArray with high quality and return as Bitmap
     * Uses PNG by default for transparent background
     */
    fun compressToBitmap(bitmap: Bitmap,format: Bitmap.CompressFormat = Bitmap.CompressFormat.PNG, quality: Int = 100): Bitmap? {
        val outputStream = ByteArrayOutputStream()
        // compress returns false when encoding fails, which maps to null. PNG is lossless, so
        // quality only affects JPEG and WEBP.
        if (bitmap.compress(format, quality, outputStream)) {
            val compressedBytes = outputStream.toByteArray()
            // Returns a new decoded Bitmap, not the input. It is null if the bytes cannot be
            // decoded.
            return BitmapFactory.decodeByteArray(compressedBytes, 0, compressedBytes.size)
        }
        return null
    }
    fun resizeAndCompressBitmap(
        inputBitmap: Bitmap,
        width: Int = 120,
        height: Int = 120,
        format: Bitmap.CompressFormat = Bitmap.CompressFormat.PNG, // or JPEG
        quality: Int = 100
    ): Bitmap? {
        // Both sides are forced to width and height, so non-square input is stretched to the
        // default 120x120.
        val resizedBitmap = resizeBitmapHighQuality(inputBitmap, width, height)
        return compressToBitmap(resizedBitmap, format, quality)
    }


    // ===========================
    // Default bounds 612x816
    // ===========================
    fun compressBitmap(
        inputBitmap: Bitmap,
        maxWidth: Int = 612,
        maxHeight: Int = 816,
        format: Bitmap.CompressFormat = Bitmap.CompressFormat.JPEG,
        quality: Int = 100
    ): Bitmap? {
        val originalWidth = inputBitmap.width
        val originalHeight = inputBitmap.height
        val aspectRatio = originalWidth.toFloat() / originalHeight.toFloat()

        // Fit inside max bounds keeping aspect ratio
        val newWidth: Int
        val newHeight: Int
        // The side that meets its bound first is pinned to it, so smaller inputs are upscaled. For
        // example, 1200x900 gives aspect 1.333 and 612x459, 900x1200 gives aspect 0.75 and
        // 612x816, and square input gives 612x612.
        if (aspectRatio > maxWidth.toFloat() / maxHeight) {
            newWidth = maxWidth
            newHeight = (newWidth / aspectRatio).toInt()
        } else {
            newHeight = maxHeight
            newWidth = (newHeight * aspectRatio).toInt()
        }

        // Step 2: Resize bitmap
        val resizedBitmap = Bitmap.createScaledBitmap(inputBitmap, newWidth, newHeight, true)

        // Step 3: Compress bitmap to ByteArray
        val outputStream = ByteArrayOutputStream()
        // With the JPEG default, any transparency is lost in the round trip.
        if (!resizedBitmap.compress(format, quality, outputStream)) {
            return null
        }
        val compressedBytes = outputStream.toByteArray()

        // Step 4: Convert back to Bitmap
        return BitmapFactory.decodeByteArray(compressedBytes, 0, compressedBytes.size)
    }
}
