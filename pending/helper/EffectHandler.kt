package helper

import android.content.Context
import android.graphics.Bitmap
import android.util.Log
import java.util.Random
import jp.co.cyberagent.android.gpuimage.GPUImage
import kotlin.coroutines.resume
import kotlinx.coroutines.suspendCancellableCoroutine
import org.opencv.android.OpenCVLoader
import org.opencv.android.Utils.bitmapToMat
import org.opencv.android.Utils.matToBitmap
import org.opencv.core.Mat
import util.CoilBitmapCacheManager.isBitmapCached
import util.CoilBitmapCacheManager.saveBitmapToCache
import util.Utils.convert

object EffectHandler {

    var resolution : String? = null
    /**
     * Java callers see this property as isHd_Image / setHd_Image.
     */
    @get:JvmName("isHd_Image")
    @set:JvmName("setHd_Image")
     var hd_image : Boolean = false
     var hd_image_height : Int = 0
     var hd_image_width : Int = 0
    /**
     * This Mat is shared by every effect call, so effect calls must not overlap.
     */
    private  var original : Mat ?= null
    private var laplace : Mat? = null
    private var imageWidth = 0
    private var imageHeight = 0
    private var effect_Name : String ?= null
    private lateinit var context : Context
    var r : Random ?= null
    private var gpuImage: GPUImage? = null
    var originalBitmap : Bitmap? = null



    /**
     * Must run before any effect. gpuImage is built only on the first call, while context, the
     * Mats and r are replaced every time.
     */
    fun init(appContext: Context) {
        context = appContext
        if (gpuImage == null) {
            gpuImage = GPUImage(context)
        }

        // original and laplace are created only when OpenCV loads. Otherwise they stay null and
        // every original!! in the effects throws.
        if (OpenCVLoader.initLocal()){
            original = Mat()
            laplace = Mat()
        }
        Filters.init()
        r = Random()

        Log.d("EffectHandler", "Initialized with context")
    }

    // Check if context has been initialized
    fun isInitialized(): Boolean = ::context.isInitialized


    /**
     * RGB_565 has no alpha channel. matToBitmap accepts this config as well as ARGB_8888.
     */
    fun getBitmap(width: Int, height: Int): Bitmap {
        val bitmap = Bitmap .createBitmap(width, height, Bitmap.Config.RGB_565)

        return bitmap
    }

