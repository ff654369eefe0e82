/*
 * Turns a photo bitmap into one of many sketch, paint, chalk and cartoon looks and caches each
 * result. getEffectBitmap suspends its caller and dispatches on the effect name to one effect
 * method. Each effect method first asks CoilBitmapCacheManager whether a result is stored. On a
 * hit it hands back the stored bitmap through getCachedBitmap; on a miss it renders with native
 * Filters calls on shared OpenCV Mats, GPUImage shader passes and CGE effect strings, saves the
 * result, then invokes the callback. With hd_image set, the cache key is the resolution string,
 * which also picks the filter variant; otherwise the key is the effect name. init must run first,
 * and two renders running at once would write into the same Mats and GPUImage.
 */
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
import android.annotation.SuppressLint
import android.content.res.Resources
import android.graphics.BitmapFactory
import com.bribedex.pencil.sketch.photo.R
import helper.Filters.DarkShadeSketch
import helper.Filters.DarkShadeSketch4K
import helper.Filters.DarkShadeSketchHD
import helper.Filters.PencilLightStrokes
import helper.Filters.PencilLightStrokesHD
import jp.co.cyberagent.android.gpuimage.filter.GPUImageColorBlendFilter
import jp.co.cyberagent.android.gpuimage.filter.GPUImageColorBurnBlendFilter
import jp.co.cyberagent.android.gpuimage.filter.GPUImageColorInvertFilter
import jp.co.cyberagent.android.gpuimage.filter.GPUImageContrastFilter
import jp.co.cyberagent.android.gpuimage.filter.GPUImageGaussianBlurFilter
import jp.co.cyberagent.android.gpuimage.filter.GPUImageGrayscaleFilter
import jp.co.cyberagent.android.gpuimage.filter.GPUImageKuwaharaFilter
import jp.co.cyberagent.android.gpuimage.filter.GPUImageLinearBurnBlendFilter
import jp.co.cyberagent.android.gpuimage.filter.GPUImageMultiplyBlendFilter
import jp.co.cyberagent.android.gpuimage.filter.GPUImageSaturationFilter
import org.opencv.android.Utils
import org.opencv.core.CvType
import org.opencv.imgproc.Imgproc
import org.wysaid.nativePort.CGENativeLibrary
import util.CoilBitmapCacheManager
import util.Utils.createBlendFilter

/**
 * Kotlin object, so there is a single process-wide instance and all of its fields are global state
 * read and overwritten by every effect call, whichever screen or thread starts it.
 */
object EffectHandler {

    /**
     * Selects the HD cache key and the filter variant. The effects compare it against "hd", "hdv",
     * "full_hd", "twok" and "fourk". In the HD branches a null or empty value ends the method
     * before any cache lookup or render, so no result is produced.
     */
    var resolution : String? = null
    /**
     * The JvmName annotations make Java callers see isHd_Image and setHd_Image. When true, the
     * effect methods ignore their cache_Key argument (except Water_Color_Effect, which has no HD
     * branch), key the cache by resolution and choose resolution-specific filters.
     */
    @get:JvmName("isHd_Image")
    @set:JvmName("setHd_Image")
     var hd_image : Boolean = false
     /**
      * Used with hd_image_width only by the HD paths of Water_Color_Two and Grain, to size the
      * grain texture. Both values must be above zero there, because Bitmap.createScaledBitmap
      * fails with an IllegalArgumentException on a zero width or height.
      */
     var hd_image_height : Int = 0
     var hd_image_width : Int = 0
    /**
     * Shared working Mat, allocated by init only when OpenCV loads. Most effects fill it with
     * bitmapToMat, pass its native address to a Filters call, and read the result back from it.
     * release frees only its pixel data, so a later bitmapToMat can refill the same object. If it
     * stays null, the `original!!` uses throw NullPointerException.
     */
    private  var original : Mat ?= null
    /**
     * Second shared Mat for the two-Mat filters, such as PencilDarkStrokes, DarkShadeSketch,
     * Silhoute and Gothic. Depending on the effect it holds either the CGE sketch or the plain
     * input. Some effects read their result from this Mat rather than from original.
     */
    private var laplace : Mat? = null
    /**
     * First choice of size in getGrainTexture, used only when both this and imageHeight are
     * non-zero. Otherwise the grain falls back to the Constants size, then to the input bitmap's
     * size.
     */
    private var imageWidth = 0
    private var imageHeight = 0
    /**
     * Display name written by the non-HD render paths. Only Pencil passes it on, as the second
     * argument of its callback; the HD paths leave whatever an earlier call stored here.
     */
    private var effect_Name : String ?= null
    /**
     * Set by init. Reading it earlier throws UninitializedPropertyAccessException, which
     * isInitialized avoids by checking the lateinit state first.
     */
    private lateinit var context : Context
    var r : Random ?= null
    /**
     * One renderer reused by every GPU step. bitmapWithFilterApplied renders the image last given
     * to setImage through the filter last given to setFilter. Each step therefore has to set image
     * and filter immediately before reading, and a step run in between would change what is
     * rendered.
     */
    private var gpuImage: GPUImage? = null
    /**
     * Holds the bitmap from the most recent getEffectBitmap call.
     */
    var originalBitmap : Bitmap? = null



    /**
     * Prepares the shared state that the effects depend on, so call it with a Context before any
     * effect. The GPUImage is built only on the first call, from that first context, while
     * Filters.init and a new Random run on every call. OpenCVLoader.initLocal loads the OpenCV
     * native library packaged with the app and returns whether that worked.
     */
    fun init(appContext: Context) {
        context = appContext
        // Guarded so that a second init keeps the existing renderer. A later call with another
        // Context replaces the context field but not the GPUImage built from the first one.
        if (gpuImage == null) {
            gpuImage = GPUImage(context)
        }

        // Fresh Mats replace any old ones only when the native library loads. If loading fails on
        // the first call, original and laplace stay null.
        if (OpenCVLoader.initLocal()){
            original = Mat()
            laplace = Mat()
        }
        // Runs whether or not OpenCV loaded, after the Mat allocation attempt.
        Filters.init()
        r = Random()

        Log.d("EffectHandler", "Initialized with context")
    }

    // Check if context has been initialized
    fun isInitialized(): Boolean = ::context.isInitialized


    /**
     * Output target for matToBitmap. RGB_565 stores 2 bytes per pixel and no alpha, so 1080x1920
     * takes 1080*1920*2 = 4,147,200 bytes. matToBitmap requires the Mat to have exactly this width
     * and height, so each filter has to keep the input's dimensions.
     */
    fun getBitmap(width: Int, height: Int): Bitmap {
        return Bitmap.createBitmap(width, height, Bitmap.Config.RGB_565)
    }

