package helper

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Bitmap

import com.bribedex.pencil.sketch.photo.R

import jp.co.cyberagent.android.gpuimage.GPUImage
import jp.co.cyberagent.android.gpuimage.filter.GPUImageColorBlendFilter
import jp.co.cyberagent.android.gpuimage.filter.GPUImageContrastFilter
import jp.co.cyberagent.android.gpuimage.filter.GPUImageSaturationFilter

import org.opencv.android.Utils
import org.opencv.core.Mat

import util.CoilBitmapCacheManager

// Shared state and the sketch, drawing and colour-sketch effect pipelines that run on bitmaps.
object EffectHandler {
    private lateinit var context: Context
    private var effect_Name: String? = null

    private var original: Mat? = null
    private var gpuImage: GPUImage? = null
    private var resolution: String? = null
    private var hd_image: Boolean = false

    @SuppressLint("UseKtx")
    fun Paper_Sketch(cache_Key: String, inputBitmap: Bitmap, onResultBitmap: (Bitmap) -> Unit) {
        // In hd mode the result is cached under the resolution string, so cache_Key is not used
        // and one cached bitmap serves each resolution.
        if (hd_image) {

            // With no resolution set, the method returns without ever calling onResultBitmap.
            if (resolution.isNullOrEmpty()) {
                return
            }
            if (!CoilBitmapCacheManager.isBitmapCached(resolution!!)) {


                loadSketchTexture(context.resources, R.drawable.sketch_texture)
                val src_rgba = Mat()
                // The input is copied as a mutable bitmap and turned into RGB_565 before it is
                // loaded into original, which must already hold a Mat because the next line throws
                // if it is null.
                Utils.bitmapToMat(util.Utils.convert(inputBitmap.copy(inputBitmap.config!!, true), Bitmap.Config.RGB_565), original)
                val src_bgr = original!!
                if (resolution == "hd" || resolution == "hdv") {
                    Filters.PencilSketchFilter(src_bgr.nativeObjAddr, src_rgba.nativeObjAddr)
                } else if (resolution == "full_hd" || resolution == "twok") {
                    Filters.PencilSketchFilter(src_bgr.nativeObjAddr, src_rgba.nativeObjAddr)
                } else if (resolution == "fourk") {
                    Filters.PencilSketchFilter(src_bgr.nativeObjAddr, src_rgba.nativeObjAddr)
                }

                // matToBitmap needs a bitmap with the same size as the Mat, so this bitmap takes
                // the input's width and height.
                val bmp = getBitmap(inputBitmap.width, inputBitmap.height)
                Utils.matToBitmap(src_rgba, bmp)
                val bitmap = util.Utils.convert(bmp, Bitmap.Config.RGB_565)


                CoilBitmapCacheManager.saveBitmapToCache(resolution!!,bitmap)
                // The callback runs before recycleBitmap, so it has to finish using the bitmap or
                // copy it before it returns.
                onResultBitmap(bitmap)
                recycleBitmap(bitmap)
                src_rgba.release()
            } else {
                getCachedBitmap(resolution!!) { result ->
                    onResultBitmap(result)
                }

            }
        } else {
        if (!CoilBitmapCacheManager.isBitmapCached(cache_Key)) {
            // effect_Name is set only on the non-hd path, and only on a cache miss.
            effect_Name = "Pencil Sketch "
            loadSketchTexture(context.resources, R.drawable.sketch_texture)

                val src_rgba = Mat()
                Utils.bitmapToMat(util.Utils.convert(inputBitmap.copy(inputBitmap.config!!, true), Bitmap.Config.RGB_565), original)
                val src_bgr = original!!
                Filters.PencilSketchFilter(src_bgr.nativeObjAddr, src_rgba.nativeObjAddr)

                val bmp = getBitmap(inputBitmap.width, inputBitmap.height)
                Utils.matToBitmap(src_rgba, bmp)
                val bitmap = util.Utils.convert(bmp, Bitmap.Config.RGB_565)


            CoilBitmapCacheManager.saveBitmapToCache(cache_Key,bitmap)
            onResultBitmap(bitmap)
            recycleBitmap(bitmap)
            src_rgba.release()

        }else{
                getCachedBitmap(cache_Key) { result ->
                    onResultBitmap(result)
                }

        }
    }
    }