     /**
      * The body is empty, so bitmaps passed here remain usable after the callbacks that receive
      * them.
      */
     fun recycleBitmap(bitmap: Bitmap) {
        // Optionally implement recycling
    }
    /**
     * effectName!! throws before any branch runs, so a null name fails immediately. The
     * continuation is resumed from the chosen effect's callback.
     */
    suspend fun getEffectBitmap(effectName: String? , inputBitmap: Bitmap, onSuccess: (String) -> Unit): Bitmap = suspendCancellableCoroutine { cont ->
        Log.d("EffectHandler ", effectName!!)

            originalBitmap = inputBitmap

        // Only the Pencil branch reports a name through onSuccess. Every other branch just resumes
        // with the bitmap.
        when (effectName) {
            "Pencil" -> Pencil(effectName, inputBitmap){ Result,  resultName ->
                onSuccess(resultName)
                cont.resume(Result)
            }
            "Sketch" -> Sketch(effectName , inputBitmap){ Result ->
                cont.resume(Result)
            }
            "PencilDarkShade" -> Pencil_Dark_Shade(effectName , inputBitmap){ Result ->
                cont.resume(Result)
            }

            "Paint_1" ->  Paint_1(effectName, inputBitmap) { Result ->
                cont.resume(Result)
            }
            "LIGHT_SKETCH" ->   LIGHT_SKETCH(effectName , inputBitmap){ Result ->
                cont.resume(Result)
            }
            "PENCILDARKSTROKES" -> Pencil_DARK_STROKES(effectName , inputBitmap){ Result ->
                cont.resume(Result)
            }

            "SKETCH DARK SHADING" ->  SKETCH_DARK_SHADING(effectName , inputBitmap){ Result ->
                cont.resume(Result)
            }

            "LIGHTSKETCH" -> LIGHTSKETCH(effectName , inputBitmap){ Result ->
                cont.resume(Result)
            }

            "DarkStroke" -> Dark_Stroke(effectName , inputBitmap){ Result ->
                cont.resume(Result)
            }

             "Paint" ->  Paint(effectName , inputBitmap){ Result ->
                cont.resume(Result)
            }
            "Paint_2" ->  Paint_2(effectName , inputBitmap){ Result ->
                cont.resume(Result)
            }

            "Cartoon" -> Cartoon(effectName , inputBitmap){ Result ->
                cont.resume(Result)
            }

            "Silhoute" -> Silhoute(effectName , inputBitmap){ Result ->
                cont.resume(Result)
            }
            "Crayon" -> Crayon(effectName , inputBitmap){ Result ->
                cont.resume(Result)
            }
            "Silhoute_Two" -> Silhoute_Two(effectName , inputBitmap){ Result ->
                cont.resume(Result)
            }

            "ColorSketch" -> Color_Sketch(effectName , inputBitmap){ Result ->
                cont.resume(Result)
            }
            "ColorSketchTwo" -> COLOR_SKETCH_TWO(effectName , inputBitmap){ Result ->
                cont.resume(Result)
            }
            "Pencil_Sketch" -> PENCIL_SKETCH(effectName , inputBitmap){ Result ->
                cont.resume(Result)
            }

            "Drawing_Two" -> Drawing_Two(effectName , inputBitmap){ Result ->
                cont.resume(Result)
            }

            "Drawing" -> DRAWING(effectName , inputBitmap){ Result ->
                cont.resume(Result)
            }


            "Water Color" -> Water_Color(effectName , inputBitmap){ Result ->
                cont.resume(Result)
            }
            "Water Color Two" -> Water_Color_Two(effectName , inputBitmap){ Result ->
                cont.resume(Result)
            }

            "Grain" -> Grain(effectName , inputBitmap){ Result ->
                cont.resume(Result)
            }

            "Hard Stroke" -> Hard_Stroke(effectName , inputBitmap){ Result ->
                cont.resume(Result)
            }


            "CartoonFilter" -> Cartoon_Filter(effectName , inputBitmap){ Result ->
                cont.resume(Result)
            }

            "PaperSketch" -> Paper_Sketch(effectName , inputBitmap){ Result ->
                cont.resume(Result)
            }

            "Water_Color" -> Water_Color_Effect(effectName , inputBitmap){ Result ->
                cont.resume(Result)
            }

            "Color Pencil" -> Color_Pencil(effectName , inputBitmap){ Result ->
                cont.resume(Result)
            }

            "Black_N_White" -> Black_N_White(effectName , inputBitmap){ Result ->
                cont.resume(Result)
            }

            "Color Thin Edge" -> Color_Thin_Edge(effectName , inputBitmap){ Result ->
                cont.resume(Result)
            }

            "Color Medium Edge" -> Color_Medium_Edge(effectName , inputBitmap){ Result ->
                cont.resume(Result)
            }

            "Color Thick Edge" -> Color_Thick_Edge(effectName , inputBitmap){ Result ->
                cont.resume(Result)
            }

        }

    }


