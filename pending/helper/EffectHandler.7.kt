package helper

import android.content.Context
import android.graphics.Bitmap
import com.bribedex.pencil.sketch.photo.R
import jp.co.cyberagent.android.gpuimage.GPUImage
import jp.co.cyberagent.android.gpuimage.filter.GPUImageKuwaharaFilter
import jp.co.cyberagent.android.gpuimage.filter.GPUImageLinearBurnBlendFilter
import org.opencv.android.Utils
import org.opencv.core.Mat
import util.CoilBitmapCacheManager

/**
 * Applies the sketch, drawing and water colour effects to a bitmap, using the bitmap
 * cache when a result is already stored.
 *
 * In HD mode the result is cached under the resolution name; otherwise under the given cache key.
 */
object EffectHandler {

    /**
     * Must be assigned before any effect runs, otherwise the first access throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var context : Context
    private var effect_Name: String? = null
    /**
     * Shared working Mat that every effect overwrites, so it has to be non-null before a call, and
     * two effects must not run at the same time.
     */
    private var original: Mat? = null
    private var resolution: String? = null
    /**
     * When true, results are cached under the resolution name alone, so cache_Key is ignored.
     */
    private var hd_image = false
    /**
     * Only Water_Color reads this, and it must be set before that effect runs.
     */
    private var gpuImage: GPUImage? = null

    // COLOR SKETCH TWO FILTER
    fun COLOR_SKETCH_TWO(cache_Key : String,inputBitmap : Bitmap,  onResultBitmap: (Bitmap) -> Unit) {
        // Local copy of the mutable field, so the isNullOrEmpty check smart-casts it to a non-null
        // String for the calls below.
        val resolution = resolution
        if (hd_image) {
            // With HD on and no resolution set, nothing is produced and the callback is never
            // called.
            if (!resolution.isNullOrEmpty()) {
                if (!CoilBitmapCacheManager.isBitmapCached(resolution)) {
                    loadSketchTexture(context.resources, R.drawable.sketch_texture)
                    val dst = Mat()
                    // The filter works on a copy, so inputBitmap itself is never passed to
                    // convert.
                    Utils.bitmapToMat(
                        util.Utils.convert(
                            inputBitmap.copy(inputBitmap.config!!, true),
                            Bitmap.Config.RGB_565
                        ),
                        original
                    )
                    // Only these five names are handled. Any other name leaves dst unfilled.
                    when (resolution) {
                        "hd","hdv" -> {
                            Filters.ColorSketchFilter(original!!.nativeObjAddr, dst.nativeObjAddr)
                        }
                        "full_hd","twok" -> {
                            Filters.ColorSketchFilterHD(original!!.nativeObjAddr, dst.nativeObjAddr)
                        }
                        "fourk" -> {
                            Filters.ColorSketchFilter4K(original!!.nativeObjAddr, dst.nativeObjAddr)
                        }
                    }
                    // matToBitmap needs a target whose size matches the Mat, so the size is taken
                    // from the input.
                    val outputBitmap = getBitmap(inputBitmap.width, inputBitmap.height)
                    Utils.matToBitmap(dst, outputBitmap)
                    val bitmap = util.Utils.convert(outputBitmap, Bitmap.Config.RGB_565)
                    CoilBitmapCacheManager.saveBitmapToCache(resolution,bitmap)
                    onResultBitmap(bitmap)
                    recycleBitmap(bitmap)
                    dst.release()
                } else {
                    getCachedBitmap(resolution) { cachedBitmap ->
                        onResultBitmap(cachedBitmap)
                    }
                }
            }
        } else {
            if (!CoilBitmapCacheManager.isBitmapCached(cache_Key)) {
                effect_Name = "Color Sketch"
                loadSketchTexture(context.resources, R.drawable.sketch_texture)
                val dst = Mat()
                Utils.bitmapToMat(
                    util.Utils.convert(
                        inputBitmap.copy(inputBitmap.config!!, true),
                        Bitmap.Config.RGB_565
                    ),
                    original
                )
                Filters.ColorSketchFilter(original!!.nativeObjAddr, dst.nativeObjAddr)
                val outputBitmap = getBitmap(inputBitmap.width, inputBitmap.height)
                Utils.matToBitmap(dst, outputBitmap)
                val bitmap = util.Utils.convert(outputBitmap, Bitmap.Config.RGB_565)
                CoilBitmapCacheManager.saveBitmapToCache(cache_Key,bitmap)
                onResultBitmap(bitmap)
                recycleBitmap(bitmap)
                dst.release()
            } else {
                getCachedBitmap(cache_Key) { cachedBitmap ->
                    onResultBitmap(cachedBitmap)
                }
            }
        }
    }

