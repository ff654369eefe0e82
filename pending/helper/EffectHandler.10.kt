package helper

import android.content.Context
import android.content.res.Resources
import android.graphics.Bitmap
import android.graphics.BitmapFactory

import com.bribedex.pencil.sketch.photo.R

import jp.co.cyberagent.android.gpuimage.GPUImage
import jp.co.cyberagent.android.gpuimage.filter.GPUImageColorInvertFilter
import jp.co.cyberagent.android.gpuimage.filter.GPUImageGaussianBlurFilter
import jp.co.cyberagent.android.gpuimage.filter.GPUImageGrayscaleFilter
import jp.co.cyberagent.android.gpuimage.filter.GPUImageLinearBurnBlendFilter

import org.opencv.android.Utils
import org.opencv.core.CvType
import org.opencv.core.Mat
import org.opencv.imgproc.Imgproc

import util.CoilBitmapCacheManager

/**
 * Single shared instance: the HD flag, resolution key, Mats and GPUImage held here are seen by
 * every caller.
 */
object EffectHandler {

    private lateinit var context: Context
    private var effectName: String? = null
    private var gpuImage: GPUImage? = null

    interface ResultBitmapCallBack {
        fun onBitmapLoaded(bitmap: Bitmap?)
    }

    private var hdImage: Boolean = false
    private var imageWidth: Int = 0
    private var imageHeight: Int = 0
    private var laplace: Mat? = null
    private var original: Mat? = null
    private var resolution: String? = null

    fun Black_N_White(
        cache_Key: String,
        inputBitmap: Bitmap,
        onResultBitmap: (Bitmap) -> Unit
    ) {
        // Copied into a local so the nullable property can be smart-cast after the isNullOrEmpty
        // check.
        val resolution = resolution
        // HD images are cached under the resolution key
        if (hdImage) {
            // When hdImage is set but there is no resolution key, the callback is never invoked.
            if (!resolution.isNullOrEmpty()) {
                if (!CoilBitmapCacheManager.isBitmapCached(resolution)) {
                    // Writes the pixels into the shared original Mat; the native filter then
                    // changes that Mat in place through its address, and the result is read back
                    // from it.
                    Utils.bitmapToMat(inputBitmap, original)
                    Filters.BlackNWhite(original!!.nativeObjAddr)
                    val bitmap = getBitmap(inputBitmap.width, inputBitmap.height)
                    Utils.matToBitmap(original, bitmap)
                    val convertedBitmap = util.Utils.convert(bitmap, Bitmap.Config.RGB_565)
                    CoilBitmapCacheManager.saveBitmapToCache(resolution, convertedBitmap)
                    // The callback gets the same bitmap that is handed to recycleBitmap right
                    // after, so it should finish with it during the call.
                    onResultBitmap.invoke(convertedBitmap)
                    recycleBitmap(convertedBitmap)
                }
                else getCachedBitmap(resolution) { onResultBitmap(it) }
            }
            return
        }
        if (!CoilBitmapCacheManager.isBitmapCached(cache_Key)) {
            Utils.bitmapToMat(inputBitmap, original)
            Filters.BlackNWhite(original!!.nativeObjAddr)
            val bitmap = getBitmap(inputBitmap.width, inputBitmap.height)
            Utils.matToBitmap(original, bitmap)
            val convertedBitmap = util.Utils.convert(bitmap, Bitmap.Config.RGB_565)
            CoilBitmapCacheManager.saveBitmapToCache(cache_Key, convertedBitmap)
            onResultBitmap.invoke(convertedBitmap)
            recycleBitmap(convertedBitmap)
        }
        else getCachedBitmap(cache_Key) { onResultBitmap(it) }
    }

