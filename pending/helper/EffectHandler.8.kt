package helper

import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory

import com.bribedex.pencil.sketch.photo.R

import jp.co.cyberagent.android.gpuimage.GPUImage
import jp.co.cyberagent.android.gpuimage.filter.GPUImageKuwaharaFilter
import jp.co.cyberagent.android.gpuimage.filter.GPUImageMultiplyBlendFilter

import org.opencv.android.Utils
import org.opencv.core.Mat

import util.CoilBitmapCacheManager

/**
 * One shared instance. Every effect reuses the same gpuImage and the same original Mat, so each
 * call overwrites the pixels the previous call left in them.
 */
object EffectHandler {

    private lateinit var context: Context
    private var effect_Name: String? = null
    private var gpuImage: GPUImage? = null
    private var hd_image = false
    private var hd_image_height = 0
    private var hd_image_width = 0
    private var original: Mat? = null
    private var resolution: String? = null

//      ---------------------------------------- Apply Effects -------------------------------------------------------------------------------

    fun Water_Color_Two(cache_Key:String,inputBitmap: Bitmap, onResultBitmap: (Bitmap) -> Unit) {
        // In HD mode the resolution name, not cache_Key, is the cache key. If resolution is null
        // or empty, the method returns without ever calling onResultBitmap.
        val CACHE_KEY = resolution
        if (hd_image) {
            // In HD mode the resolution name doubles as the cache key
            CACHE_KEY?.takeIf { it.isNotEmpty() }?.let {
                if (!CoilBitmapCacheManager.isBitmapCached(it)) {
                    val original_two = Mat()
                    val out_two = inputBitmap.copy(inputBitmap.config!!, true)
                    val loadGrain2 = BitmapFactory.decodeResource(context.resources, R.drawable.grain)
                    // The grain is scaled to the HD output size. The non-HD path gets its grain
                    // from getGrainTexture instead.
                    val grain2 =  Bitmap.createScaledBitmap(loadGrain2, hd_image_width, hd_image_height,true)

                    gpuImage!!.setImage(inputBitmap)
                    // The Kuwahara smoothing (radius 7) runs on the GPU before the native pass.
                    // The native pass reads that result from original.
                    gpuImage!!.setFilter(GPUImageKuwaharaFilter(7))
                    Utils.bitmapToMat(gpuImage!!.bitmapWithFilterApplied, original)
                    Utils.bitmapToMat(grain2, original_two)

                    // The resolution name picks the native variant. Any other value skips the
                    // native step, so the output is just the Kuwahara result.
                    when(resolution){
                        "hd", "hdv" -> Filters.WaterColorTwo(original!!.nativeObjAddr, original_two.nativeObjAddr)
                        "full_hd", "twok" -> Filters.WaterColorTwoHD(original!!.nativeObjAddr, original_two.nativeObjAddr)
                        "fourk" -> Filters.WaterColorTwo4K(original!!.nativeObjAddr, original_two.nativeObjAddr)
                    }

                    // The native filter writes its result back into original. out_two is a mutable
                    // copy of the input, so it has the size and config that matToBitmap expects.
                    Utils.matToBitmap(original, out_two)
                    // The result is converted to RGB_565 before caching, so the cached bitmap has
                    // no alpha channel.
                    val finalBitmap = util.Utils.convert(out_two, Bitmap.Config.RGB_565)
                    // The bitmap is cached before the callback. recycleBitmap runs right after the
                    // callback returns, so the receiver has to finish with the bitmap inside the
                    // callback.
                    CoilBitmapCacheManager.saveBitmapToCache(it, finalBitmap)
                    onResultBitmap(finalBitmap)
                    original_two.release()

                    recycleBitmap(grain2)
                    recycleBitmap(finalBitmap)
                    return
                }

                getCachedBitmap(it){ chachedBitmap ->
                    onResultBitmap(chachedBitmap)
                }
                return
            }
            return
        }
        if (!CoilBitmapCacheManager.isBitmapCached(cache_Key)) {
            // effect_Name is only updated on the non-HD path when the key is not cached.
            effect_Name = "Water Color Two"
            val original_two = Mat()
            gpuImage!!.setImage(inputBitmap)
            gpuImage!!.setFilter(GPUImageKuwaharaFilter(7))
            val out_two = inputBitmap.copy(inputBitmap.config!!, true)
            val grain2 = getGrainTexture(inputBitmap)

            Utils.bitmapToMat(gpuImage!!.bitmapWithFilterApplied, original)
            Utils.bitmapToMat(grain2, original_two)
            // The non-HD path always uses the base native variant, whatever the resolution.
            Filters.WaterColorTwo(original!!.nativeObjAddr, original_two.nativeObjAddr)

            Utils.matToBitmap(original, out_two)
            val fBitmap = util.Utils.convert(out_two, Bitmap.Config.RGB_565)
            original_two.release()
            CoilBitmapCacheManager.saveBitmapToCache(cache_Key, fBitmap)

            onResultBitmap(fBitmap)
            grain2.let { bit -> recycleBitmap(bit) }

            recycleBitmap(fBitmap)

            grain2.let { bit -> recycleBitmap(bit) }
            return
        }
        getCachedBitmap(cache_Key) { chachedBitmap ->
            onResultBitmap(chachedBitmap)
        }
    }