     /**
      * The body is empty, so the recycleBitmap calls that follow each result leave the bitmap
      * alive. The bitmap passed in is the same object that was just handed to saveBitmapToCache
      * and to the callback.
      */
     fun recycleBitmap(bitmap: Bitmap) {
        // Optionally implement recycling
    }
    /**
     * suspendCancellableCoroutine runs the block at once on the calling thread, so the chosen
     * effect renders synchronously here. The caller stays suspended until the per-effect result
     * adapter, built around cont, acts on it. effectName serves both as the dispatch value and as
     * the non-HD cache key. A null effectName throws NullPointerException at the log call, before
     * anything is rendered.
     */
    suspend fun getEffectBitmap(effectName: String? , inputBitmap: Bitmap, onSuccess: (String) -> Unit): Bitmap = suspendCancellableCoroutine { cont ->
        Log.d("EffectHandler ", effectName!!)

            // Recorded before dispatch, so originalBitmap refers to this input even when the
            // effect ends without a callback.
            originalBitmap = inputBitmap

        // Matching is exact and case-sensitive, so "Water Color", "Water_Color" and "Water Color
        // Two" reach three different methods. Only the Pencil branch receives onSuccess, and its
        // callback also carries a display name.
        when (effectName) {
            "Pencil" -> Pencil(effectName, inputBitmap){ Result,  resultName ->
                PencilResult(cont, onSuccess)(Result, resultName)
            }
            "Sketch" -> Sketch(effectName , inputBitmap){ Result ->
                SketchResult(cont)(Result)
            }
            "PencilDarkShade" -> Pencil_Dark_Shade(effectName , inputBitmap){ Result ->
                PencilDarkShadeResult(cont)(Result)
            }

            "Paint_1" ->  Paint_1(effectName, inputBitmap) { Result ->
                Paint1Result(cont)(Result)
            }
            "LIGHT_SKETCH" ->   LIGHT_SKETCH(effectName , inputBitmap){ Result ->
                LightSketchResult(cont)(Result)
            }
            "PENCILDARKSTROKES" -> Pencil_DARK_STROKES(effectName , inputBitmap){ Result ->
                PencilDarkStrokesResult(cont)(Result)
            }

            "SKETCH DARK SHADING" ->  SKETCH_DARK_SHADING(effectName , inputBitmap){ Result ->
                SketchDarkShadingResult(cont)(Result)
            }

            "LIGHTSKETCH" -> LIGHTSKETCH(effectName , inputBitmap){ Result ->
                LightSketchTwoResult(cont)(Result)
            }

            "DarkStroke" -> Dark_Stroke(effectName , inputBitmap){ Result ->
                DarkStrokeResult(cont)(Result)
            }

             "Paint" ->  Paint(effectName , inputBitmap){ Result ->
                PaintResult(cont)(Result)
            }
            "Paint_2" ->  Paint_2(effectName , inputBitmap){ Result ->
                Paint2Result(cont)(Result)
            }

            "Cartoon" -> Cartoon(effectName , inputBitmap){ Result ->
                CartoonResult(cont)(Result)
            }

            "Silhoute" -> Silhoute(effectName , inputBitmap){ Result ->
                SilhouteResult(cont)(Result)
            }
            "Crayon" -> Crayon(effectName , inputBitmap){ Result ->
                CrayonResult(cont)(Result)
            }
            "Silhoute_Two" -> Silhoute_Two(effectName , inputBitmap){ Result ->
                SilhouteTwoResult(cont)(Result)
            }

            "ColorSketch" -> Color_Sketch(effectName , inputBitmap){ Result ->
                ColorSketchResult(cont)(Result)
            }
            "ColorSketchTwo" -> COLOR_SKETCH_TWO(effectName , inputBitmap){ Result ->
                ColorSketchTwoResult(cont)(Result)
            }
            "Pencil_Sketch" -> PENCIL_SKETCH(effectName , inputBitmap){ Result ->
                PencilSketchResult(cont)(Result)
            }

            "Drawing_Two" -> Drawing_Two(effectName , inputBitmap){ Result ->
                DrawingTwoResult(cont)(Result)
            }

            "Drawing" -> DRAWING(effectName , inputBitmap){ Result ->
                DrawingResult(cont)(Result)
            }


            "Water Color" -> Water_Color(effectName , inputBitmap){ Result ->
                WaterColorResult(cont)(Result)
            }
            "Water Color Two" -> Water_Color_Two(effectName , inputBitmap){ Result ->
                WaterColorTwoResult(cont)(Result)
            }

            "Grain" -> Grain(effectName , inputBitmap){ Result ->
                GrainResult(cont)(Result)
            }

            "Hard Stroke" -> Hard_Stroke(effectName , inputBitmap){ Result ->
                HardStrokeResult(cont)(Result)
            }


            "CartoonFilter" -> Cartoon_Filter(effectName , inputBitmap){ Result ->
                CartoonFilterResult(cont)(Result)
            }

            "PaperSketch" -> Paper_Sketch(effectName , inputBitmap){ Result ->
                PaperSketchResult(cont)(Result)
            }

            "Water_Color" -> Water_Color_Effect(effectName , inputBitmap){ Result ->
                WaterColorEffectResult(cont)(Result)
            }

            "Color Pencil" -> Color_Pencil(effectName , inputBitmap){ Result ->
                ColorPencilResult(cont)(Result)
            }

            "Black_N_White" -> Black_N_White(effectName , inputBitmap){ Result ->
                BlackNWhiteResult(cont)(Result)
            }

            "Color Thin Edge" -> Color_Thin_Edge(effectName , inputBitmap){ Result ->
                ColorThinEdgeResult(cont)(Result)
            }

            "Color Medium Edge" -> Color_Medium_Edge(effectName , inputBitmap){ Result ->
                ColorMediumEdgeResult(cont)(Result)
            }

            "Color Thick Edge" -> Color_Thick_Edge(effectName , inputBitmap){ Result ->
                ColorThickEdgeResult(cont)(Result)
            }

        }

    }


    /**
     * Runs Filters.Pencil on the shared original Mat and reports the result together with
     * effect_Name, which is "Pencil Effect" on every route through this method. In HD mode
     * inputBitmap goes straight into bitmapToMat. The non-HD path first converts a mutable copy to
     * RGB_565.
     */
    fun Pencil(cache_Key : String , inputBitmap: Bitmap , onResultBitmap: (Bitmap, effectname: String) -> Unit){
        effect_Name = "Pencil Effect"
        if (hd_image){
          val  imageKey = resolution
            // With hd_image set and no resolution, the method returns before any cache lookup, so
            // onResultBitmap is never called for this request.
            if (imageKey.isNullOrEmpty()){
                return
            }
            Log.d("EffectFetcher" ,"original true")
            // The HD key is the resolution string alone. An entry stored under "hd" therefore
            // answers any later HD request at that resolution that checks the same key, until that
            // entry is replaced or cleared.
            if (!isBitmapCached(imageKey)) {
                // OpenCV accepts ARGB_8888 or RGB_565 bitmaps here. It fills original as a
                // 4-channel RGBA Mat of the same size and reallocates it if an earlier release
                // emptied it.
                bitmapToMat(inputBitmap, original)

                // All five listed resolutions call the same filter, so here the resolution only
                // decides the cache key. A string outside the list, for example "sd", runs no
                // filter, and the unfiltered pixels are saved and returned.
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

                // Same size as the input, so matToBitmap lines up as long as Filters.Pencil keeps
                // the Mat's dimensions.
                val outBitmap: Bitmap = getBitmap(inputBitmap.width, inputBitmap.height)
                matToBitmap(original, outBitmap)
                // Frees the pixel data now that it has been copied out. The Mat object stays
                // usable for the next bitmapToMat.
                original!!.release()
              val  bitmap = convert(outBitmap, Bitmap.Config.RGB_565)

                // The cache is written before the callback runs, so a request triggered from
                // inside the callback already finds the entry.
                saveBitmapToCache(imageKey, bitmap!!)

                onResultBitmap.invoke(bitmap, effect_Name!!)
                recycleBitmap(bitmap)

            }else{

                // Cache hit: no filter runs, and the stored bitmap reaches onResultBitmap whenever
                // getCachedBitmap's loader delivers it.
                getCachedBitmap(imageKey) { result ->
                    onResultBitmap.invoke(result, effect_Name!!)
                }
                }


        }else {
            if (!isBitmapCached(cache_Key)) {
                Log.d("EffectFetcher", "CoilBitmapManager isBitmapCached")
                // Works on a mutable copy rather than inputBitmap itself. A bitmap whose config is
                // null makes `config!!` throw NullPointerException.
                val bitmap = convert(inputBitmap.copy(inputBitmap.config!!, true), Bitmap.Config.RGB_565)
                bitmapToMat(bitmap, original)


                // Non-HD runs the same filter as every listed HD resolution. The differences are
                // the RGB_565 conversion of the input and the key, cache_Key.
                Filters.Pencil(original!!.nativeObjAddr)
                val outBitmap = getBitmap(inputBitmap.width, inputBitmap.height)
                matToBitmap(original, outBitmap)
                original!!.release()
               val  bitmap1 = convert(outBitmap, Bitmap.Config.RGB_565)
                saveBitmapToCache(cache_Key, bitmap1!!)




                    onResultBitmap.invoke(bitmap1, effect_Name!!)
                recycleBitmap(bitmap1)

                // Logged only after the callback has returned, so it appears after whatever the
                // callback logs.
                Log.d("EffectFetcher", "Pencil Effect is not cached successful")

            } else {

                effect_Name = "Pencil Effect"
                    getCachedBitmap(cache_Key) { result ->
                        onResultBitmap.invoke(result, effect_Name!!)
                    }

                }
            }
    }

