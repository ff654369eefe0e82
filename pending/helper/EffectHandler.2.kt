package helper

import android.graphics.Bitmap
import jp.co.cyberagent.android.gpuimage.GPUImage
import jp.co.cyberagent.android.gpuimage.filter.GPUImageContrastFilter
import org.opencv.android.Utils
import org.opencv.core.Mat
import util.CoilBitmapCacheManager

object EffectHandler {
    private var effect_Name: String? = null
    private var original: Mat? = Mat()
    private var gpuImage: GPUImage? = null
    private var hd_image = false
    private var resolution: String? = null

    fun Paint_1(
        cache_Key: String,
        inputBitmap: Bitmap,
        onResultBitmap: (Bitmap) -> Unit
    ) {
        // With hd_image set, the result is cached under resolution instead of cache_Key. A null or
        // empty resolution skips all work and never invokes onResultBitmap.
        if (hd_image) {
            val key = resolution
            if (!key.isNullOrEmpty()) {
                if (!CoilBitmapCacheManager.isBitmapCached(key)) {
                    val original2 = Mat()
                    val bmp = getCopy(inputBitmap)
                    Utils.bitmapToMat(getCopy(inputBitmap), original)
                    // Sketch strength depends on the target resolution
                    if ((resolution.equals("hd", ignoreCase = false) || resolution.equals(
                            "hdv",
                            ignoreCase = false
                        )) && inputBitmap.width >= 1280
                    ) {
                        Filters.DrawingSketch(original!!.getNativeObjAddr(), 1.0)
                    } else if (resolution.equals("full_hd", ignoreCase = false) || resolution.equals(
                            "twok",
                            ignoreCase = false
                        )
                    ) {
                        Filters.DrawingSketch(original!!.getNativeObjAddr(), 2.0)
                    } else if (resolution.equals("fourk", ignoreCase = false)) {
                        Filters.DrawingSketch(original!!.getNativeObjAddr(), 3.0)
                    } else {
                        Filters.DrawingSketch(original!!.getNativeObjAddr(), 0.0)
                    }
                    // bmp is a copy of inputBitmap, so its size matches the Mat that matToBitmap
                    // writes into.
                    Utils.matToBitmap(original, bmp)
                    // original is shared across calls and is released here before reuse.
                    // bitmapToMat allocates it again below.
                    original!!.release()

                    // Apply GPUImageContrastFilter to the bitmap
                    gpuImage!!.setImage(bmp)
                    // A contrast value below 1.0 lowers contrast on the sketch before painting.
                    gpuImage!!.setFilter(GPUImageContrastFilter(0.65f))
                    val contrastFilteredBitmap = gpuImage!!.getBitmapWithFilterApplied()


                    // Paint the image
                    Utils.bitmapToMat(getCopy(contrastFilteredBitmap), original)


                    // original2 holds the unfiltered input, which PaintSketch takes as its second
                    // Mat. The result is read back from original.
                    Utils.bitmapToMat(getCopy(inputBitmap), original2)


                    Filters.PaintSketch(original!!.nativeObj, original2.nativeObj)
                    // Return the result
                    Utils.matToBitmap(original, contrastFilteredBitmap)
                    // The result is cached before the callback, so a repeat call with the same key
                    // takes the cached branch.
                    CoilBitmapCacheManager.saveBitmapToCache(key, contrastFilteredBitmap)

                    onResultBitmap.invoke(contrastFilteredBitmap)

                    // The bitmap is recycled as soon as the callback returns, so the callback must
                    // finish with it or copy it first.
                    recycleBitmap(contrastFilteredBitmap)
                    original!!.release()
                    original2.release()
                } else {
                    // Use the cached result
                    getCachedBitmap(key) { bitmap ->
                        onResultBitmap.invoke(bitmap)
                    }
                }
            }
        } else {
            if (!CoilBitmapCacheManager.isBitmapCached(cache_Key)) {
                effect_Name = "Drawing Sketch"
                val original2 = Mat()
                val bmp = getCopy(inputBitmap)
                Utils.bitmapToMat(getCopy(inputBitmap), original)
                Filters.DrawingSketch(original!!.getNativeObjAddr(), 0.0)
                Utils.matToBitmap(original, bmp)
                original!!.release()

                // Apply GPUImageContrastFilter to the bitmap
                gpuImage!!.setImage(bmp)
                gpuImage!!.setFilter(GPUImageContrastFilter(0.65f))
                val contrastFilteredBitmap = gpuImage!!.getBitmapWithFilterApplied()


                // Paint the image
                Utils.bitmapToMat(getCopy(contrastFilteredBitmap), original)


                Utils.bitmapToMat(getCopy(inputBitmap), original2)


                Filters.PaintSketch(original!!.nativeObj, original2.nativeObj)
                // Return the result
                Utils.matToBitmap(original, contrastFilteredBitmap)
                CoilBitmapCacheManager.saveBitmapToCache(cache_Key, contrastFilteredBitmap)

                onResultBitmap.invoke(contrastFilteredBitmap)

                recycleBitmap(contrastFilteredBitmap)
                original!!.release()
                original2.release()
            } else {
                // Use the cached result
                getCachedBitmap(cache_Key) { bitmap ->
                    onResultBitmap.invoke(bitmap)
                }
            }
        }
    }

