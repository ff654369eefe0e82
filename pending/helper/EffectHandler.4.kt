package helper

import android.content.Context
import android.graphics.Bitmap

import helper.Filters.DarkShadeSketch
import helper.Filters.DarkShadeSketch4K
import helper.Filters.DarkShadeSketchHD
import helper.Filters.PencilLightStrokes
import helper.Filters.PencilLightStrokesHD
import jp.co.cyberagent.android.gpuimage.GPUImage
import jp.co.cyberagent.android.gpuimage.filter.GPUImageColorBlendFilter
import jp.co.cyberagent.android.gpuimage.filter.GPUImageColorBurnBlendFilter
import jp.co.cyberagent.android.gpuimage.filter.GPUImageGrayscaleFilter

import org.opencv.android.Utils.bitmapToMat
import org.opencv.android.Utils.matToBitmap
import org.opencv.core.Mat
import org.wysaid.nativePort.CGENativeLibrary

import util.CoilBitmapCacheManager
import util.Utils.convert
import util.Utils.createBlendFilter

/**
 * Singleton shared by every call: context, gpuImage, laplace, original, resolution and hd_image
 * must be set before these methods run, or the !! and lateinit reads throw. The HD paths read and
 * write the shared laplace and original Mats.
 */
object EffectHandler {

    private lateinit var context: Context
    private var effect_Name: String? = null
    private var gpuImage: GPUImage? = null
    private var hd_image = false
    private var laplace: Mat? = null
    private var original: Mat? = null
    private var resolution: String? = null

    fun SKETCH_DARK_SHADING(
        cache_Key: String,
        inputBitmap: Bitmap,
        onResultBitmap: (Bitmap) -> Unit
    ) {
        // Local copy of the mutable field lets isNullOrEmpty smart-cast it to non-null below. In
        // HD mode a null or empty resolution does nothing, and onResultBitmap is never called.
        val resolution = resolution
        if (hd_image) {
            if (!resolution.isNullOrEmpty()) {
                // In HD mode the cache key is the resolution string, not cache_Key, so one result
                // is stored per resolution whatever the input bitmap.
                if (!CoilBitmapCacheManager.isBitmapCached(resolution)) {
                    // getConfig() can return null for some formats, and the !! then throws.
                    val bitmap_copy =
                        inputBitmap.copy(inputBitmap.config!!, true)
                    val sketchBitmap = CGENativeLibrary.filterImage_MultipleEffects(
                        convert(
                            bitmap_copy,
                            Bitmap.Config.ARGB_8888
                        ), "#unpack @style sketch 1.0", 1.0f
                    )
                    // The grayscale pass uses the untouched input, not the sketch output.
                    gpuImage!!.setImage(inputBitmap)
                    gpuImage!!.setFilter(GPUImageGrayscaleFilter())
                    val grayscaleImage = gpuImage!!.bitmapWithFilterApplied
                    // The sketch goes into laplace and the grayscale into original. The native
                    // step's result is read back from laplace at the end.
                    bitmapToMat(sketchBitmap, laplace)
                    bitmapToMat(grayscaleImage, original)

                    // A resolution outside these five values skips the native step, and the
                    // unprocessed sketch is cached.
                    when (resolution) {
                        "hd", "hdv" -> {
                            DarkShadeSketch(original!!.nativeObjAddr, laplace!!.nativeObjAddr)
                        }

                        "full_hd", "twok" -> {
                            DarkShadeSketchHD(original!!.nativeObjAddr, laplace!!.nativeObjAddr)
                        }

                        "fourk" -> {
                            DarkShadeSketch4K(original!!.nativeObjAddr, laplace!!.nativeObjAddr)
                        }
                    }

                    matToBitmap(laplace, sketchBitmap)
                    // RGB_565 drops alpha and uses 2 bytes per pixel instead of 4. For 1920x1080
                    // that is about 4.1 MB instead of 8.3 MB.
                    val sketch = convert(sketchBitmap!!, Bitmap.Config.RGB_565)
                    // Saved before the callback, so a repeat call with the same key takes the
                    // cache branch.
                    CoilBitmapCacheManager.saveBitmapToCache(resolution, sketch)
                    onResultBitmap(sketch)
                    // The bitmap is passed to recycleBitmap as soon as the callback returns, so a
                    // callback that keeps it must copy it first.
                    recycleBitmap(sketch)
                    recycleBitmap(grayscaleImage)
                } else {
                    getCachedBitmap(resolution) {

                        onResultBitmap(it)
                    }
                }
            }
        }else {
            if (!CoilBitmapCacheManager.isBitmapCached(cache_Key)) {
                effect_Name = "Dark Shade Sketch"

                val bitmap_copy =
                    inputBitmap.copy(inputBitmap.config!!, true)
                val sketchBitmap = CGENativeLibrary.filterImage_MultipleEffects(
                    convert(
                        bitmap_copy,
                        Bitmap.Config.ARGB_8888
                    ), "#unpack @style sketch 1.0", 1.0f
                )
                gpuImage!!.setImage(inputBitmap)
                gpuImage!!.setFilter(GPUImageGrayscaleFilter())
                val grayscaleImage = gpuImage!!.bitmapWithFilterApplied
                bitmapToMat(sketchBitmap, laplace)
                bitmapToMat(grayscaleImage, original)
                DarkShadeSketch(original!!.nativeObjAddr, laplace!!.nativeObjAddr)
                matToBitmap(laplace, sketchBitmap)
                val sketch = convert(sketchBitmap!!, Bitmap.Config.RGB_565)
                CoilBitmapCacheManager.saveBitmapToCache(cache_Key, sketch)
                onResultBitmap(sketch)
                recycleBitmap(sketch)
                recycleBitmap(grayscaleImage)
            } else {
                getCachedBitmap(cache_Key) {
                    onResultBitmap(it)
                }
            }
        }
    }

