package helper

import android.content.Context
import android.graphics.Bitmap
import jp.co.cyberagent.android.gpuimage.GPUImage
import jp.co.cyberagent.android.gpuimage.filter.GPUImageColorBlendFilter
import jp.co.cyberagent.android.gpuimage.filter.GPUImageContrastFilter
import org.opencv.android.Utils
import org.opencv.core.Mat
import util.CoilBitmapCacheManager

// Applies image effects to bitmaps and caches the results.
object EffectHandler {
    private var effect_Name: String? = null
    private var resolution: String? = null
    private var hd_image = false
    /**
     * Shared working Mat for every effect. It must be set before any effect runs, and because all
     * three methods write into it, calls must not overlap.
     */
    private var original: Mat? = null
    private var gpuImage: GPUImage? = null
    /**
     * Paint reads this for its blend filter, so it must be initialised before Paint runs.
     */
    private lateinit var context: Context

    /**
     * In HD mode the result is cached under the resolution name instead of cache_Key. A null or
     * empty resolution returns without ever calling onResultBitmap.
     */
    fun Dark_Stroke(cache_Key: String, inputBitmap:Bitmap,onResultBitmap: (Bitmap) -> Unit) {
        val name : String? = resolution
         if (hd_image){
            if (name.isNullOrEmpty()) return
            if (!CoilBitmapCacheManager.isBitmapCached(name)) {
                Utils.bitmapToMat(
                    util.Utils.convert(inputBitmap.copy(inputBitmap.config!!,true), Bitmap.Config.RGB_565),
                    original
                )
                // The native filters work on original's own memory, so the result is read back
                // from original rather than from a separate Mat.
                when (resolution) {
                    "hd","hdv" -> {
                        Filters.DarkPencilSketch(original!!.nativeObjAddr)
                    }
                    "full_hd", "twok" -> {
                        Filters.DarkPencilSketchHD(original!!.nativeObjAddr)
                    }
                    "fourk" -> {
                        Filters.DarkPencilSketch4K(original!!.nativeObjAddr)
                    }
                }
                // matToBitmap needs a mutable target with the Mat's size, so a mutable copy of the
                // input serves as the output bitmap.
                val final = inputBitmap.copy(inputBitmap.config!!,true)
                Utils.matToBitmap(original, final)
                original!!.release()
                val result_bitmap = util.Utils.convert(final, Bitmap.Config.RGB_565)
                CoilBitmapCacheManager.saveBitmapToCache(name, result_bitmap)
                // The callback runs before recycleBitmap receives this same bitmap.
                onResultBitmap(result_bitmap)
                recycleBitmap(result_bitmap)
            }
            else getCachedBitmap(name){ result_bitmap ->
                onResultBitmap(result_bitmap)
            }
        }
        else if (!CoilBitmapCacheManager.isBitmapCached(cache_Key)) {
            effect_Name = "Dark Pencil Sketch"
                Utils.bitmapToMat(inputBitmap.copy(inputBitmap.config!!, true), original)
                Filters.DarkPencilSketch(original!!.nativeObjAddr)
                val final = inputBitmap.copy(inputBitmap.config!!, true)
                Utils.matToBitmap(original, final)
                original!!.release()
                val result_bitmap = util.Utils.convert(final, Bitmap.Config.RGB_565)
                CoilBitmapCacheManager.saveBitmapToCache(cache_Key, result_bitmap)
                onResultBitmap(result_bitmap)
                recycleBitmap(result_bitmap)
        }
        else getCachedBitmap(cache_Key){ result_bitmap ->
            onResultBitmap(result_bitmap)
        }
    }