    fun Grain(cache_Key:String,inputBitmap: Bitmap, onResultBitmap: (Bitmap) -> Unit) {
        val CACHE_KEY = resolution
        if (hd_image) {
            CACHE_KEY?.takeIf { it.isNotEmpty() }?.let {
                if (!CoilBitmapCacheManager.isBitmapCached(it)) {
                    val loadGrain3 = BitmapFactory.decodeResource(context.resources, R.drawable.grain)
                    val grain3 =  Bitmap.createScaledBitmap(loadGrain3, hd_image_width, hd_image_height,true)
                    // This placeholder is kept only when resolution matches none of the names
                    // below. The Sketch level grows with resolution: 8, then 12, then 20.
                    var sketch3 = getBitmap(inputBitmap.width, inputBitmap.height)
                    when(resolution){
                        "hd", "hdv" -> sketch3 = Sketch(inputBitmap,8)
                        "full_hd", "twok" -> sketch3 = Sketch(inputBitmap,12)
                        "fourk" -> sketch3 = Sketch(inputBitmap,20)
                    }

                    // The grain is the base image and the sketch is the multiply overlay. Dark
                    // strokes darken the grain, and white areas leave it unchanged.
                    gpuImage!!.setImage(grain3)
                    gpuImage!!.setFilter(util.Utils.createBlendFilter(context,GPUImageMultiplyBlendFilter::class.java, sketch3))
                    val fBitmap = util.Utils.convert(gpuImage!!.bitmapWithFilterApplied, Bitmap.Config.RGB_565)
                    CoilBitmapCacheManager.saveBitmapToCache(it,fBitmap)

                    onResultBitmap(fBitmap)
                    recycleBitmap(fBitmap)
                    recycleBitmap(grain3)
                    return
                }

                getCachedBitmap(it){ chachedBitmap ->
                    onResultBitmap(chachedBitmap)
                }
                return
            }
            return
        }
        if (!CoilBitmapCacheManager.isBitmapCached(cache_Key)) {
            effect_Name = "Grain Effect"
            getBitmap(inputBitmap.width, inputBitmap.height)
            val bitmap3 = Sketch(inputBitmap,8)
            val grain3 = getGrainTexture(inputBitmap)

            gpuImage!!.setImage(grain3)
            gpuImage!!.setFilter(util.Utils.createBlendFilter(context, GPUImageMultiplyBlendFilter::class.java, bitmap3))
            // Unlike the HD branch, this result is cached without an RGB_565 conversion.
            val fBitmap = gpuImage!!.bitmapWithFilterApplied
            CoilBitmapCacheManager.saveBitmapToCache(cache_Key,fBitmap)

            onResultBitmap(fBitmap)
            recycleBitmap(fBitmap)
            grain3.let { bit -> recycleBitmap(bit) }
            return
        }
        getCachedBitmap(cache_Key) { chachedBitmap ->
            onResultBitmap(chachedBitmap)
        }
    }