    /**
     * Same caching scheme as SKETCH_DARK_SHADING. The input is colour-burn blended with the
     * sketch, and the sketch is then colour-blended with that result. The native stroke step reads
     * the plain sketch from original and the blend from laplace.
     */
    fun LIGHTSKETCH(cache_Key: String, inputBitmap: Bitmap, onResultBitmap: (Bitmap) -> Unit) {
        val resolution = resolution
        if (hd_image) {
            if (!resolution.isNullOrEmpty()) {
                if (!CoilBitmapCacheManager.isBitmapCached(resolution)) {

                    val bitmap_copy =
                        inputBitmap.copy(inputBitmap.config!!, true)
                    val sketchBitmap = CGENativeLibrary.filterImage_MultipleEffects(
                        convert(
                            bitmap_copy,
                            Bitmap.Config.ARGB_8888
                        ), "#unpack @style sketch 1.0", 1.0f
                    )

                    val blendFilter_2 = createBlendFilter(
                        context,
                        GPUImageColorBurnBlendFilter::class.java,
                        sketchBitmap.copy(sketchBitmap.config!!, true)
                    )
                    gpuImage!!.setImage(inputBitmap.copy(inputBitmap.config!!, true))
                    gpuImage!!.setFilter(blendFilter_2)
                    // Despite the name, this holds the colour-burn blend of the input and the
                    // sketch, not a grayscale image.
                    val grayscaleImage = gpuImage!!.bitmapWithFilterApplied

                    gpuImage!!.setImage(sketchBitmap)
                    gpuImage!!.setFilter(
                        createBlendFilter(
                            context,
                            GPUImageColorBlendFilter::class.java,
                            grayscaleImage
                        )
                    )
                    bitmapToMat(gpuImage!!.bitmapWithFilterApplied, laplace)
                    bitmapToMat(sketchBitmap.copy(sketchBitmap.config!!, true), original)

                    bitmapToMat(gpuImage!!.bitmapWithFilterApplied, laplace)


                    bitmapToMat(sketchBitmap.copy(sketchBitmap.config!!, true), original)

                    // Only "fourk" uses PencilLightStrokesHD. hd, hdv, full_hd and twok all share
                    // PencilLightStrokes.
                    when (resolution) {
                        "hd", "hdv" -> {
                            PencilLightStrokes(original!!.nativeObjAddr, laplace!!.nativeObjAddr)
                        }

                        "full_hd", "twok" -> {
                            PencilLightStrokes(original!!.nativeObjAddr, laplace!!.nativeObjAddr)
                        }

                        "fourk" -> {
                            PencilLightStrokesHD(original!!.nativeObjAddr, laplace!!.nativeObjAddr)
                        }
                    }
                    matToBitmap(laplace, sketchBitmap)
                    original!!.release()
                    laplace!!.release()

                    val sketch = convert(sketchBitmap!!, Bitmap.Config.RGB_565)
                    CoilBitmapCacheManager.saveBitmapToCache(resolution, sketch)
                    onResultBitmap(sketch)
                    recycleBitmap(sketch)
                    recycleBitmap(grayscaleImage)
                } else {

                    getCachedBitmap(resolution) {

                        onResultBitmap(it)
                    }
                }
            }
        } else {
            if (!CoilBitmapCacheManager.isBitmapCached(cache_Key)) {
                effect_Name = "Pencil Light Sketch "
                val bitmap_copy =
                    inputBitmap.copy(inputBitmap.config!!, true)
                val sketchBitmap = CGENativeLibrary.filterImage_MultipleEffects(
                    convert(
                        bitmap_copy,
                        Bitmap.Config.ARGB_8888
                    ), "#unpack @style sketch 1.0", 1.0f
                )
                // The non-HD path builds its own Mats for each call instead of using the shared
                // fields.
                val original = Mat()
                val laplace = Mat()

                val blendFilter_2 = createBlendFilter(
                    context,
                    GPUImageColorBurnBlendFilter::class.java,
                    sketchBitmap.copy(sketchBitmap.config!!, true)
                )
                gpuImage!!.setImage(inputBitmap.copy(inputBitmap.config!!, true))
                gpuImage!!.setFilter(blendFilter_2)
                val grayscaleImage = gpuImage!!.bitmapWithFilterApplied

                gpuImage!!.setImage(sketchBitmap)
                gpuImage!!.setFilter(
                    createBlendFilter(
                        context,
                        GPUImageColorBlendFilter::class.java,
                        grayscaleImage
                    )
                )
                bitmapToMat(gpuImage!!.bitmapWithFilterApplied, laplace)
                bitmapToMat(sketchBitmap.copy(sketchBitmap.config!!, true), original)

                bitmapToMat(gpuImage!!.bitmapWithFilterApplied, laplace)


                bitmapToMat(sketchBitmap.copy(sketchBitmap.config!!, true), original)

                PencilLightStrokes(original.nativeObjAddr, laplace.nativeObjAddr)


                matToBitmap(laplace, sketchBitmap)

                val sketch = convert(sketchBitmap!!, Bitmap.Config.RGB_565)
                CoilBitmapCacheManager.saveBitmapToCache(cache_Key, sketch)
                onResultBitmap(sketch)
                recycleBitmap(sketch)
                recycleBitmap(grayscaleImage)
            } else {
                getCachedBitmap(cache_Key) {

                    onResultBitmap(it)
                }
            }
        }
    }

}