    // PENCIL SKETCH EFFECT
    fun PENCIL_SKETCH(cache_Key : String, inputBitmap : Bitmap,  onResultBitmap: (Bitmap) -> Unit) {
        val resolution = resolution
        if (hd_image) {
            if (!resolution.isNullOrEmpty()) {
                if (!CoilBitmapCacheManager.isBitmapCached(resolution)) {
                    val toSketch = getCopy(inputBitmap)
                    // Any other resolution name caches and returns the plain unsketched copy.
                    val finalBitmap = when (resolution) {
                        "hd","hdv" -> {
                            // The second argument grows with resolution: 8 for hd/hdv, 12 for
                            // full_hd/twok and 20 for fourk. The non-HD path uses 8, the same as
                            // hd.
                            Sketch(toSketch, 8)
                        }
                        "full_hd","twok" -> {
                            Sketch(toSketch, 12)
                        }
                        "fourk" -> {
                            Sketch(toSketch, 20)
                        }
                        else -> toSketch
                    }
                    CoilBitmapCacheManager.saveBitmapToCache(resolution, finalBitmap)
                    onResultBitmap(finalBitmap)
                    recycleBitmap(finalBitmap)
                } else {
                    getCachedBitmap(resolution) { cachedBitmap ->
                        onResultBitmap(cachedBitmap)
                    }
                }
            }
        } else {
            if (!CoilBitmapCacheManager.isBitmapCached(cache_Key)) {
                val toSketch = getCopy(inputBitmap)
                val bitmap = util.Utils.convert(Sketch(toSketch, 8), Bitmap.Config.RGB_565)
                CoilBitmapCacheManager.saveBitmapToCache(cache_Key,bitmap)
                onResultBitmap(bitmap)
                recycleBitmap(bitmap)
            } else {
                getCachedBitmap(cache_Key) { cachedBitmap ->
                    onResultBitmap(cachedBitmap)
                }
            }
        }
    }

    // DRAWING EFFECT
    fun DRAWING(cache_Key: String, inputBitmap: Bitmap, onResultBitmap: (Bitmap) -> Unit) {
        val resolution = resolution
        if (hd_image) {
            if (!resolution.isNullOrEmpty()) {
                if (!CoilBitmapCacheManager.isBitmapCached(resolution)) {
                    Utils.bitmapToMat(
                        util.Utils.convert(
                            inputBitmap.copy(inputBitmap.config!!, true),
                            Bitmap.Config.RGB_565
                        ),
                        original
                    )
                    // The Drawing filters only take one address and write their result back into
                    // original, so original, not a separate Mat, is read back below.
                    when (resolution) {
                        "hd","hdv" -> Filters.Drawing(original!!.nativeObjAddr)
                        "full_hd","twok" -> Filters.DrawingHD(original!!.nativeObjAddr)
                        "fourk" -> Filters.Drawing4K(original!!.nativeObjAddr)
                    }
                    val outputBitmap = getBitmap(inputBitmap.width, inputBitmap.height)
                    Utils.matToBitmap(original, outputBitmap)
                    val bitmap = util.Utils.convert(outputBitmap, Bitmap.Config.RGB_565)
                    CoilBitmapCacheManager.saveBitmapToCache(resolution,bitmap)
                    onResultBitmap(bitmap)
                    recycleBitmap(bitmap)
                } else {
                    getCachedBitmap(resolution) { cachedBitmap ->
                        onResultBitmap(cachedBitmap)
                    }
                }
            }
        } else {
            if (!CoilBitmapCacheManager.isBitmapCached(cache_Key)) {
                effect_Name = "Drawing Effect"
                Utils.bitmapToMat(
                    util.Utils.convert(
                        inputBitmap.copy(inputBitmap.config!!, true),
                        Bitmap.Config.RGB_565
                    ),
                    original
                )
                Filters.Drawing(original!!.nativeObjAddr)
                val outputBitmap = getBitmap(inputBitmap.width, inputBitmap.height)
                Utils.matToBitmap(original, outputBitmap)
                val bitmap = util.Utils.convert(outputBitmap, Bitmap.Config.RGB_565)
                CoilBitmapCacheManager.saveBitmapToCache(cache_Key,bitmap)
                onResultBitmap(bitmap)
                recycleBitmap(bitmap)
            } else {
                getCachedBitmap(cache_Key) { cachedBitmap ->
                    onResultBitmap(cachedBitmap)
                }
            }
        }
    }