    fun Color_Thin_Edge(
        cache_Key: String,
        inputBitmap: Bitmap,
        onResultBitmap: (Bitmap) -> Unit
    ) {
        val resolution = resolution
        if (hdImage) {
            if (!resolution.isNullOrEmpty()) {
                if (!CoilBitmapCacheManager.isBitmapCached(resolution)) {
                    // The mutable copy only serves as a target of the right size and config for
                    // matToBitmap; config!! throws for a bitmap whose config is null.
                    val bitmap = inputBitmap.copy(inputBitmap.config!!, true)
                    // Thin, Medium and Thick differ only in this last argument: 1, 2 and 3.
                    Utils.matToBitmap(util.Utils.ChalkEffect(inputBitmap, true, 1), bitmap)
                    // Bitmap.copy can return null when the copy fails, which makes this throw.
                    val convertedBitmap = util.Utils.convert(bitmap!!, Bitmap.Config.RGB_565)
                    CoilBitmapCacheManager.saveBitmapToCache(resolution, convertedBitmap)
                    onResultBitmap.invoke(convertedBitmap)
                    recycleBitmap(convertedBitmap)
                }
                else getCachedBitmap(resolution) { onResultBitmap(it) }
            }
            return
        }
        if (!CoilBitmapCacheManager.isBitmapCached(cache_Key)) {
            // effectName is set only on the non-HD path.
            effectName = "Color Chalk Thin Edge"
            val bitmap = inputBitmap.copy(inputBitmap.config!!, true)
            Utils.matToBitmap(util.Utils.ChalkEffect(inputBitmap, true, 1), bitmap)
            val convertedBitmap = util.Utils.convert(bitmap!!, Bitmap.Config.RGB_565)
            CoilBitmapCacheManager.saveBitmapToCache(cache_Key, convertedBitmap)
            onResultBitmap.invoke(convertedBitmap)
            recycleBitmap(convertedBitmap)
        }
        else getCachedBitmap(cache_Key) { onResultBitmap(it) }
    }

    fun Color_Medium_Edge(
        cache_Key: String,
        inputBitmap: Bitmap,
        onResultBitmap: (Bitmap) -> Unit
    ) {
        val resolution = resolution
        if (hdImage) {
            if (!resolution.isNullOrEmpty()) {
                if (!CoilBitmapCacheManager.isBitmapCached(resolution)) {
                    val bitmap = inputBitmap.copy(inputBitmap.config!!, true)
                    Utils.matToBitmap(util.Utils.ChalkEffect(inputBitmap, true, 2), bitmap)
                    val convertedBitmap = util.Utils.convert(bitmap!!, Bitmap.Config.RGB_565)
                    CoilBitmapCacheManager.saveBitmapToCache(resolution, convertedBitmap)
                    onResultBitmap.invoke(convertedBitmap)
                    recycleBitmap(convertedBitmap)
                }
                else getCachedBitmap(resolution) { onResultBitmap(it) }
            }
            return
        }
        if (!CoilBitmapCacheManager.isBitmapCached(cache_Key)) {
            effectName = "Color Chalk Medium Edge"
            val bitmap = inputBitmap.copy(inputBitmap.config!!, true)
            Utils.matToBitmap(util.Utils.ChalkEffect(inputBitmap, true, 2), bitmap)
            val convertedBitmap = util.Utils.convert(bitmap!!, Bitmap.Config.RGB_565)
            CoilBitmapCacheManager.saveBitmapToCache(cache_Key, convertedBitmap)
            onResultBitmap.invoke(convertedBitmap)
            recycleBitmap(convertedBitmap)
        }
        else getCachedBitmap(cache_Key) { onResultBitmap(it) }
    }

    fun Color_Thick_Edge(
        cache_Key: String,
        inputBitmap: Bitmap,
        onResultBitmap: (Bitmap) -> Unit
    ) {
        val resolution = resolution
        if (hdImage) {
            if (!resolution.isNullOrEmpty()) {
                if (!CoilBitmapCacheManager.isBitmapCached(resolution)) {
                    val bitmap = inputBitmap.copy(inputBitmap.config!!, true)
                    Utils.matToBitmap(util.Utils.ChalkEffect(inputBitmap, true, 3), bitmap)
                    val convertedBitmap = util.Utils.convert(bitmap!!, Bitmap.Config.RGB_565)
                    CoilBitmapCacheManager.saveBitmapToCache(resolution, convertedBitmap)
                    onResultBitmap.invoke(convertedBitmap)
                    recycleBitmap(convertedBitmap)
                }
                else getCachedBitmap(resolution) { onResultBitmap(it) }
            }
            return
        }
        if (!CoilBitmapCacheManager.isBitmapCached(cache_Key)) {
            effectName = "Color Chalk Thick Edge"
            val bitmap = inputBitmap.copy(inputBitmap.config!!, true)
            Utils.matToBitmap(util.Utils.ChalkEffect(inputBitmap, true, 3), bitmap)
            val convertedBitmap = util.Utils.convert(bitmap!!, Bitmap.Config.RGB_565)
            CoilBitmapCacheManager.saveBitmapToCache(cache_Key, convertedBitmap)
            onResultBitmap.invoke(convertedBitmap)
            recycleBitmap(convertedBitmap)
        }
        else getCachedBitmap(cache_Key) { onResultBitmap(it) }
    }

