package helper

import android.content.Context
import android.graphics.Bitmap
import jp.co.cyberagent.android.gpuimage.GPUImage
import jp.co.cyberagent.android.gpuimage.filter.GPUImageColorBlendFilter
import jp.co.cyberagent.android.gpuimage.filter.GPUImageColorBurnBlendFilter
import org.opencv.android.Utils
import org.opencv.core.Mat
import org.wysaid.nativePort.CGENativeLibrary
import util.CoilBitmapCacheManager

/**
 * Singleton: gpuImage, context and the Mats are shared by every call, so calls must not overlap,
 * and gpuImage and context must be set before any effect runs.
 */
object EffectHandler {
    private var effect_Name: String? = null
    private lateinit var context: Context
    private var resolution: String? = null
    private  var hd_image:Boolean=false
    private var gpuImage: GPUImage? = null
    private var original: Mat? = null
    private var laplace: Mat? = null

    fun LIGHT_SKETCH(cache_Key: String, inputBitmap: Bitmap, onResultBitmap: (Bitmap) -> Unit) {
        // A local copy lets isNullOrEmpty smart-cast resolution to String; the mutable property
        // itself cannot be smart-cast.
        val resolution = resolution
        if(hd_image){// these tis for high definition images
            // With HD on and no resolution, nothing is produced and onResultBitmap is never
            // called.
            if (!resolution.isNullOrEmpty()) {
                // In HD mode the cache key is the resolution string alone; cache_Key is not
                // consulted.
                if (!CoilBitmapCacheManager.isBitmapCached(resolution)) {
                    // Copying leaves the caller's inputBitmap untouched; config!! throws if the
                    // bitmap reports no config.
                    var laplace = CGENativeLibrary.filterImage_MultipleEffects(
                        util.Utils.convert(inputBitmap.copy(inputBitmap.config!!,true), Bitmap.Config.ARGB_8888),
                        "#unpack @style sketch 1.0",
                        1.0f
                    )
                    val dst = Mat()
                    val burn = Mat()
                    val burnFilter = util.Utils.createBlendFilter(
                        context,
                        GPUImageColorBurnBlendFilter::class.java, laplace.copy(laplace.config!!,true)
                    )
                    // First pass colour-burns the input against the sketch; its output, buf, is
                    // the blend source for the second pass.
                    gpuImage!!.setImage(inputBitmap.copy(inputBitmap.config!!,true))
                    gpuImage!!.setFilter(burnFilter)
                    val buf = gpuImage!!.bitmapWithFilterApplied
                    // Second pass colour-blends buf onto the sketch; that output becomes burn for
                    // the stroke filter.
                    gpuImage!!.setImage(laplace)
                    gpuImage!!.setFilter(
                        util.Utils.createBlendFilter(
                            context,
                            GPUImageColorBlendFilter::class.java,
                            buf
                            )
                    )
                    Utils.bitmapToMat(gpuImage!!.bitmapWithFilterApplied, burn)
                    Utils.bitmapToMat(
                        laplace.copy(laplace.config!!,true),
                        dst
                    )
                    Utils.bitmapToMat(gpuImage!!.bitmapWithFilterApplied, burn)
                    Utils.bitmapToMat(
                        laplace.copy(laplace.config!!,true),
                        dst
                    )
                    // Any other resolution value skips the stroke filter, and the plain blend
                    // result is returned.
                    when (resolution) {
                        "hd", "hdv" ->
                            Filters.PencilLightStrokes(
                                dst.nativeObjAddr,
                                burn.nativeObjAddr
                            )
                        "full_hd", "twok" ->
                            Filters.PencilLightStrokes(
                                dst.nativeObjAddr,
                                burn.nativeObjAddr
                            )
                        "fourk" ->
                            Filters.PencilLightStrokesHD(
                                dst.nativeObjAddr,
                                burn.nativeObjAddr
                            )
                    }
                    // The result is read back from burn into laplace; OpenCV needs the Mat and the
                    // bitmap to share width and height.
                    Utils.matToBitmap(burn, laplace)
                    dst.release()
                    burn.release()
                    val resultBitmap =
                        util.Utils.convert(laplace, Bitmap.Config.RGB_565)
                    CoilBitmapCacheManager.saveBitmapToCache(resolution,resultBitmap)
                    onResultBitmap(resultBitmap)
                    // Recycled as soon as the callback returns, so onResultBitmap must not keep
                    // the bitmap or use it later.
                    recycleBitmap(resultBitmap)
                    recycleBitmap(buf)
                }else {
                    // Retrieve and use the cached bitmap
                    getCachedBitmap(resolution) { cachedBitmap ->
                        onResultBitmap(cachedBitmap)
                    }

                }

            }
        }else{
            if (!CoilBitmapCacheManager.isBitmapCached(cache_Key)) {
                effect_Name = "Pencil Light Sketch "
                var laplace = CGENativeLibrary.filterImage_MultipleEffects(
                    util.Utils.convert(inputBitmap.copy(inputBitmap.config!!,true), Bitmap.Config.ARGB_8888),
                    "#unpack @style sketch 1.0",
                    1.0f
                )
                val dst = Mat()
                val burn = Mat()
                val burnFilter = util.Utils.createBlendFilter(
                    context,
                    GPUImageColorBurnBlendFilter::class.java, laplace.copy(laplace.config!!,true)
                )
                gpuImage!!.setImage(inputBitmap.copy(inputBitmap.config!!,true))
                gpuImage!!.setFilter(burnFilter)
                val buf = gpuImage!!.bitmapWithFilterApplied
                gpuImage!!.setImage(getCopy(laplace))
                gpuImage!!.setFilter(
                    util.Utils.createBlendFilter(
                        context,
                        GPUImageColorBlendFilter::class.java,
                        buf
                    )
                )
                Utils.bitmapToMat(gpuImage!!.bitmapWithFilterApplied, burn)
                Utils.bitmapToMat(laplace.copy(laplace.config!!,true), dst)
                Filters.PencilLightStrokes(
                    dst.nativeObjAddr,
                    burn.nativeObjAddr
                )
                Utils.matToBitmap(burn, laplace)
                val resultBitmap =
                    util.Utils.convert(laplace, Bitmap.Config.RGB_565)
                CoilBitmapCacheManager.saveBitmapToCache(cache_Key,resultBitmap)
                // Same rule as the HD path: the callback must be done with resultBitmap before it
                // returns.
                onResultBitmap(resultBitmap)
                recycleBitmap(resultBitmap)
                recycleBitmap(buf)
            }else {
                // Retrieve and use the cached bitmap
                getCachedBitmap(cache_Key) { cachedBitmap ->
                    onResultBitmap(cachedBitmap)
                }

            }
        }

    }