    fun Hard_Stroke(cache_Key:String, inputBitmap: Bitmap, onResultBitmap: (Bitmap) -> Unit) {
        val CACHE_KEY = resolution
        if (hd_image) {
            CACHE_KEY?.takeIf { it.isNotEmpty() }?.let {
                if (!CoilBitmapCacheManager.isBitmapCached(it)) {
                    var sketch4 = getBitmap(inputBitmap.width, inputBitmap.height)
                    when(resolution){
                        "hd", "hdv" -> sketch4 = Sketch(inputBitmap,8)
                        "full_hd", "twok" -> sketch4 = Sketch(inputBitmap,12)
                        "fourk" -> sketch4 = Sketch(inputBitmap,20)
                    }
                    // The sketch is loaded into the shared Mat, and HardStroke modifies it in
                    // place.
                    Utils.bitmapToMat(sketch4, original)

                    Filters.HardStroke(original!!.nativeObjAddr)
                    val bitmap4 = getBitmap(inputBitmap.width, inputBitmap.height)
                    Utils.matToBitmap(original, bitmap4)
                    val fBitmap = util.Utils.convert(bitmap4, Bitmap.Config.RGB_565)
                    CoilBitmapCacheManager.saveBitmapToCache(it,fBitmap)
                    onResultBitmap(fBitmap)

                    recycleBitmap(fBitmap)
                    recycleBitmap(sketch4)
                    return
                }

                getCachedBitmap(it){ chachedBitmap ->
                    onResultBitmap(chachedBitmap)
                }
                return
            }
            return
        }
        if (!CoilBitmapCacheManager.isBitmapCached(cache_Key)) {
            effect_Name = "Hard Stroke Effect"
            val bitmap4 = Sketch(inputBitmap,8)
            Utils.bitmapToMat(bitmap4, original)
            Filters.HardStroke(original!!.nativeObjAddr)

            val bitmap = getBitmap(inputBitmap.width, inputBitmap.height)
            Utils.matToBitmap(original, bitmap)
            val fBitmap = util.Utils.convert(bitmap, Bitmap.Config.RGB_565)
            CoilBitmapCacheManager.saveBitmapToCache(cache_Key,fBitmap)
            onResultBitmap(fBitmap)
            recycleBitmap(fBitmap)
            return
        }
        getCachedBitmap(cache_Key) { chachedBitmap ->
            onResultBitmap(chachedBitmap)
        }
    }

    /**
     * This effect has no HD branch. It is always keyed by cache_Key and ignores resolution.
     */
    fun Water_Color_Effect(cache_Key:String,inputBitmap: Bitmap, onResultBitmap: (Bitmap) -> Unit) {
        if (!CoilBitmapCacheManager.isBitmapCached(cache_Key)) {
            effect_Name = "Water Painting Effect"
            val bitmap3 = getBitmap(inputBitmap.width, inputBitmap.height)
            Utils.bitmapToMat(inputBitmap, original)
            Filters.WaterPainting(original!!.nativeObjAddr)
            Utils.matToBitmap(original, bitmap3)
            val fBitmap = util.Utils.convert(bitmap3, Bitmap.Config.RGB_565)
            CoilBitmapCacheManager.saveBitmapToCache(cache_Key,fBitmap)
            onResultBitmap(fBitmap)
            return
        }
        getCachedBitmap(cache_Key) { chachedBitmap ->
            onResultBitmap(chachedBitmap)
        }
    }
}