    /**
     * Turns the input into a sketch in OpenCV, then runs two GPUImage passes over it. HD mode
     * caches under the resolution name, like the other effects.
     */
    fun Paint(cache_Key: String, inputBitmap:Bitmap,onResultBitmap: (Bitmap) -> Unit){
        val name : String? = resolution
        if (hd_image){
            if (name.isNullOrEmpty()) return
            if (!CoilBitmapCacheManager.isBitmapCached(name)) {
                val tempMat:Mat = Mat()
                val bitmap:Bitmap = getCopy(inputBitmap)
                Utils.bitmapToMat(getCopy(inputBitmap), original)
                when (resolution) {
                    "hd", "hdv" ->{
                        // HD inputs narrower than 1280 px use level 0.0, and wider ones use 1.0.
                        // Full HD and 2K use 2.0, 4K uses 3.0, and any other name falls back to
                        // 0.0.
                        if (inputBitmap.width < 1280)
                            Filters.DrawingSketch(original!!.nativeObjAddr, 0.0)
                        else Filters.DrawingSketch(original!!.nativeObjAddr, 1.0)
                    }
                    "full_hd", "twok" -> {
                        Filters.DrawingSketch(original!!.nativeObjAddr, 2.0)
                    }
                    "fourk" -> {
                        Filters.DrawingSketch(original!!.nativeObjAddr, 3.0)
                    }
                    else -> {
                        Filters.DrawingSketch(original!!.nativeObjAddr, 0.0)
                    }
                }
                Utils.matToBitmap(original, bitmap)
                original!!.release()
                // GPUImage needs gpuImage to be set before this point. The first pass raises
                // contrast by a factor of 0.65 on the sketch.
                gpuImage!!.setImage(bitmap)
                gpuImage!!.setFilter(GPUImageContrastFilter(0.65f))
                val level1 = gpuImage!!.bitmapWithFilterApplied
                // Feeding the filtered output back in as the image makes the blend apply to the
                // contrasted sketch, not the raw one.
                gpuImage!!.setImage(level1)
                // The color blend takes a fresh copy of the input as its second image, which
                // brings the source's colors back onto the sketch.
                gpuImage!!.setFilter(util.Utils.createBlendFilter(context, GPUImageColorBlendFilter::class.java, getCopy(inputBitmap)))
                val bitmap1 = gpuImage!!.bitmapWithFilterApplied
                CoilBitmapCacheManager.saveBitmapToCache(name,bitmap1)
                onResultBitmap(bitmap1)
                recycleBitmap(bitmap1)
                original!!.release()
                tempMat.release()
            }
            else getCachedBitmap(name){ result_bitmap ->
                onResultBitmap(result_bitmap)
            }
        }
        else if (!CoilBitmapCacheManager.isBitmapCached(cache_Key)) {
            // effect_Name is only updated in the non-HD branch.
            effect_Name = "Drawing"
            val tempMat:Mat = Mat()
            val bitmap:Bitmap = getCopy(inputBitmap)
            Utils.bitmapToMat(getCopy(inputBitmap), original)
            Filters.DrawingSketch(original!!.nativeObjAddr,0.0)
            Utils.matToBitmap(original, bitmap)
            original!!.release()
            gpuImage!!.setImage(bitmap)
            gpuImage!!.setFilter(GPUImageContrastFilter(0.65f))
            val level1 = gpuImage!!.bitmapWithFilterApplied
            gpuImage!!.setImage(level1)
            gpuImage!!.setFilter(util.Utils.createBlendFilter(context,GPUImageColorBlendFilter::class.java, getCopy(inputBitmap)))
            val final = gpuImage!!.bitmapWithFilterApplied
            CoilBitmapCacheManager.saveBitmapToCache(cache_Key, final)
            onResultBitmap(final)
            recycleBitmap(final)
            original!!.release()
            tempMat.release()
        }
        else getCachedBitmap(cache_Key){ result_bitmap ->
            onResultBitmap(result_bitmap)
        }
    }

    fun Cartoon_Filter(cache_Key: String, inputBitmap:Bitmap,onResultBitmap: (Bitmap) -> Unit) {
        val name : String? = resolution
        if (hd_image){
            if (name.isNullOrEmpty()) return
            if (!CoilBitmapCacheManager.isBitmapCached(name)) {
                // Cartoon filters write into this separate Mat and leave original as the input.
                val result = Mat()
                Utils.bitmapToMat(
                    util.Utils.convert(inputBitmap.copy(inputBitmap.config!!,true), Bitmap.Config.RGB_565),
                    original
                )
                when (resolution) {
                    "hd","hdv" -> {
                        Filters.CartoonFilter(original!!.nativeObjAddr, result.nativeObjAddr)
                    }
                    "full_hd", "twok" -> {
                        Filters.CartoonFilterHD(original!!.nativeObjAddr, result.nativeObjAddr)
                    }
                    "fourk" -> {
                        Filters.CartoonFilter4K(original!!.nativeObjAddr, result.nativeObjAddr)
                    }
                }
                // The bitmap is sized to the input, so the filters must return a Mat with the same
                // width and height for matToBitmap to accept it.
                val bitmap = getBitmap(inputBitmap.width, inputBitmap.height)
                Utils.matToBitmap(result, bitmap)
                val result_bitmap = util.Utils.convert(bitmap, Bitmap.Config.RGB_565)
                CoilBitmapCacheManager.saveBitmapToCache(name, result_bitmap)
                onResultBitmap(result_bitmap)
                recycleBitmap(result_bitmap)
                result.release()
            }
            else getCachedBitmap(name){ result_bitmap ->
                onResultBitmap(result_bitmap)
            }
        }
        else if (!CoilBitmapCacheManager.isBitmapCached(cache_Key)) {
            effect_Name = "Cartoon Effect"
            val result = Mat()
            Utils.bitmapToMat(
                util.Utils.convert(inputBitmap.copy(inputBitmap.config!!,true), Bitmap.Config.RGB_565),
                original
            )
            Filters.CartoonFilter(original!!.nativeObjAddr, result.nativeObjAddr)
            val bitmap = getBitmap(inputBitmap.width, inputBitmap.height)
            Utils.matToBitmap(result, bitmap)
            val final = util.Utils.convert(bitmap, Bitmap.Config.RGB_565)
            CoilBitmapCacheManager.saveBitmapToCache(cache_Key, final)
            onResultBitmap(final)
            recycleBitmap(final)
            result.release()
        }
        else getCachedBitmap(cache_Key){ result_bitmap ->
            onResultBitmap(result_bitmap)
        }
    }
}