    fun Pencil_DARK_STROKES(cache_Key: String, inputBitmap: Bitmap, onResultBitmap: (Bitmap) -> Unit) {
        val resolution = resolution
        if(hd_image){// these tis for high definition images
            if (!resolution.isNullOrEmpty()) {
                if (!CoilBitmapCacheManager.isBitmapCached(resolution)) {
                    var laplace = CGENativeLibrary.filterImage_MultipleEffects(
                        util.Utils.convert(inputBitmap.copy(inputBitmap.config!!,true), Bitmap.Config.ARGB_8888),
                        "#unpack @style sketch 1.0",
                        1.0f
                    )
                    // this. targets the shared Mat fields, which the local laplace bitmap shadows;
                    // both fields must be non-null before this runs.
                    Utils.bitmapToMat(laplace, this.laplace)
                    Utils.bitmapToMat(
                        util.Utils.convert(inputBitmap.copy(inputBitmap.config!!,true),Bitmap.Config.RGB_565),
                        this.original
                    )
                    // An unmatched resolution skips the stroke filter and returns the plain
                    // sketch.
                    when (resolution) {
                        "hd", "hdv" -> Filters.PencilDarkStrokes(
                            this.original!!.nativeObjAddr,
                            this.laplace!!.nativeObjAddr
                        )
                        "full_hd", "twok" -> Filters.PencilDarkStrokesHD(
                            this.original!!.nativeObjAddr,
                            this.laplace!!.nativeObjAddr
                        )
                        "fourk" -> Filters.PencilDarkStrokes4K(
                            this.original!!.nativeObjAddr,
                            this.laplace!!.nativeObjAddr
                        )
                    }

                    // Only this.laplace is read back into the result.
                    Utils.matToBitmap(this.laplace, laplace)
                    val resultBitmap =
                        util.Utils.convert(laplace, Bitmap.Config.RGB_565)
                    CoilBitmapCacheManager.saveBitmapToCache(resolution,resultBitmap)
                    onResultBitmap(resultBitmap)
                    recycleBitmap(resultBitmap)
                }else {
                    // Retrieve and use the cached bitmap
                    getCachedBitmap(resolution) { cachedBitmap ->
                        onResultBitmap(cachedBitmap)
                    }

                }

            }
        }else{
            if (!CoilBitmapCacheManager.isBitmapCached(cache_Key)) {
                effect_Name = "Pencil Dark Strokes"
                var laplace = CGENativeLibrary.filterImage_MultipleEffects(
                    util.Utils.convert(inputBitmap.copy(inputBitmap.config!!,true), Bitmap.Config.ARGB_8888),
                    "#unpack @style sketch 1.0",
                    1.0f
                )
                Utils.bitmapToMat(laplace, this.laplace)
                // Unlike the HD path, the input keeps its own config here instead of being
                // converted to RGB_565.
                Utils.bitmapToMat(inputBitmap.copy(inputBitmap.config!!,true), this.original)
                Filters.PencilDarkStrokes(
                    this.original!!.nativeObjAddr,
                    this.laplace!!.nativeObjAddr
                )
                Utils.matToBitmap(this.laplace, laplace)
                val resultBitmap =
                    util.Utils.convert(laplace, Bitmap.Config.RGB_565)
                CoilBitmapCacheManager.saveBitmapToCache(cache_Key,resultBitmap)
                // The callback must be done with resultBitmap before it returns, since it is
                // recycled next.
                onResultBitmap(resultBitmap)
                recycleBitmap(resultBitmap)
            }else {
                // Retrieve and use the cached bitmap
                getCachedBitmap(cache_Key) { cachedBitmap ->
                    onResultBitmap(cachedBitmap)
                }

            }
        }

    }



}