    // WATER COLOR EFFECT
    fun Water_Color(cache_Key: String, inputBitmap: Bitmap,  onResultBitmap: (Bitmap) -> Unit) {
        val resolution = resolution
        if (hd_image) {
            if (!resolution.isNullOrEmpty()) {
                if (!CoilBitmapCacheManager.isBitmapCached(resolution)) {
                    val mat2 = Mat()
                    // The first pass is a Kuwahara filter of radius 7 on the GPU. Its result feeds
                    // both branches of the blend below.
                    gpuImage!!.setImage(inputBitmap)
                    gpuImage!!.setFilter(GPUImageKuwaharaFilter(7))
                    val outputBitmap = gpuImage!!.bitmapWithFilterApplied
                    // These are mutable copies because matToBitmap writes into them: mutBitmap
                    // gets the ColorValue result and blendBitmap gets the water colour result.
                    // Both have the same size as outputBitmap.
                    var mutBitmap = outputBitmap.copy(outputBitmap.config!!, true)
                    var blendBitmap = mutBitmap.copy(mutBitmap.config!!, true)
                    // mat2 has to be read from outputBitmap before original is overwritten by the
                    // water colour filter.
                    Utils.bitmapToMat(outputBitmap, mat2)
                    Filters.ColorValue(mat2.nativeObjAddr, 1.0)
                    Utils.matToBitmap(mat2, mutBitmap)
                    Utils.bitmapToMat(outputBitmap, original)
                    when (resolution) {
                        "hd","hdv" -> {
                            Filters.WaterColor(original!!.nativeObjAddr)
                        }
                        "full_hd","twok" -> {
                            Filters.WaterColorHD(original!!.nativeObjAddr)
                        }
                        "fourk" -> {
                            Filters.WaterColor4K(original!!.nativeObjAddr)
                        }
                    }
                    Utils.matToBitmap(original, blendBitmap)
                    // blendBitmap becomes the base image and mutBitmap is given to the linear burn
                    // blend filter. Swapping them changes which layer is burned.
                    gpuImage!!.setImage(blendBitmap)
                    gpuImage!!.setFilter(util.Utils.createBlendFilter(context, GPUImageLinearBurnBlendFilter::class.java, mutBitmap))
                    // The filter renders from the image set on the line above, not from
                    // inputBitmap.
                    val blendResult = util.Utils.convert(gpuImage!!.bitmapWithFilterApplied, Bitmap.Config.RGB_565)
                    CoilBitmapCacheManager.saveBitmapToCache(resolution,blendResult)
                    onResultBitmap(blendResult)
                    // blendBitmap is not recycled here, only the three bitmaps listed.
                    recycleBitmap(mutBitmap)
                    recycleBitmap(blendResult)
                    recycleBitmap(outputBitmap)
                    mat2.release()
                } else {
                    getCachedBitmap(resolution) { cachedBitmap ->
                        onResultBitmap(cachedBitmap)
                    }
                }
            }
        } else {
            // In this path the result is stored under the caller's cache_Key, so different images
            // need different keys.
            if (!CoilBitmapCacheManager.isBitmapCached(cache_Key)) {
                effect_Name = "Water Color"
                val mat2 = Mat()
                gpuImage!!.setImage(inputBitmap)
                gpuImage!!.setFilter(GPUImageKuwaharaFilter(7))
                val outputBitmap = gpuImage!!.bitmapWithFilterApplied
                var mutBitmap = outputBitmap.copy(outputBitmap.config!!, true)
                var blendBitmap = mutBitmap.copy(mutBitmap.config!!, true)
                Utils.bitmapToMat(outputBitmap, mat2)
                Filters.ColorValue(mat2.nativeObjAddr, 1.0)
                Utils.matToBitmap(mat2, mutBitmap)
                Utils.bitmapToMat(outputBitmap, original)
                Filters.WaterColor(original!!.nativeObjAddr)
                Utils.matToBitmap(original, blendBitmap)
                gpuImage!!.setImage(blendBitmap)
                gpuImage!!.setFilter(util.Utils.createBlendFilter(context, GPUImageLinearBurnBlendFilter::class.java, mutBitmap))
                val blendResult = util.Utils.convert(gpuImage!!.bitmapWithFilterApplied, Bitmap.Config.RGB_565)
                CoilBitmapCacheManager.saveBitmapToCache(cache_Key,blendResult)
                onResultBitmap(blendResult)
                recycleBitmap(mutBitmap)
                recycleBitmap(blendResult)
                recycleBitmap(outputBitmap)
                mat2.release()
            } else {
                getCachedBitmap(cache_Key) { cachedBitmap ->
                    onResultBitmap(cachedBitmap)
                }
            }
        }
    }
}