    /**
     * A null load is dropped, so the caller never hears back for that key.
     */
    fun getCachedBitmap(cacheKey: String, onResultBitmap: (Bitmap) -> Unit) {
        CoilBitmapCacheManager.loadCachedBitmapAsync(cacheKey, object : CoilBitmapCacheManager.BitmapCallback {
            override fun onBitmapLoaded(bitmap: Bitmap?) {
                if (bitmap != null) onResultBitmap(bitmap)
            }
        })
    }

    /**
     * Mutable copy; throws if the source config is null.
     */
    fun getCopy(bitmap: Bitmap) : Bitmap = bitmap.copy(bitmap.config!!, true)

    /**
     * The texture is reduced to one gray channel before it goes to the native side. Both Mats are
     * released right after, so Filters.LoadSketchTexture cannot use them later.
     */
    private fun loadSketchTexture(res: Resources, sketchTexRes: Int) {
        val sketchBitmap = BitmapFactory.decodeResource(res, sketchTexRes)
        val sketchMat = Mat(sketchBitmap.height, sketchBitmap.width, CvType.CV_8UC4)
        Utils.bitmapToMat(sketchBitmap, sketchMat)
        val sketchGrayMat = Mat(sketchMat.size(), CvType.CV_8UC1)
        Imgproc.cvtColor(sketchMat, sketchGrayMat, Imgproc.COLOR_RGBA2GRAY)
        Filters.LoadSketchTexture(sketchGrayMat.nativeObjAddr)

        sketchBitmap.recycle()
        sketchGrayMat.release()
        sketchMat.release()
    }

    /**
     * Each bitmapWithFilterApplied renders the current image with the current filter, so every
     * setImage has to come before the setFilter it is read with. Throws if gpuImage was never set.
     */
    fun Sketch(bitmap: Bitmap?, blur: Int): Bitmap {
        // after effect is blur inverse color linear burn blend
        gpuImage!!.apply {
            setImage(bitmap)
            setFilter(GPUImageGaussianBlurFilter(blur.toFloat()))
            // The blurred copy has to be taken now, before setImage replaces the source.
            val blurBitmap: Bitmap = bitmapWithFilterApplied

            setImage(bitmap)
            setFilter(GPUImageColorInvertFilter())
            setImage(bitmapWithFilterApplied)
            // Linear burn of the inverted image over the blurred one; inverting the result again
            // and dropping colour gives the pencil look.
            setFilter(util.Utils.createBlendFilter(context, GPUImageLinearBurnBlendFilter::class.java, blurBitmap))

            setImage(bitmapWithFilterApplied)
            setFilter(GPUImageColorInvertFilter())

            setImage(bitmapWithFilterApplied)
            setFilter(GPUImageGrayscaleFilter())
            return bitmapWithFilterApplied
        }
    }

    fun getGrainTexture(bitmap: Bitmap): Bitmap {
        val grainBitmap = BitmapFactory.decodeResource(context.resources, R.drawable.grain)
        // Target size, in order: imageWidth/imageHeight if both are non-zero, else the Constants
        // original size, else the input bitmap. For example, imageWidth 0 and originals 1080x1920
        // give a 1080x1920 grain.
        val scaledBlurredBitmap = if (imageWidth != 0 && imageHeight != 0) Bitmap.createScaledBitmap(grainBitmap, imageWidth, imageHeight, true)
            else if (Constants.ORIGINAL_BITMAP_WIDTH != 0 && Constants.ORIGINAL_BITMAP_HEIGHT != 0) Bitmap.createScaledBitmap(grainBitmap,
                Constants.ORIGINAL_BITMAP_WIDTH, Constants.ORIGINAL_BITMAP_HEIGHT, true)
            else Bitmap.createScaledBitmap(grainBitmap, bitmap.width, bitmap.height, true)
        return util.Utils.convert(scaledBlurredBitmap, Bitmap.Config.RGB_565)
    }

    fun releaseMat() {
        original?.release()
        laplace?.release()
    }



}