    /**
     * In HD mode the cache key is the resolution string, not cache_Key. In normal mode it is
     * cache_Key, which is the effect name passed from getEffectBitmap.
     */
    fun Pencil(cache_Key : String , inputBitmap: Bitmap , onResultBitmap: (Bitmap, effectname: String) -> Unit){
        effect_Name = "Pencil Effect"
        if (hd_image){
          val  imageKey = resolution
            if (imageKey.isNullOrEmpty()){
                return
            }
            Log.d("EffectFetcher" ,"original true")
            // A cache hit skips all native work and returns the stored bitmap through
            // getCachedBitmap.
            if (!isBitmapCached(imageKey)) {
                bitmapToMat(inputBitmap, original)

                // All five listed resolutions apply the same Pencil filter. A key outside these
                // five leaves the Mat unfiltered before it is copied out.
                when (imageKey) {
                    "full_hd" -> {
                           Filters.Pencil(original!!.nativeObjAddr)

                    }
                    "hd" -> {
                            Filters.Pencil(original!!.nativeObjAddr)

                    }

                    "hdv" -> {
                            Filters.Pencil(original!!.nativeObjAddr)
                    }

                    "twok" -> {
                            Filters.Pencil(original!!.nativeObjAddr)

                    }
                    "fourk" -> {
                            Filters.Pencil(original!!.nativeObjAddr)
                    }
                }

                val outBitmap: Bitmap = getBitmap(inputBitmap.width, inputBitmap.height)
                matToBitmap(original, outBitmap)
                // release frees the pixel data but keeps the Mat object. The next bitmapToMat
                // allocates it again, so the shared Mat can be reused.
                original!!.release()
              val  bitmap = convert(outBitmap, Bitmap.Config.RGB_565)

                // The result is stored before the callback runs, so a repeat request with the same
                // key is served from the cache.
                saveBitmapToCache(imageKey, bitmap!!)

                onResultBitmap.invoke(bitmap, effect_Name!!)
                recycleBitmap(bitmap)

            }else{

                getCachedBitmap(imageKey) { result ->
                    onResultBitmap.invoke(result, effect_Name!!)
                }
                }


        }else {
            if (!isBitmapCached(cache_Key)) {
                Log.d("EffectFetcher", "CoilBitmapManager isBitmapCached")
                // copy(..., true) gives a mutable copy, so inputBitmap itself is not converted.
                // config!! throws for a bitmap whose config is null.
                val bitmap = convert(inputBitmap.copy(inputBitmap.config!!, true), Bitmap.Config.RGB_565)
                bitmapToMat(bitmap, original)


                // The filter works in place on the native Mat at this address.
                Filters.Pencil(original!!.nativeObjAddr)
                val outBitmap = getBitmap(inputBitmap.width, inputBitmap.height)
                matToBitmap(original, outBitmap)
                original!!.release()
               val  bitmap1 = convert(outBitmap, Bitmap.Config.RGB_565)
                saveBitmapToCache(cache_Key, bitmap1!!)




                    onResultBitmap.invoke(bitmap1, effect_Name!!)
                recycleBitmap(bitmap1)

                Log.d("EffectFetcher", "Pencil Effect is not cached successful")

            } else {

                effect_Name = "Pencil Effect"
                    getCachedBitmap(cache_Key) { result ->
                        onResultBitmap.invoke(result, effect_Name!!)
                    }

                }
            }
    }

    fun Sketch(cache_Key : String , inputBitmap: Bitmap , onResultBitmap: (Bitmap) -> Unit){

        if (hd_image) {
            val imageKey = resolution
            if (imageKey.isNullOrEmpty()){
                return
            }

            if (!isBitmapCached(imageKey)) {

                bitmapToMat(convert(inputBitmap.copy(inputBitmap.config!! , true), Bitmap.Config.RGB_565), original)

                // full_hd and twok use the HD variant, fourk the 4K variant, and hd and hdv the
                // base PencilSketch. Any other key leaves the Mat unfiltered.
                when (imageKey) {
                    "full_hd" -> {
                        Filters.PencilSketchHD(original!!.nativeObjAddr)
                    }
                    "hd" -> {
                        Filters.PencilSketch(original!!.nativeObjAddr)
                    }
                    "hdv" -> {
                        Filters.PencilSketch(original!!.nativeObjAddr)
                    }
                    "twok" -> {
                        Filters.PencilSketchHD(original!!.nativeObjAddr)
                    }
                    "fourk" -> {
                        Filters.PencilSketch4K(original!!.nativeObjAddr)
                    }
                }

                // The output has the input's width and height, because matToBitmap needs the
                // bitmap to match the Mat's size.
                val outBitmap: Bitmap = getBitmap(inputBitmap.width, inputBitmap.height)
                matToBitmap(original, outBitmap)
                val  bitmap = convert(outBitmap, Bitmap.Config.RGB_565)
                saveBitmapToCache(imageKey, bitmap!!)
                onResultBitmap.invoke(bitmap)
                recycleBitmap(bitmap)

            } else {
                getCachedBitmap(imageKey) { result ->
                    onResultBitmap.invoke(result)
                }
            }
        }else {
            if (!isBitmapCached(cache_Key)) {
                effect_Name = "Pencil Sketch Effect"
                bitmapToMat(convert(inputBitmap.copy(inputBitmap.config!! , true), Bitmap.Config.RGB_565), original)
                Filters.PencilSketch(original!!.nativeObjAddr)
                val outBitmap: Bitmap =
                    getBitmap(inputBitmap.width, inputBitmap.height)
                matToBitmap(original, outBitmap)
                val  bitmap = convert(outBitmap, Bitmap.Config.RGB_565)
                saveBitmapToCache(cache_Key, bitmap!!)

                onResultBitmap.invoke(bitmap)
                recycleBitmap(bitmap)



            } else {

                getCachedBitmap(cache_Key) { result ->
                    onResultBitmap.invoke(result)
                }
            }
        }

     }


    }