    fun Pencil_Dark_Shade(
        cache_Key: String,
        inputBitmap: Bitmap,
        onResultBitmap: (Bitmap) -> Unit
    ) {
        if (hd_image) {
            val key = resolution
            if (!key.isNullOrEmpty()) {
                if (!CoilBitmapCacheManager.isBitmapCached(key)) {
                    Utils.bitmapToMat(inputBitmap, original)

                    // All three branches apply the same filter. Any other resolution leaves
                    // original unfiltered, and the input is cached as is.
                    if (resolution == "hd" || resolution == "hdv") {
                        Filters.PencilDarkShade(original!!.getNativeObjAddr())
                    } else if (resolution == "full_hd" || resolution == "twok") {
                        Filters.PencilDarkShade(original!!.getNativeObjAddr())
                    } else if (resolution == "fourk") {
                        Filters.PencilDarkShade(original!!.getNativeObjAddr())
                    }


                    val bitmap = getBitmap(inputBitmap.width, inputBitmap.height)
                    Utils.matToBitmap(original, bitmap)
                    original!!.release()
                    // RGB_565 has no alpha, so cached results lose any transparency.
                    val rgb565Bitmap = util.Utils.convert(bitmap, Bitmap.Config.RGB_565)
                    CoilBitmapCacheManager.saveBitmapToCache(key, rgb565Bitmap)
                    onResultBitmap(rgb565Bitmap)
                    recycleBitmap(rgb565Bitmap)
                } else {
                    // Use the cached result
                    getCachedBitmap(key) { bitmap ->
                        onResultBitmap.invoke(bitmap)
                    }
                }
            }
        } else {
            if (!CoilBitmapCacheManager.isBitmapCached(cache_Key)) {
                effect_Name = "Pencil Dark Shade"
                // This branch converts to RGB_565 before filtering, and the hd branch does not.
                // inputBitmap.config must be non-null here.
                val rgb565Input = util.Utils.convert(
                    inputBitmap.copy(inputBitmap.config!!, true),
                    Bitmap.Config.RGB_565
                )
                Utils.bitmapToMat(rgb565Input, original)
                Filters.PencilDarkShade(original!!.getNativeObjAddr())
                val bitmap = getBitmap(inputBitmap.width, inputBitmap.height)
                Utils.matToBitmap(original, bitmap)
                original!!.release()
                val rgb565Bitmap = util.Utils.convert(bitmap, Bitmap.Config.RGB_565)
                CoilBitmapCacheManager.saveBitmapToCache(cache_Key, rgb565Bitmap)
                onResultBitmap(rgb565Bitmap)
                recycleBitmap(rgb565Bitmap)
            } else {
                // Use the cached result
                getCachedBitmap(cache_Key) { bitmap ->
                    onResultBitmap.invoke(bitmap)
                }
            }
        }
    }

}