    fun Paint_2(cache_Key: String, inputBitmap: Bitmap, onResultBitmap: (Bitmap) -> Unit)
    {
        if (hd_image) {

            if (resolution.isNullOrEmpty()) {
                return
            }
            if (!CoilBitmapCacheManager.isBitmapCached(resolution!!)) {

                val src = Mat()
                // copy is the target for the filtered pixels, while each getCopy(inputBitmap) call
                // below gives the untouched colours that the blend step mixes back in.
                val copy = getCopy(inputBitmap)
                Utils.bitmapToMat(getCopy(inputBitmap), original)
                val src_rgba = original!!

                if (resolution == "hd" || resolution == "hdv") {
                    // For hd and hdv, inputs at least 1280 pixels wide get level 1.0 and narrower
                    // ones 0.0; full_hd and twok use 2.0, fourk 3.0, and any other resolution 0.0.
                    if (inputBitmap.width >= 1280) {
                        Filters.DrawingSketch(src_rgba.nativeObjAddr, 1.0)
                    } else {
                        Filters.DrawingSketch(src_rgba.nativeObjAddr, 0.0)
                    }
                } else if (resolution == "full_hd" || resolution == "twok") {
                    Filters.DrawingSketch(src_rgba.nativeObjAddr, 2.0)
                } else if (resolution == "fourk") {
                    Filters.DrawingSketch(src_rgba.nativeObjAddr, 3.0)
                }else{
                    Filters.DrawingSketch(src_rgba.nativeObjAddr, 0.0)
                }



                Utils.matToBitmap(original, copy)

                // The filtered pixels are already in copy, so the Mat is released before the GPU
                // steps.
                original!!.release()
                gpuImage!!.setImage(copy)
                // Contrast below 1.0 flattens the drawing, the colour blend puts the source
                // colours back, and saturation 1.75 then strengthens them.
                gpuImage!!.setFilter(GPUImageContrastFilter(.65f))
                val c44 = gpuImage!!.bitmapWithFilterApplied

                gpuImage!!.setImage(c44)
                gpuImage!!.setFilter(
                    util.Utils.createBlendFilter(
                        context,
                        GPUImageColorBlendFilter::class.java, getCopy(inputBitmap)
                    )
                )
                val c9 = gpuImage!!.bitmapWithFilterApplied

                gpuImage!!.setImage(c9)
                gpuImage!!.setFilter(GPUImageSaturationFilter(1.75f))
                val c4 = gpuImage!!.bitmapWithFilterApplied

                CoilBitmapCacheManager.saveBitmapToCache(resolution!!,c4)
                onResultBitmap(c4)
                recycleBitmap(c4)

                original!!.release()
                src.release()
            }else{
                getCachedBitmap(resolution!!) { result ->
                    onResultBitmap(result)
                }
            }
        }else{

        // On a miss the result is built and delivered here, and a hit goes through
        // getCachedBitmap.
        if (!CoilBitmapCacheManager.isBitmapCached(cache_Key)) {
            effect_Name = "Color Drawing"

                val src = Mat()
                val copy = getCopy(inputBitmap)
                Utils.bitmapToMat(getCopy(inputBitmap), original)
                val src_rgba = original!!

                Filters.DrawingSketch(src_rgba.nativeObjAddr, 0.0)

                Utils.matToBitmap(original, copy)

                original!!.release()
                gpuImage!!.setImage(copy)
                gpuImage!!.setFilter(GPUImageContrastFilter(.65f))
                val c44 = gpuImage!!.bitmapWithFilterApplied

                gpuImage!!.setImage(c44)
                gpuImage!!.setFilter(
                    util.Utils.createBlendFilter(
                        context,
                        GPUImageColorBlendFilter::class.java, getCopy(inputBitmap)
                    )
                )
                val c9 = gpuImage!!.bitmapWithFilterApplied

                gpuImage!!.setImage(c9)
                gpuImage!!.setFilter(GPUImageSaturationFilter(1.75f))
                val c41 = gpuImage!!.bitmapWithFilterApplied

                onResultBitmap(c41)
                recycleBitmap(c41)

                original!!.release()
                src.release()

        }else{
                getCachedBitmap(cache_Key) { result ->
                    onResultBitmap(result)
                }
        }
    }
    }

    @SuppressLint("UseKtx")
    fun Color_Sketch(cache_Key: String, inputBitmap: Bitmap, onResultBitmap: (Bitmap) -> Unit) {
        if (hd_image) {

            if (resolution.isNullOrEmpty()) {
                return
            }

            if (!CoilBitmapCacheManager.isBitmapCached(resolution!!)) {



                Utils.bitmapToMat(util.Utils.convert(inputBitmap.copy(inputBitmap.config!!, true), Bitmap.Config.RGB_565), original)
                val src_bgr = original!!

                // A resolution outside these values runs no filter, so the unfiltered image is
                // cached and delivered.
                if (resolution == "hd" || resolution == "hdv") {
                    Filters.ColorSketch(src_bgr.nativeObjAddr)
                } else if (resolution == "full_hd" || resolution == "twok") {
                    Filters.ColorSketchHD(src_bgr.nativeObjAddr)
                } else if (resolution == "fourk") {
                    Filters.ColorSketch4K(src_bgr.nativeObjAddr)
                }


                val bmp = getBitmap(inputBitmap.width, inputBitmap.height)
                Utils.matToBitmap(src_bgr, bmp)
                val bitmap = util.Utils.convert(bmp, Bitmap.Config.RGB_565)

                CoilBitmapCacheManager.saveBitmapToCache(resolution!!,bitmap)
                onResultBitmap(bitmap)
                recycleBitmap(bitmap)

            }else{
                getCachedBitmap(resolution!!) { result ->
                    onResultBitmap(result)
                }
            }
        }else{
            if (!CoilBitmapCacheManager.isBitmapCached(cache_Key)) {

                effect_Name = "Sketch Drawing Effect"

                // Unlike the hd path, the input keeps its own config here instead of being
                // converted to RGB_565.
                Utils.bitmapToMat(inputBitmap.copy(inputBitmap.config!!, true), original)
                val src_bgr = original!!

                Filters.ColorSketch(src_bgr.nativeObjAddr)


                val bmp = getBitmap(inputBitmap.width, inputBitmap.height)
                Utils.matToBitmap(src_bgr, bmp)
                val bitmap = util.Utils.convert(bmp, Bitmap.Config.RGB_565)

                CoilBitmapCacheManager.saveBitmapToCache(cache_Key,bitmap)
                onResultBitmap(bitmap)
                recycleBitmap(bitmap)
            }else{
                getCachedBitmap(cache_Key) { result ->
                    onResultBitmap(result)
                }
            }

        }


    }
}