    /**
     * Pencil sketch through Filters.PencilSketch or its HD and 4K variants, reading the result
     * back from original. Unlike Pencil, its callback receives only the bitmap. effect_Name is set
     * only on the non-HD miss path.
     */
    fun Sketch(cache_Key : String , inputBitmap: Bitmap , onResultBitmap: (Bitmap) -> Unit){

        if (hd_image) {
            val imageKey = resolution
            if (imageKey.isNullOrEmpty()){
                return
            }

            if (!isBitmapCached(imageKey)) {

                // Converting to RGB_565 first drops any alpha channel before the pixels become a
                // Mat, so transparent areas turn opaque.
                bitmapToMat(convert(inputBitmap.copy(inputBitmap.config!! , true), Bitmap.Config.RGB_565), original)

                // "hd" and "hdv" use the base filter, "full_hd" and "twok" the HD variant, and
                // "fourk" the 4K variant. For example, resolution "twok" runs PencilSketchHD and
                // caches the result under "twok".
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
                // The non-HD path always uses the base filter, whatever the input size.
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


    

    /**
     * Two-stage painted sketch. First Filters.DrawingSketch, whose strength argument depends on
     * resolution and width, followed by a GPU contrast pass. Then Filters.PaintSketch combines
     * that result with the untouched input. In HD mode a null or empty resolution skips everything
     * without a callback.
     */
    fun Paint_1(
        cache_Key: String,
        inputBitmap: Bitmap,
        onResultBitmap: (Bitmap) -> Unit
    ) {
        if (hd_image) {
            val key = resolution
            if (!key.isNullOrEmpty()) {
                if (!CoilBitmapCacheManager.isBitmapCached(key)) {
                    // Local second Mat that receives the untouched input for PaintSketch. It is
                    // released at the end of this path, apart from the shared Mats.
                    val original2 = Mat()
                    // A mutable copy of the input that later receives the DrawingSketch result.
                    // matToBitmap writes only into ARGB_8888 or RGB_565 bitmaps, so the input
                    // needs one of those configs.
                    val bmp = getCopy(inputBitmap)
                    Utils.bitmapToMat(getCopy(inputBitmap), original)
                    // Sketch strength depends on the target resolution
                    if ((resolution.equals("hd", ignoreCase = false) || resolution.equals(
                            "hdv",
                            ignoreCase = false
                        )) && inputBitmap.width >= 1280
                    ) {
                        // Worked cases: "hdv" at 1920 wide gives 1.0. "hd" at 1000 wide fails this
                        // test and matches none of the later ones, so it falls to 0.0. "twok"
                        // gives 2.0 and "fourk" 3.0 at any width.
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
                    Utils.matToBitmap(original, bmp)
                    // Frees the DrawingSketch data once it has been copied into bmp. The next
                    // bitmapToMat then refills original with the contrast output.
                    original!!.release()

                    // Apply GPUImageContrastFilter to the bitmap
                    gpuImage!!.setImage(bmp)
                    // In GPUImage a contrast of 1.0 leaves the image unchanged. 0.65 flattens
                    // tones toward mid-grey before PaintSketch sees them.
                    gpuImage!!.setFilter(GPUImageContrastFilter(0.65f))
                    val contrastFilteredBitmap = gpuImage!!.bitmapWithFilterApplied


                    // Paint the image
                    Utils.bitmapToMat(getCopy(contrastFilteredBitmap), original)


                    // original2 keeps the source colours, while original holds the contrasted
                    // sketch. PaintSketch receives both.
                    Utils.bitmapToMat(getCopy(inputBitmap), original2)


                    // nativeObj is the same native address that getNativeObjAddr and nativeObjAddr
                    // return, so this call gets the same pointers as the other Filters calls. The
                    // result is read back from original.
                    Filters.PaintSketch(original!!.nativeObj, original2.nativeObj)
                    // Return the result
                    Utils.matToBitmap(original, contrastFilteredBitmap)
                    // The GPU output bitmap is reused as the destination and now holds the
                    // PaintSketch pixels, which is the bitmap that gets cached and returned.
                    CoilBitmapCacheManager.saveBitmapToCache(key, contrastFilteredBitmap)

                    onResultBitmap.invoke(contrastFilteredBitmap)

                    recycleBitmap(contrastFilteredBitmap)
                    // Frees the refilled shared Mat and the local one after the result has been
                    // copied out.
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
                // Non-HD uses strength 0.0, the same value the HD path gives "hd" or "hdv" inputs
                // narrower than 1280.
                Filters.DrawingSketch(original!!.getNativeObjAddr(), 0.0)
                Utils.matToBitmap(original, bmp)
                original!!.release()

                // Apply GPUImageContrastFilter to the bitmap
                gpuImage!!.setImage(bmp)
                gpuImage!!.setFilter(GPUImageContrastFilter(0.65f))
                val contrastFilteredBitmap = gpuImage!!.bitmapWithFilterApplied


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

    /**
     * Runs Filters.PencilDarkShade on original and returns an RGB_565 copy of the result. The HD
     * path only changes the cache key and how the input is prepared.
     */
    fun Pencil_Dark_Shade(
        cache_Key: String,
        inputBitmap: Bitmap,
        onResultBitmap: (Bitmap) -> Unit
    ) {
        if (hd_image) {
            val key = resolution
            if (!key.isNullOrEmpty()) {
                if (!CoilBitmapCacheManager.isBitmapCached(key)) {
                    // The HD path feeds inputBitmap directly, without the mutable RGB_565 copy
                    // that the non-HD path makes.
                    Utils.bitmapToMat(inputBitmap, original)

                    // All three branches call the same filter. A resolution outside the five
                    // listed strings runs none, so the unfiltered input is cached and returned.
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
                // Copy first, then convert, so inputBitmap itself is left as it was.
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

    /**
     * Light pencil strokes built from a CGE sketch of the input. A colour-burn pass blends the
     * input with that sketch, and a colour blend recolours the sketch with the burn output.
     * Filters.PencilLightStrokes or its HD variant then combines the sketch (dst) with the blend
     * (burn), and the result is read from burn.
     */
    fun LIGHT_SKETCH(cache_Key: String, inputBitmap: Bitmap, onResultBitmap: (Bitmap) -> Unit) {
        // Reads the field into a local once. That lets the null check smart-cast, and the key
        // cannot change partway through the render.
        val resolution = resolution
        if(hd_image){// these tis for high definition images
            if (!resolution.isNullOrEmpty()) {
                if (!CoilBitmapCacheManager.isBitmapCached(resolution)) {
                    // The local named laplace shadows the shared Mat field and holds the bitmap
                    // that CGENativeLibrary returns for this effect string at intensity 1.0. The
                    // input is converted to ARGB_8888 before it is passed in.
                    var laplace = CGENativeLibrary.filterImage_MultipleEffects(
                        util.Utils.convert(inputBitmap.copy(inputBitmap.config!!,true), Bitmap.Config.ARGB_8888),
                        "#unpack @style sketch 1.0",
                        1.0f
                    )
                    val dst = Mat()
                    val burn = Mat()
                    // Builds the colour-burn blend filter around a copy of the CGE output, so the
                    // original sketch bitmap stays free to serve later as a base image and as the
                    // final destination.
                    val burnFilter = util.Utils.createBlendFilter(
                        context,
                        GPUImageColorBurnBlendFilter::class.java, laplace.copy(laplace.config!!,true)
                    )
                    // First pass: a copy of the input through the burn blend gives buf.
                    gpuImage!!.setImage(inputBitmap.copy(inputBitmap.config!!,true))
                    gpuImage!!.setFilter(burnFilter)
                    val buf = gpuImage!!.bitmapWithFilterApplied
                    // Second pass: the sketch itself is the image, with a colour blend built
                    // around buf. Colour blend mode combines one input's luminance with the
                    // other's hue and saturation.
                    gpuImage!!.setImage(laplace)
                    gpuImage!!.setFilter(
                        util.Utils.createBlendFilter(
                            context,
                            GPUImageColorBlendFilter::class.java,
                            buf
                            )
                    )
                    Utils.bitmapToMat(gpuImage!!.bitmapWithFilterApplied, burn)
                    // dst receives a fresh copy of the sketch pixels, and burn receives the second
                    // pass's output. These are the two inputs of the stroke filter.
                    Utils.bitmapToMat(
                        laplace.copy(laplace.config!!,true),
                        dst
                    )
                    Utils.bitmapToMat(gpuImage!!.bitmapWithFilterApplied, burn)
                    Utils.bitmapToMat(
                        laplace.copy(laplace.config!!,true),
                        dst
                    )
                    // "hd", "hdv", "full_hd" and "twok" all use PencilLightStrokes, and only
                    // "fourk" uses PencilLightStrokesHD. Any other string runs no filter, so burn
                    // still holds the colour-blend output.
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
                    // The stroke result is read from burn into the CGE output bitmap, which
                    // already has the input's size. That bitmap is then converted to RGB_565 and
                    // cached.
                    Utils.matToBitmap(burn, laplace)
                    dst.release()
                    burn.release()
                    val resultBitmap =
                        util.Utils.convert(laplace, Bitmap.Config.RGB_565)
                    CoilBitmapCacheManager.saveBitmapToCache(resolution,resultBitmap)
                    onResultBitmap(resultBitmap)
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
                // Here GPUImage receives a copy of the sketch, so the bitmap in laplace is left to
                // receive the stroke result at the end.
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

    /**
     * Dark pencil strokes. The CGE sketch goes into the shared laplace Mat and an RGB_565 copy of
     * the input into original. A PencilDarkStrokes variant then combines them, and the result is
     * read from the laplace Mat into the CGE bitmap.
     */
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
                    // this.laplace names the shared Mat field, because the local val laplace above
                    // shadows it with the CGE bitmap. The two are easy to confuse when editing.
                    Utils.bitmapToMat(laplace, this.laplace)
                    Utils.bitmapToMat(
                        util.Utils.convert(inputBitmap.copy(inputBitmap.config!!,true),Bitmap.Config.RGB_565),
                        this.original
                    )
                    // "hd" and "hdv" use the base filter, "full_hd" and "twok" the HD variant,
                    // "fourk" the 4K one. For example, "fourk" runs PencilDarkStrokes4K.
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

                    // The result comes from the laplace Mat, not from original, and is written
                    // over the CGE sketch bitmap.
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
                // The non-HD path passes a plain mutable copy of the input without converting it
                // to RGB_565, and always runs the base filter.
                Utils.bitmapToMat(inputBitmap.copy(inputBitmap.config!!,true), this.original)
                Filters.PencilDarkStrokes(
                    this.original!!.nativeObjAddr,
                    this.laplace!!.nativeObjAddr
                )
                Utils.matToBitmap(this.laplace, laplace)
                val resultBitmap =
                    util.Utils.convert(laplace, Bitmap.Config.RGB_565)
                CoilBitmapCacheManager.saveBitmapToCache(cache_Key,resultBitmap)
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

    /**
     * Dark shaded sketch. A CGE sketch and a GPU grayscale copy of the input are loaded into
     * laplace and original, a DarkShadeSketch variant combines them, and the result is read from
     * laplace into the sketch bitmap.
     */
    fun SKETCH_DARK_SHADING(
        cache_Key: String,
        inputBitmap: Bitmap,
        onResultBitmap: (Bitmap) -> Unit
    ) {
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
                    // Grayscale pass on the original input, which becomes the shading source in
                    // original.
                    gpuImage!!.setImage(inputBitmap)
                    gpuImage!!.setFilter(GPUImageGrayscaleFilter())
                    val grayscaleImage = gpuImage!!.bitmapWithFilterApplied
                    // Order matters: the sketch goes into laplace and the grayscale into original,
                    // and the filters receive original first, laplace second.
                    bitmapToMat(sketchBitmap, laplace)
                    bitmapToMat(grayscaleImage, original)

                    // "hd" and "hdv" use DarkShadeSketch, "full_hd" and "twok" the HD variant,
                    // "fourk" the 4K variant.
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

                    // The result is read from laplace back over the CGE bitmap, which has the
                    // input's size.
                    matToBitmap(laplace, sketchBitmap)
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
     * Same two GPU blend passes as LIGHT_SKETCH, but the stroke filter takes the sketch as its
     * first Mat (original) and the blend output as its second (laplace). The result is read from
     * laplace.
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

                    // Colour-burn filter built around a copy of the CGE sketch. The next pass runs
                    // the input through it.
                    val blendFilter_2 = createBlendFilter(
                        context,
                        GPUImageColorBurnBlendFilter::class.java,
                        sketchBitmap.copy(sketchBitmap.config!!, true)
                    )
                    gpuImage!!.setImage(inputBitmap.copy(inputBitmap.config!!, true))
                    gpuImage!!.setFilter(blendFilter_2)
                    // Despite its name, grayscaleImage holds the colour-burn blend of the input
                    // with the sketch, not a grayscale render.
                    val grayscaleImage = gpuImage!!.bitmapWithFilterApplied

                    gpuImage!!.setImage(sketchBitmap)
                    gpuImage!!.setFilter(
                        createBlendFilter(
                            context,
                            GPUImageColorBlendFilter::class.java,
                            grayscaleImage
                        )
                    )
                    // The colour-blend output becomes laplace, and a copy of the plain sketch
                    // becomes original, which is the input order the stroke filter receives.
                    bitmapToMat(gpuImage!!.bitmapWithFilterApplied, laplace)
                    bitmapToMat(sketchBitmap.copy(sketchBitmap.config!!, true), original)

                    bitmapToMat(gpuImage!!.bitmapWithFilterApplied, laplace)


                    bitmapToMat(sketchBitmap.copy(sketchBitmap.config!!, true), original)

                    // Only "fourk" switches to PencilLightStrokesHD. The other four listed strings
                    // share the base filter.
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
                    // Both shared Mats are released after the result is copied out. The next
                    // effect's bitmapToMat reallocates them.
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
                // Local Mats shadow the shared fields, so the non-HD path leaves the object's
                // original and laplace untouched.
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

    // Applies image effects to bitmaps and caches the results.
    fun Dark_Stroke(cache_Key: String, inputBitmap:Bitmap,onResultBitmap: (Bitmap) -> Unit) {
        // Dark pencil sketch through a Filters.DarkPencilSketch variant, working in place on
        // original. The result is written into a mutable copy of the input.
        val name : String? = resolution
         if (hd_image){
            if (name.isNullOrEmpty()) return
            if (!CoilBitmapCacheManager.isBitmapCached(name)) {
                Utils.bitmapToMat(
                    util.Utils.convert(inputBitmap.copy(inputBitmap.config!!,true), Bitmap.Config.RGB_565),
                    original
                )
                // "hd" and "hdv" use the base filter, "full_hd" and "twok" the HD variant, "fourk"
                // the 4K variant. The when reads the field, which holds the same value as name
                // here.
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
                // A mutable copy of the input serves as the destination, so the input's config has
                // to be ARGB_8888 or RGB_565 for matToBitmap. The result is then converted to
                // RGB_565.
                val final = inputBitmap.copy(inputBitmap.config!!,true)
                Utils.matToBitmap(original, final)
                original!!.release()
                val result_bitmap = util.Utils.convert(final, Bitmap.Config.RGB_565)
                CoilBitmapCacheManager.saveBitmapToCache(name, result_bitmap)
                onResultBitmap(result_bitmap)
                recycleBitmap(result_bitmap)
            }
            else getCachedBitmap(name){ result_bitmap ->
                onResultBitmap(result_bitmap)
            }
        }
        else if (!CoilBitmapCacheManager.isBitmapCached(cache_Key)) {
            effect_Name = "Dark Pencil Sketch"
                // Non-HD passes a plain copy without RGB_565 conversion and always runs the base
                // filter.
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
     * Coloured drawing. Filters.DrawingSketch, with a strength picked by resolution and width, is
     * followed by a contrast pass at 0.65. A colour blend with a copy of the input then puts
     * colour back onto the sketch.
     */
    fun Paint(cache_Key: String, inputBitmap:Bitmap,onResultBitmap: (Bitmap) -> Unit){
        val name : String? = resolution
        if (hd_image){
            if (name.isNullOrEmpty()) return
            if (!CoilBitmapCacheManager.isBitmapCached(name)) {
                val tempMat:Mat = Mat()
                val bitmap:Bitmap = getCopy(inputBitmap)
                Utils.bitmapToMat(getCopy(inputBitmap), original)
                // "hd" or "hdv" narrower than 1280 gives 0.0 and otherwise 1.0, for example 1280
                // wide gives 1.0. "full_hd" and "twok" give 2.0, "fourk" 3.0, and any other string
                // 0.0.
                when (resolution) {
                    "hd", "hdv" ->{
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
                gpuImage!!.setImage(bitmap)
                // Contrast below 1.0 flattens the sketch tones before colour is blended back in.
                gpuImage!!.setFilter(GPUImageContrastFilter(0.65f))
                val level1 = gpuImage!!.bitmapWithFilterApplied
                gpuImage!!.setImage(level1)
                // Colour blend mode keeps one input's luminance and takes hue and saturation from
                // the other, so the sketch's light and dark pattern carries the photo's colours.
                gpuImage!!.setFilter(util.Utils.createBlendFilter(context, GPUImageColorBlendFilter::class.java, getCopy(inputBitmap)))
                val bitmap1 = gpuImage!!.bitmapWithFilterApplied
                // The GPU output is cached in the config GPUImage produced it in, without the
                // RGB_565 conversion most effects apply.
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

    /**
     * Cartoon look through a two-Mat Filters call. original holds the RGB_565-converted input, and
     * the filter's output is read from a separate result Mat, which is released once copied out.
     */
    fun Cartoon_Filter(cache_Key: String, inputBitmap:Bitmap,onResultBitmap: (Bitmap) -> Unit) {
        val name : String? = resolution
        if (hd_image){
            if (name.isNullOrEmpty()) return
            if (!CoilBitmapCacheManager.isBitmapCached(name)) {
                val result = Mat()
                Utils.bitmapToMat(
                    util.Utils.convert(inputBitmap.copy(inputBitmap.config!!,true), Bitmap.Config.RGB_565),
                    original
                )
                // "hd" and "hdv" use CartoonFilter, "full_hd" and "twok" CartoonFilterHD, "fourk"
                // CartoonFilter4K. The output Mat must come back at the input's size for the
                // matToBitmap below.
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
                // Fresh RGB_565 target at the input's size for the result Mat.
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

    // Shared state and the sketch, drawing and colour-sketch effect pipelines that run on bitmaps.
    @SuppressLint("UseKtx")
    fun Paper_Sketch(cache_Key: String, inputBitmap: Bitmap, onResultBitmap: (Bitmap) -> Unit) {
        // Textured pencil sketch. loadSketchTexture hands a grayscale texture to Filters, then
        // PencilSketchFilter reads original and writes a separate src_rgba Mat, which is copied
        // out and released.
        if (hd_image) {

            if (resolution.isNullOrEmpty()) {
                return
            }
            // `!!` is needed because resolution is a mutable field of the object and cannot be
            // smart-cast after the check above.
            if (!CoilBitmapCacheManager.isBitmapCached(resolution!!)) {


                // The texture is decoded and handed to Filters again on each fresh render, before
                // the filter call that follows, and the same happens on the non-HD path.
                loadSketchTexture(context.resources, R.drawable.sketch_texture)
                val src_rgba = Mat()
                Utils.bitmapToMat(util.Utils.convert(inputBitmap.copy(inputBitmap.config!!, true), Bitmap.Config.RGB_565), original)
                // src_bgr is the same Mat object as original, not a copy, and bitmapToMat has
                // filled it in RGBA order.
                val src_bgr = original!!
                // The three branches call the same filter, so for the listed strings the
                // resolution only picks the cache key. An unlisted string leaves src_rgba empty.
                if (resolution == "hd" || resolution == "hdv") {
                    Filters.PencilSketchFilter(src_bgr.nativeObjAddr, src_rgba.nativeObjAddr)
                } else if (resolution == "full_hd" || resolution == "twok") {
                    Filters.PencilSketchFilter(src_bgr.nativeObjAddr, src_rgba.nativeObjAddr)
                } else if (resolution == "fourk") {
                    Filters.PencilSketchFilter(src_bgr.nativeObjAddr, src_rgba.nativeObjAddr)
                }

                val bmp = getBitmap(inputBitmap.width, inputBitmap.height)
                // The output is taken from src_rgba, the filter's second Mat, not from original.
                Utils.matToBitmap(src_rgba, bmp)
                val bitmap = util.Utils.convert(bmp, Bitmap.Config.RGB_565)


                CoilBitmapCacheManager.saveBitmapToCache(resolution!!,bitmap)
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

    /**
     * Coloured drawing like Paint with an extra saturation boost at the end. The steps are
     * DrawingSketch, contrast 0.65, colour blend with a copy of the input, then saturation 1.75.
     */
    fun Paint_2(cache_Key: String, inputBitmap: Bitmap, onResultBitmap: (Bitmap) -> Unit)
    {
        if (hd_image) {

            if (resolution.isNullOrEmpty()) {
                return
            }
            if (!CoilBitmapCacheManager.isBitmapCached(resolution!!)) {

                val src = Mat()
                val copy = getCopy(inputBitmap)
                Utils.bitmapToMat(getCopy(inputBitmap), original)
                val src_rgba = original!!

                // Worked cases: "hd" 1920 wide gives 1.0, "hdv" 1000 wide gives 0.0, "twok" 2.0,
                // "fourk" 3.0, and an unlisted string 0.0.
                if (resolution == "hd" || resolution == "hdv") {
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

                original!!.release()
                gpuImage!!.setImage(copy)
                // First GPU pass: contrast at 0.65 softens the sketch.
                gpuImage!!.setFilter(GPUImageContrastFilter(.65f))
                val c44 = gpuImage!!.bitmapWithFilterApplied

                gpuImage!!.setImage(c44)
                // Colour blend with a copy of the input puts the photo's hue and saturation onto
                // the sketch's luminance.
                gpuImage!!.setFilter(
                    util.Utils.createBlendFilter(
                        context,
                        GPUImageColorBlendFilter::class.java, getCopy(inputBitmap)
                    )
                )
                val c9 = gpuImage!!.bitmapWithFilterApplied

                gpuImage!!.setImage(c9)
                // GPUImage saturation runs from 0.0 (grey) through 1.0 (unchanged) to 2.0, so 1.75
                // strongly intensifies the colours brought back by the blend.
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

    /**
     * Colour sketch through Filters.ColorSketch or its HD and 4K variants, working in place on
     * original. The result is copied into a fresh RGB_565 bitmap.
     */
    @SuppressLint("UseKtx")
    fun Color_Sketch(cache_Key: String, inputBitmap: Bitmap, onResultBitmap: (Bitmap) -> Unit) {
        if (hd_image) {

            if (resolution.isNullOrEmpty()) {
                return
            }

            if (!CoilBitmapCacheManager.isBitmapCached(resolution!!)) {



                Utils.bitmapToMat(util.Utils.convert(inputBitmap.copy(inputBitmap.config!!, true), Bitmap.Config.RGB_565), original)
                val src_bgr = original!!

                // "hd" and "hdv" use ColorSketch, "full_hd" and "twok" ColorSketchHD, "fourk"
                // ColorSketch4K.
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

                // Non-HD passes the input copy without converting it to RGB_565 first.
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

    /**
 * Applies the sketch, drawing and water colour effects to a bitmap, using the bitmap
 * cache when a result is already stored.
 *
 * In HD mode the result is cached under the resolution name; otherwise under the given cache key.
 */
    // COLOR SKETCH TWO FILTER
    fun COLOR_SKETCH_TWO(cache_Key : String,inputBitmap : Bitmap,  onResultBitmap: (Bitmap) -> Unit) {
        // Colour sketch with a paper texture. The texture is loaded, then a ColorSketchFilter
        // variant reads original and writes dst, which is copied into an RGB_565 bitmap and
        // released.
        val resolution = resolution
        if (hd_image) {
            if (!resolution.isNullOrEmpty()) {
                if (!CoilBitmapCacheManager.isBitmapCached(resolution)) {
                    // Reloaded on each fresh render, before the filter call, exactly as in
                    // Paper_Sketch.
                    loadSketchTexture(context.resources, R.drawable.sketch_texture)
                    val dst = Mat()
                    Utils.bitmapToMat(
                        util.Utils.convert(
                            inputBitmap.copy(inputBitmap.config!!, true),
                            Bitmap.Config.RGB_565
                        ),
                        original
                    )
                    // "hd" and "hdv" use the base filter, "full_hd" and "twok" the HD variant,
                    // "fourk" the 4K variant. An unlisted string leaves dst empty.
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
        // Pure GPU pencil sketch using the Sketch helper. The only per-resolution difference is
        // the blur size, and no OpenCV Mat is used.
        val resolution = resolution
        if (hd_image) {
            if (!resolution.isNullOrEmpty()) {
                if (!CoilBitmapCacheManager.isBitmapCached(resolution)) {
                    val toSketch = getCopy(inputBitmap)
                    // "hd" and "hdv" blur at 8, "full_hd" and "twok" at 12, "fourk" at 20. An
                    // unlisted string caches and returns the plain copy of the input.
                    val finalBitmap = when (resolution) {
                        "hd","hdv" -> {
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
                // Non-HD always blurs at 8 and converts the result to RGB_565. The HD branch
                // caches Sketch's output unconverted.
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
        // Drawing effect through Filters.Drawing or its HD and 4K variants, working in place on an
        // RGB_565 copy of the input held in original.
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
                    // "hd" and "hdv" use Drawing, "full_hd" and "twok" DrawingHD, "fourk"
                    // Drawing4K.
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
        // Watercolour. A Kuwahara pass feeds two Filters branches: ColorValue on a private Mat,
        // and a WaterColor variant on original. A GPU linear-burn blend merges the two outputs,
        // and the blend is converted to RGB_565.
        val resolution = resolution
        if (hd_image) {
            if (!resolution.isNullOrEmpty()) {
                if (!CoilBitmapCacheManager.isBitmapCached(resolution)) {
                    val mat2 = Mat()
                    gpuImage!!.setImage(inputBitmap)
                    // GPUImage's Kuwahara radius is 7 here (the library default is 3). A larger
                    // radius flattens detail into broader painted patches but costs more GPU work.
                    gpuImage!!.setFilter(GPUImageKuwaharaFilter(7))
                    val outputBitmap = gpuImage!!.bitmapWithFilterApplied
                    // Two mutable copies of the Kuwahara output: mutBitmap receives the ColorValue
                    // result and blendBitmap the WaterColor result. Both already have the right
                    // size for matToBitmap.
                    var mutBitmap = outputBitmap.copy(outputBitmap.config!!, true)
                    var blendBitmap = mutBitmap.copy(mutBitmap.config!!, true)
                    Utils.bitmapToMat(outputBitmap, mat2)
                    // ColorValue works on mat2, kept apart from the shared original so both
                    // branches start from the same Kuwahara pixels.
                    Filters.ColorValue(mat2.nativeObjAddr, 1.0)
                    Utils.matToBitmap(mat2, mutBitmap)
                    Utils.bitmapToMat(outputBitmap, original)
                    // "hd" and "hdv" use WaterColor, "full_hd" and "twok" WaterColorHD, "fourk"
                    // WaterColor4K.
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
                    gpuImage!!.setImage(blendBitmap)
                    // Linear burn adds the two inputs and subtracts 1, clamped to 0..1. A channel
                    // at 0.8 over one at 0.7 gives 0.5, so the result is darker than either layer.
                    gpuImage!!.setFilter(util.Utils.createBlendFilter(context, GPUImageLinearBurnBlendFilter::class.java, mutBitmap))
                    val blendResult = util.Utils.convert(gpuImage!!.bitmapWithFilterApplied, Bitmap.Config.RGB_565)
                    CoilBitmapCacheManager.saveBitmapToCache(resolution,blendResult)
                    onResultBitmap(blendResult)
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

    /**
 * One shared instance. Every effect reuses the same gpuImage and the same original Mat, so each
 * call overwrites the pixels the previous call left in them.
 */
//      ---------------------------------------- Apply Effects -------------------------------------------------------------------------------

    fun Water_Color_Two(cache_Key:String,inputBitmap: Bitmap, onResultBitmap: (Bitmap) -> Unit) {
        // Watercolour with grain. A Kuwahara pass goes into original, a grain texture into a
        // second Mat, a WaterColorTwo variant combines them, and the result is read from original.
        // Every branch ends in an explicit return.
        val CACHE_KEY = resolution
        if (hd_image) {
            // In HD mode the resolution name doubles as the cache key
            CACHE_KEY?.takeIf { it.isNotEmpty() }?.let {
                // takeIf turns an empty string into null, so a null or empty key skips the let
                // block and reaches the bare return below without a callback.
                if (!CoilBitmapCacheManager.isBitmapCached(it)) {
                    val original_two = Mat()
                    val out_two = inputBitmap.copy(inputBitmap.config!!, true)
                    // The grain drawable is scaled to hd_image_width by hd_image_height, not to
                    // the input's size. Both must be above zero.
                    val loadGrain2 = BitmapFactory.decodeResource(context.resources, R.drawable.grain)
                    val grain2 =  Bitmap.createScaledBitmap(loadGrain2, hd_image_width, hd_image_height,true)

                    gpuImage!!.setImage(inputBitmap)
                    gpuImage!!.setFilter(GPUImageKuwaharaFilter(7))
                    // The Kuwahara output has the input's size, so original matches out_two for
                    // the later matToBitmap.
                    Utils.bitmapToMat(gpuImage!!.bitmapWithFilterApplied, original)
                    Utils.bitmapToMat(grain2, original_two)

                    // "hd" and "hdv" use WaterColorTwo, "full_hd" and "twok" the HD variant,
                    // "fourk" the 4K variant.
                    when(resolution){
                        "hd", "hdv" -> Filters.WaterColorTwo(original!!.nativeObjAddr, original_two.nativeObjAddr)
                        "full_hd", "twok" -> Filters.WaterColorTwoHD(original!!.nativeObjAddr, original_two.nativeObjAddr)
                        "fourk" -> Filters.WaterColorTwo4K(original!!.nativeObjAddr, original_two.nativeObjAddr)
                    }

                    // A mutable copy of the input serves as the destination, so its config must be
                    // ARGB_8888 or RGB_565.
                    Utils.matToBitmap(original, out_two)
                    val finalBitmap = util.Utils.convert(out_two, Bitmap.Config.RGB_565)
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
            effect_Name = "Water Color Two"
            val original_two = Mat()
            gpuImage!!.setImage(inputBitmap)
            gpuImage!!.setFilter(GPUImageKuwaharaFilter(7))
            val out_two = inputBitmap.copy(inputBitmap.config!!, true)
            // Non-HD sizes the grain through getGrainTexture, which tries imageWidth and
            // imageHeight, then the Constants size, then the input's size.
            val grain2 = getGrainTexture(inputBitmap)

            Utils.bitmapToMat(gpuImage!!.bitmapWithFilterApplied, original)
            Utils.bitmapToMat(grain2, original_two)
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

    /**
     * Grain look. A GPU pencil sketch from Sketch is multiplied onto a grain texture. In HD mode
     * the grain is scaled to the hd_image size and the blur follows the resolution.
     */
    fun Grain(cache_Key:String,inputBitmap: Bitmap, onResultBitmap: (Bitmap) -> Unit) {
        val CACHE_KEY = resolution
        if (hd_image) {
            CACHE_KEY?.takeIf { it.isNotEmpty() }?.let {
                if (!CoilBitmapCacheManager.isBitmapCached(it)) {
                    val loadGrain3 = BitmapFactory.decodeResource(context.resources, R.drawable.grain)
                    // Scaled to hd_image_width by hd_image_height, which must both be above zero.
                    val grain3 =  Bitmap.createScaledBitmap(loadGrain3, hd_image_width, hd_image_height,true)
                    var sketch3 = getBitmap(inputBitmap.width, inputBitmap.height)
                    // "hd" and "hdv" blur at 8, "full_hd" and "twok" at 12, "fourk" at 20. Any
                    // other string keeps the blank RGB_565 bitmap from getBitmap.
                    when(resolution){
                        "hd", "hdv" -> sketch3 = Sketch(inputBitmap,8)
                        "full_hd", "twok" -> sketch3 = Sketch(inputBitmap,12)
                        "fourk" -> sketch3 = Sketch(inputBitmap,20)
                    }

                    gpuImage!!.setImage(grain3)
                    // Multiply blend: for opaque pixels each channel is the product, so grain 0.5
                    // under sketch 0.8 gives 0.4, darkening the sketch wherever the grain is dark.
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
            // Non-HD always blurs at 8, and the grain comes from getGrainTexture.
            val bitmap3 = Sketch(inputBitmap,8)
            val grain3 = getGrainTexture(inputBitmap)

            gpuImage!!.setImage(grain3)
            gpuImage!!.setFilter(util.Utils.createBlendFilter(context, GPUImageMultiplyBlendFilter::class.java, bitmap3))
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

    /**
     * Hard strokes. A Sketch GPU pencil render goes into original, and Filters.HardStroke works on
     * it there. The result is copied into a fresh RGB_565 bitmap.
     */
    fun Hard_Stroke(cache_Key:String, inputBitmap: Bitmap, onResultBitmap: (Bitmap) -> Unit) {
        val CACHE_KEY = resolution
        if (hd_image) {
            CACHE_KEY?.takeIf { it.isNotEmpty() }?.let {
                if (!CoilBitmapCacheManager.isBitmapCached(it)) {
                    var sketch4 = getBitmap(inputBitmap.width, inputBitmap.height)
                    // "hd" and "hdv" blur at 8, "full_hd" and "twok" at 12, "fourk" at 20. Only
                    // the blur changes; HardStroke is the same call in every case.
                    when(resolution){
                        "hd", "hdv" -> sketch4 = Sketch(inputBitmap,8)
                        "full_hd", "twok" -> sketch4 = Sketch(inputBitmap,12)
                        "fourk" -> sketch4 = Sketch(inputBitmap,20)
                    }
                    // The Sketch output has the input's size, which keeps original in step with
                    // bitmap4 for matToBitmap.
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
            // Non-HD always blurs at 8 before the same HardStroke filter.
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
     * Water painting through Filters.WaterPainting on original. There is no HD branch, so the
     * cache key is cache_Key even when hd_image is set, and the result is converted to RGB_565.
     */
    fun Water_Color_Effect(cache_Key:String,inputBitmap: Bitmap, onResultBitmap: (Bitmap) -> Unit) {
        if (!CoilBitmapCacheManager.isBitmapCached(cache_Key)) {
            effect_Name = "Water Painting Effect"
            val bitmap3 = getBitmap(inputBitmap.width, inputBitmap.height)
            // inputBitmap goes into bitmapToMat as is, so its config must be ARGB_8888 or RGB_565.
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

    // The effect routines below render a bitmap through the native filters, cache the result,
    // and return it to the caller.
    fun Silhoute(cache_Key: String, inputBitmap: Bitmap, onResultBitmap: (Bitmap) -> Unit) {
        // Silhouette. A GPU pencil sketch is loaded into original and the plain input into
        // laplace, then Silhoute45HD (HD) or Silhoute (non-HD) combines them. The result is read
        // from original.
        if (hd_image) {
            // let captures the field's current value as res, which serves as the cache key. The
            // if-chain below reads the field again.
            resolution.let { res ->
                if (!res.isNullOrEmpty()) {
                    if (!CoilBitmapCacheManager.isBitmapCached(res)) {
                        val returnedBitmap: Bitmap =
                            getBitmap(inputBitmap.width, inputBitmap.height)
                        val cropBitmap = inputBitmap.copy(inputBitmap.config!!, true)
                        val converted = cropBitmap.convert(Bitmap.Config.RGB_565)
                        // original first gets an RGB_565 copy of the input. A matching resolution
                        // then overwrites it with the sketch, so an unlisted string reaches the
                        // filter with the plain input instead.
                        Utils.bitmapToMat(converted, original)
                        Utils.bitmapToMat(inputBitmap, laplace)
                        // Blur 8 for "hd" and "hdv", 12 for "full_hd" and "twok", 20 for "fourk".
                        // Silhoute45HD below runs for every HD resolution.
                        if (resolution == "hd" || resolution == "hdv") {
                            val sketch = Sketch(inputBitmap, 8)
                            Utils.bitmapToMat(sketch, original)
                        } else if (resolution == "full_hd" || resolution == "twok") {
                            val sketch = Sketch(inputBitmap, 12)
                            Utils.bitmapToMat(sketch, original)
                        } else if (resolution == "fourk") {
                            val sketch = Sketch(inputBitmap, 20)
                            Utils.bitmapToMat(sketch, original)
                        }
                        Filters.Silhoute45HD(
                            original!!.nativeObjAddr,
                            laplace!!.nativeObjAddr
                        )
                        Utils.matToBitmap(original, returnedBitmap)

                        val convertedBitmap =
                            returnedBitmap.convert(Bitmap.Config.RGB_565)
                        CoilBitmapCacheManager.saveBitmapToCache(res, convertedBitmap)
                        onResultBitmap(convertedBitmap)
                        recycleBitmap(convertedBitmap)
                    } else {
                        getCachedBitmap(res) {
                            onResultBitmap(it)
                        }
                    }
                }
            }

        } else {
            if (!CoilBitmapCacheManager.isBitmapCached(cache_Key)) {
                effect_Name = "Silhouette Effect"
                // Non-HD writes into a mutable copy of the input instead of a fresh RGB_565
                // bitmap, and always blurs at 8.
                val returnedBitmap: Bitmap = getCopy(inputBitmap)
                val sketch = Sketch(getCopy(inputBitmap), 8)
                Utils.bitmapToMat(sketch, original)
                Utils.bitmapToMat(getCopy(inputBitmap), laplace)
                Filters.Silhoute(original!!.nativeObjAddr, laplace!!.nativeObjAddr)
                Utils.matToBitmap(original, returnedBitmap)
                val convertedBitmap = returnedBitmap.convert(Bitmap.Config.RGB_565)
                CoilBitmapCacheManager.saveBitmapToCache(cache_Key, convertedBitmap)
                onResultBitmap(convertedBitmap)
                recycleBitmap(convertedBitmap)
            } else {
                getCachedBitmap(cache_Key) {
                    onResultBitmap(it)
                }
            }
        }

    }

    /**
     * Crayon effect through Filters.Crayon or Crayon4K, working in place on original with the
     * input loaded directly. The result is copied out and converted to RGB_565.
     */
    fun Crayon(cache_Key: String, inputBitmap: Bitmap, onResultBitmap: (Bitmap) -> Unit) {
        if (hd_image) {
            resolution.let { res ->
                if (!res.isNullOrEmpty()) {
                    if (!CoilBitmapCacheManager.isBitmapCached(res)) {
                        Utils.bitmapToMat(inputBitmap, original)
                        // Only "fourk" uses Crayon4K. "hd", "full_hd" and any other non-empty
                        // string all get the base Crayon filter.
                        if (resolution == "fourk") {
                            Filters.Crayon4K(original!!.nativeObjAddr)
                        } else {
                            Filters.Crayon(original!!.nativeObjAddr)
                        }
                        val returnedBitmap: Bitmap = getBitmap(inputBitmap.width, inputBitmap.height)
                        Utils.matToBitmap(original, returnedBitmap)

                        val convertedBitmap = returnedBitmap.convert(Bitmap.Config.RGB_565)
                        CoilBitmapCacheManager.saveBitmapToCache(res, convertedBitmap)
                        onResultBitmap(convertedBitmap)
                        recycleBitmap(convertedBitmap)
                    } else {
                        getCachedBitmap(res) {
                            onResultBitmap(it)
                        }
                    }
                }
            }

        } else {
            if (!CoilBitmapCacheManager.isBitmapCached(cache_Key)) {
                effect_Name = "Crayon Effect"
                Utils.bitmapToMat(inputBitmap, original)
                Filters.Crayon(original!!.nativeObjAddr)
                val returnedBitmap: Bitmap = getBitmap(inputBitmap.width, inputBitmap.height)
                Utils.matToBitmap(original, returnedBitmap)
                val convertedBitmap = returnedBitmap.convert(Bitmap.Config.RGB_565)
                CoilBitmapCacheManager.saveBitmapToCache(cache_Key, convertedBitmap)
                onResultBitmap(convertedBitmap)
                recycleBitmap(convertedBitmap)
            } else {
                getCachedBitmap(cache_Key) {
                    onResultBitmap(it)
                }
            }
        }

    }

    /*****************************************************
     * Gothic
     ****************************************************/
    fun Silhoute_Two(cache_Key: String, inputBitmap: Bitmap, onResultBitmap: (Bitmap) -> Unit) {
        // Gothic look. A GPU pencil sketch is loaded into original and the plain input into
        // laplace, then Gothic45HD (HD) or Gothic (non-HD) combines them. The result is read from
        // original.
        if (hd_image) {
            resolution.let { res ->
                if (!res.isNullOrEmpty()) {
                    if (!CoilBitmapCacheManager.isBitmapCached(res)) {
                        val returnedBitmap: Bitmap =
                            getBitmap(inputBitmap.width, inputBitmap.height)

                        // Blur 8 for "hd" and "hdv", 12 for "full_hd" and "twok", 20 for "fourk".
                        // Gothic45HD runs for every HD resolution.
                        if (resolution == "hd" || resolution == "hdv") {
                            val sketch = Sketch(inputBitmap, 8)
                            Utils.bitmapToMat(sketch, original)
                        } else if (resolution == "full_hd" || resolution == "twok") {
                            val sketch = Sketch(inputBitmap, 12)
                            Utils.bitmapToMat(sketch, original)
                        } else if (resolution == "fourk") {
                            val sketch = Sketch(inputBitmap, 20)
                            Utils.bitmapToMat(sketch, original)
                        }
                        Utils.bitmapToMat(inputBitmap, laplace)
                        Filters.Gothic45HD(original!!.nativeObjAddr, laplace!!.nativeObjAddr)
                        Utils.matToBitmap(original, returnedBitmap)
                        val convertedBitmap = returnedBitmap.convert(Bitmap.Config.RGB_565)
                        CoilBitmapCacheManager.saveBitmapToCache(res, convertedBitmap)
                        onResultBitmap(convertedBitmap)
                        recycleBitmap(convertedBitmap)
                    } else {
                        getCachedBitmap(res) {
                            onResultBitmap(it)
                        }
                    }
                }
            }

        } else {
            if (!CoilBitmapCacheManager.isBitmapCached(cache_Key)) {
                effect_Name = "Gothic Effect"
                val returnedBitmap: Bitmap = getBitmap(inputBitmap.width, inputBitmap.height)
                val sketch = Sketch(inputBitmap, 8)
                Utils.bitmapToMat(sketch, original)
                Utils.bitmapToMat(inputBitmap, laplace)
                Filters.Gothic(original!!.nativeObjAddr, laplace!!.nativeObjAddr)
                Utils.matToBitmap(original, returnedBitmap)
                val convertedBitmap = returnedBitmap.convert(Bitmap.Config.RGB_565)
                CoilBitmapCacheManager.saveBitmapToCache(cache_Key, convertedBitmap)
                onResultBitmap(convertedBitmap)
                recycleBitmap(convertedBitmap)
            } else {
                getCachedBitmap(cache_Key) {
                    onResultBitmap(it)
                }
            }
        }
    }

    /*****************************************************
     * Cartoon
     ****************************************************/
    fun Cartoon(cache_Key: String, inputBitmap: Bitmap, onResultBitmap: (Bitmap) -> Unit) {
        // Cartoon art through Filters.CartoonArt, CartoonArtHD or CartoonArt4K, working in place
        // on original with the input loaded directly. The result is converted to RGB_565.
        if (hd_image) {
            resolution.let { res ->
                if (!res.isNullOrEmpty()) {
                    if (!CoilBitmapCacheManager.isBitmapCached(res)) {
                        Utils.bitmapToMat(inputBitmap, original)
                        // Only "fourk" selects the 4K variant. Every other non-empty HD key,
                        // including "hd" and unlisted strings, uses CartoonArtHD.
                        if (resolution == "fourk") {
                            Filters.CartoonArt4K(original!!.nativeObjAddr)
                        } else {
                            Filters.CartoonArtHD(original!!.nativeObjAddr)
                        }

                        val returnedBitmap: Bitmap = getBitmap(inputBitmap.width, inputBitmap.height)
                        Utils.matToBitmap(original, returnedBitmap)
                        val convertedBitmap = returnedBitmap.convert(Bitmap.Config.RGB_565)
                        CoilBitmapCacheManager.saveBitmapToCache(res, convertedBitmap)

                        onResultBitmap(convertedBitmap)
                        recycleBitmap(convertedBitmap)
                        Log.d("Effect Cartoon", "hd")
                    } else {
                        getCachedBitmap(res) {
                            onResultBitmap(it)
                        }
                    }
                }
            }

        } else {
            if (!CoilBitmapCacheManager.isBitmapCached(cache_Key)) {
                effect_Name = "Cartoon Art Effect"
                Utils.bitmapToMat(inputBitmap, original)
                Filters.CartoonArt(original!!.nativeObjAddr)
                val returnedBitmap: Bitmap = getBitmap(inputBitmap.width, inputBitmap.height)
                Utils.matToBitmap(original, returnedBitmap)
                val convertedBitmap = returnedBitmap.convert(Bitmap.Config.RGB_565)
                CoilBitmapCacheManager.saveBitmapToCache(cache_Key, convertedBitmap)
                onResultBitmap(convertedBitmap)
                recycleBitmap(convertedBitmap)
            } else {
                getCachedBitmap(cache_Key) {
                    onResultBitmap(it)
                }
            }
        }
    }

    /*****************************************************
     * Drawing_Two
     ****************************************************/
    fun Drawing_Two(cache_Key: String, inputBitmap: Bitmap, onResultBitmap: (Bitmap) -> Unit) {
        // Second drawing style through Filters.DrawingTwo, DrawingTwoHD or DrawingTwo4K, working
        // in place on original. The result is copied into a fresh RGB_565 bitmap.
        if (hd_image) {
            resolution.let { res ->
                if (!res.isNullOrEmpty()) {
                    if (!CoilBitmapCacheManager.isBitmapCached(res)) {
                        Utils.bitmapToMat(inputBitmap, original)
                        // "fourk" selects DrawingTwo4K, and any other non-empty HD key selects
                        // DrawingTwoHD.
                        if (resolution == "fourk") {
                            Filters.DrawingTwo4K(original!!.nativeObjAddr)
                        } else {
                            Filters.DrawingTwoHD(original!!.nativeObjAddr)
                        }

                        val returnedBitmap: Bitmap = getBitmap(inputBitmap.width, inputBitmap.height)
                        Utils.matToBitmap(original, returnedBitmap)

                        val convertedBitmap = returnedBitmap.convert(Bitmap.Config.RGB_565)
                        CoilBitmapCacheManager.saveBitmapToCache(res, convertedBitmap)

                        onResultBitmap(convertedBitmap)
                        recycleBitmap(convertedBitmap)
                    } else {
                        getCachedBitmap(res) {
                            onResultBitmap(it)
                        }
                    }
                }
            }

        } else {
            if (!CoilBitmapCacheManager.isBitmapCached(cache_Key)) {
                effect_Name = "Drawing Effect Two"
                Utils.bitmapToMat(inputBitmap, original)
                Filters.DrawingTwo(original!!.nativeObjAddr)
                val returnedBitmap: Bitmap = getBitmap(inputBitmap.width, inputBitmap.height)
                Utils.matToBitmap(original, returnedBitmap)
                val convertedBitmap = returnedBitmap.convert(Bitmap.Config.RGB_565)
                CoilBitmapCacheManager.saveBitmapToCache(cache_Key, convertedBitmap)
                onResultBitmap(convertedBitmap)
                recycleBitmap(convertedBitmap)
            } else {
                getCachedBitmap(cache_Key) {
                    onResultBitmap(it)
                }
            }
        }
    }

    /*****************************************************
     * Color Pencil
     ****************************************************/
    fun Color_Pencil(cache_Key: String, inputBitmap: Bitmap, onResultBitmap: (Bitmap) -> Unit) {


        // Colour pencil through Filters.ColorPencil or ColorPencil4K, working in place on original
        // with the input loaded directly. The result is converted to RGB_565.
        if (hd_image) {
            resolution.let { res ->
                if (!res.isNullOrEmpty()) {
                    if (!CoilBitmapCacheManager.isBitmapCached(res)) {
                        val returnedBitmap: Bitmap =
                            getBitmap(inputBitmap.width, inputBitmap.height)
                        Utils.bitmapToMat(inputBitmap, original)

                        // "fourk" selects ColorPencil4K. Every other HD key gets the same base
                        // filter that the non-HD path uses.
                        if (resolution == "fourk") {
                            Filters.ColorPencil4K(original!!.nativeObjAddr)
                        } else {
                            Filters.ColorPencil(original!!.nativeObjAddr)
                        }

                        Utils.matToBitmap(original, returnedBitmap)
                        val convertedBitmap = returnedBitmap.convert(Bitmap.Config.RGB_565)
                        CoilBitmapCacheManager.saveBitmapToCache(res, convertedBitmap)
                        onResultBitmap(convertedBitmap)
                        recycleBitmap(convertedBitmap)
                    } else {
                        getCachedBitmap(res) {
                            onResultBitmap(it)
                        }
                    }
                }
            }

        } else {
            if (!CoilBitmapCacheManager.isBitmapCached(cache_Key)) {
                effect_Name = "Color Pencil"
                val returnedBitmap: Bitmap = getBitmap(inputBitmap.width, inputBitmap.height)
                Utils.bitmapToMat(inputBitmap, original)
                Filters.ColorPencil(original!!.nativeObjAddr)
                Utils.matToBitmap(original, returnedBitmap)
                val convertedBitmap = returnedBitmap.convert(Bitmap.Config.RGB_565)
                CoilBitmapCacheManager.saveBitmapToCache(cache_Key, convertedBitmap)
                onResultBitmap(convertedBitmap)
                recycleBitmap(convertedBitmap)
            } else {
                getCachedBitmap(cache_Key) {
                    onResultBitmap(it)
                }
            }
        }
    }

    /**
     * Single-method callback that takes a nullable bitmap, unlike the non-null Kotlin lambdas that
     * the effect methods accept.
     */
    interface ResultBitmapCallBack {
        fun onBitmapLoaded(bitmap: Bitmap?)
    }


    /**
     * Black and white through Filters.BlackNWhite, working in place on original. In HD mode the
     * resolution only changes the cache key, not the filter, and effect_Name is not set on either
     * path.
     */
    fun Black_N_White(
        cache_Key: String,
        inputBitmap: Bitmap,
        onResultBitmap: (Bitmap) -> Unit
    ) {
        val resolution = resolution
        // HD images are cached under the resolution key
        if (hd_image) {
            // When hd_image is set but there is no resolution key, the callback is never invoked.
            if (!resolution.isNullOrEmpty()) {
                if (!CoilBitmapCacheManager.isBitmapCached(resolution)) {
                    Utils.bitmapToMat(inputBitmap, original)
                    // The input is loaded without a copy or conversion, so its config must be
                    // ARGB_8888 or RGB_565.
                    Filters.BlackNWhite(original!!.nativeObjAddr)
                    val bitmap = getBitmap(inputBitmap.width, inputBitmap.height)
                    Utils.matToBitmap(original, bitmap)
                    val convertedBitmap = util.Utils.convert(bitmap, Bitmap.Config.RGB_565)
                    CoilBitmapCacheManager.saveBitmapToCache(resolution, convertedBitmap)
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

    /**
     * Chalk edges through util.Utils.ChalkEffect with level 1, whose returned Mat is written into
     * a mutable copy of the input. The Medium and Thick methods below run the same steps with
     * levels 2 and 3; only that number and effect_Name differ.
     */
    fun Color_Thin_Edge(
        cache_Key: String,
        inputBitmap: Bitmap,
        onResultBitmap: (Bitmap) -> Unit
    ) {
        val resolution = resolution
        if (hd_image) {
            if (!resolution.isNullOrEmpty()) {
                if (!CoilBitmapCacheManager.isBitmapCached(resolution)) {
                    val bitmap = inputBitmap.copy(inputBitmap.config!!, true)
                    // ChalkEffect receives the input and returns a Mat that has to match the
                    // copy's width and height for matToBitmap.
                    Utils.matToBitmap(util.Utils.ChalkEffect(inputBitmap, true, 1), bitmap)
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
            // effect_Name is set only on the non-HD path.
            effect_Name = "Color Chalk Thin Edge"
            val bitmap = inputBitmap.copy(inputBitmap.config!!, true)
            Utils.matToBitmap(util.Utils.ChalkEffect(inputBitmap, true, 1), bitmap)
            val convertedBitmap = util.Utils.convert(bitmap!!, Bitmap.Config.RGB_565)
            CoilBitmapCacheManager.saveBitmapToCache(cache_Key, convertedBitmap)
            onResultBitmap.invoke(convertedBitmap)
            recycleBitmap(convertedBitmap)
        }
        else getCachedBitmap(cache_Key) { onResultBitmap(it) }
    }

    /**
     * Identical to Color_Thin_Edge except that ChalkEffect gets level 2 and effect_Name reads
     * "Medium".
     */
    fun Color_Medium_Edge(
        cache_Key: String,
        inputBitmap: Bitmap,
        onResultBitmap: (Bitmap) -> Unit
    ) {
        val resolution = resolution
        if (hd_image) {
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
            effect_Name = "Color Chalk Medium Edge"
            val bitmap = inputBitmap.copy(inputBitmap.config!!, true)
            Utils.matToBitmap(util.Utils.ChalkEffect(inputBitmap, true, 2), bitmap)
            val convertedBitmap = util.Utils.convert(bitmap!!, Bitmap.Config.RGB_565)
            CoilBitmapCacheManager.saveBitmapToCache(cache_Key, convertedBitmap)
            onResultBitmap.invoke(convertedBitmap)
            recycleBitmap(convertedBitmap)
        }
        else getCachedBitmap(cache_Key) { onResultBitmap(it) }
    }

    /**
     * Identical to Color_Thin_Edge except that ChalkEffect gets level 3 and effect_Name reads
     * "Thick".
     */
    fun Color_Thick_Edge(
        cache_Key: String,
        inputBitmap: Bitmap,
        onResultBitmap: (Bitmap) -> Unit
    ) {
        val resolution = resolution
        if (hd_image) {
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
            effect_Name = "Color Chalk Thick Edge"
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
     * A null load falls back to originalBitmap (see CachedBitmapCallback).
     */
    fun getCachedBitmap(cacheKey: String, onResultBitmap: (Bitmap) -> Unit) {
        // Hands the key and the caller's lambda to loadCachedBitmapAsync inside a
        // CachedBitmapCallback. When the lambda runs depends on that loader, so the effect methods
        // return without waiting for a cache hit to be delivered.
        CoilBitmapCacheManager.loadCachedBitmapAsync(cacheKey, CachedBitmapCallback(onResultBitmap, cacheKey))
    }

    /**
     * Mutable copy with the same config, used so that later steps can write into a bitmap without
     * touching the caller's. A null config makes `config!!` throw.
     */
    fun getCopy(bitmap: Bitmap) : Bitmap = bitmap.copy(bitmap.config!!, true)

    /**
     * Decodes the texture drawable, converts it to a one-channel grayscale Mat and passes its
     * address to Filters.LoadSketchTexture. It then frees the bitmap and both Mats.
     */
    private fun loadSketchTexture(res: Resources, sketchTexRes: Int) {
        val sketchBitmap = BitmapFactory.decodeResource(res, sketchTexRes)
        // Preallocated as 4-channel at the texture's size to match what bitmapToMat produces.
        val sketchMat = Mat(sketchBitmap.height, sketchBitmap.width, CvType.CV_8UC4)
        Utils.bitmapToMat(sketchBitmap, sketchMat)
        val sketchGrayMat = Mat(sketchMat.size(), CvType.CV_8UC1)
        // RGBA to GRAY gives the single-channel CV_8UC1 Mat that is handed to Filters.
        Imgproc.cvtColor(sketchMat, sketchGrayMat, Imgproc.COLOR_RGBA2GRAY)
        // The Mats are released only after this call returns.
        Filters.LoadSketchTexture(sketchGrayMat.nativeObjAddr)

        sketchBitmap.recycle()
        sketchGrayMat.release()
        sketchMat.release()
    }

    /**
     * Builds a pencil sketch on the shared GPUImage and returns a new grayscale bitmap. Larger
     * blur values spread the Gaussian samples wider; callers pass 8, 12 or 20 depending on
     * resolution.
     */
    fun Sketch(bitmap: Bitmap?, blur: Int): Bitmap {
        // after effect is blur inverse color linear burn blend
        gpuImage!!.apply {
            setImage(bitmap)
            // The blurred copy is kept separately, since it becomes one input of the linear-burn
            // blend below.
            setFilter(GPUImageGaussianBlurFilter(blur.toFloat()))
            val blurBitmap: Bitmap = bitmapWithFilterApplied

            setImage(bitmap)
            // The inverted image becomes the next base. Trace for one channel: pixel 0.3 with blur
            // 0.4 inverts to 0.7, linear burn gives 0.7 + 0.4 - 1 = 0.1, and the next inversion
            // gives 0.9.
            setFilter(GPUImageColorInvertFilter())
            setImage(bitmapWithFilterApplied)
            // Where pixel and blur are equal, (1 - p) + p - 1 = 0, which inverts to white. Flat
            // areas turn white and only edges, where the blur differs, stay dark.
            setFilter(util.Utils.createBlendFilter(context, GPUImageLinearBurnBlendFilter::class.java, blurBitmap))

            setImage(bitmapWithFilterApplied)
            setFilter(GPUImageColorInvertFilter())

            setImage(bitmapWithFilterApplied)
            // Grayscale last, so any colour left after the blend and inversions is removed.
            setFilter(GPUImageGrayscaleFilter())
            return bitmapWithFilterApplied
        }
    }

    /**
     * Decodes the grain drawable, scales it to a chosen size and converts it to RGB_565.
     */
    fun getGrainTexture(bitmap: Bitmap): Bitmap {
        val grainBitmap = BitmapFactory.decodeResource(context.resources, R.drawable.grain)
        // Priority order: imageWidth and imageHeight when both are non-zero, then the Constants
        // size when both are non-zero, otherwise the input's own size. For example, with
        // imageWidth 0 and Constants at 1080x1920, the grain comes out 1080x1920 whatever the
        // input size.
        val scaledBlurredBitmap = if (imageWidth != 0 && imageHeight != 0) Bitmap.createScaledBitmap(grainBitmap, imageWidth, imageHeight, true)
            else if (Constants.ORIGINAL_BITMAP_WIDTH != 0 && Constants.ORIGINAL_BITMAP_HEIGHT != 0) Bitmap.createScaledBitmap(grainBitmap,
                Constants.ORIGINAL_BITMAP_WIDTH, Constants.ORIGINAL_BITMAP_HEIGHT, true)
            else Bitmap.createScaledBitmap(grainBitmap, bitmap.width, bitmap.height, true)
        return util.Utils.convert(scaledBlurredBitmap, Bitmap.Config.RGB_565)
    }

    /**
     * Frees the pixel data of both shared Mats. The safe calls skip them when OpenCV never loaded,
     * and the Mat objects stay usable because bitmapToMat reallocates them.
     */
    fun releaseMat() {
        original?.release()
        laplace?.release()
    }
}
