package helper

import android.graphics.Bitmap
import android.util.Log
import org.opencv.android.Utils
import org.opencv.core.Mat
import util.CoilBitmapCacheManager
import util.Utils.convert

// This file holds part of the EffectHandler object. It contains the effect
// routines that render a bitmap through the native filters, cache the result,
// and return it to the caller. The members used here but declared in other
// parts are:
//   fun getBitmap(width: Int, height: Int): Bitmap
//   fun recycleBitmap(bitmap: Bitmap)
//   fun Sketch(cache_Key: String, inputBitmap: Bitmap, onResultBitmap: (Bitmap) -> Unit)
//   fun getCachedBitmap(cacheKey: String, onResultBitmap: (Bitmap) -> Unit)
//   fun getCopy(bitmap: Bitmap): Bitmap
//   fun Sketch(bitmap: Bitmap, blur: Int): Bitmap
object EffectHandler {
    /**
     * Working Mats shared by every effect in this object. Both must hold allocated Mats before any
     * effect runs, because every render path dereferences them with !!. Calls must not overlap,
     * since each call overwrites their pixels.
     */
    private var original: Mat? = null
    private var laplace: Mat? = null
    private var effect_Name: String? = null
    /**
     * Read only when hd_image is true. The values handled below are hd, hdv, full_hd, twok and
     * fourk.
     */
    private var resolution: String? = null
    private var hd_image = false
    /**
     * Renders the silhouette effect, or returns the cached result. In HD mode the sketch blur
     * depends on resolution; otherwise blur 8 is used.
     */
    fun Silhoute(cache_Key: String, inputBitmap: Bitmap, onResultBitmap: (Bitmap) -> Unit) {
        if (hd_image) {
            // This is let without ?., so the block always runs. When resolution is null or empty
            // nothing is rendered and onResultBitmap is never called.
            resolution.let { res ->
                if (!res.isNullOrEmpty()) {
                    // HD results are cached under the resolution string itself, not under
                    // cache_Key.
                    if (!CoilBitmapCacheManager.isBitmapCached(res)) {
                        val returnedBitmap: Bitmap =
                            getBitmap(inputBitmap.width, inputBitmap.height)
                        val cropBitmap = inputBitmap.copy(inputBitmap.config!!, true)
                        val converted = cropBitmap.convert(Bitmap.Config.RGB_565)
                        // Preloads original from an RGB_565 copy of the input. For the five listed
                        // resolutions, the sketch below replaces this content before filtering.
                        Utils.bitmapToMat(converted, original)
                        Utils.bitmapToMat(inputBitmap, laplace)
                        // Sketch blur grows with resolution: 8 for hd and hdv, 12 for full_hd and
                        // twok, 20 for fourk.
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
                        // The native filter reads both Mats through their addresses and leaves its
                        // output in original, which is read back next.
                        Filters.Silhoute45HD(
                            original!!.nativeObjAddr,
                            laplace!!.nativeObjAddr
                        )
                        // returnedBitmap has the input's width and height, matching the Mat filled
                        // from the input.
                        Utils.matToBitmap(original, returnedBitmap)

                        val convertedBitmap =
                            returnedBitmap.convert(Bitmap.Config.RGB_565)
                        CoilBitmapCacheManager.saveBitmapToCache(res, convertedBitmap)
                        // The callback runs before recycleBitmap below, so it must finish with
                        // convertedBitmap or copy it before it returns.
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
                // effect_Name is set only on the non-HD path, and only on a cache miss.
                effect_Name = "Silhouette Effect"
                // The copy only supplies a bitmap of the input's size and config; matToBitmap
                // overwrites its pixels.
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

    fun Crayon(cache_Key: String, inputBitmap: Bitmap, onResultBitmap: (Bitmap) -> Unit) {
        if (hd_image) {
            // Same null or empty rule as Silhoute: no render and no callback.
            resolution.let { res ->
                if (!res.isNullOrEmpty()) {
                    if (!CoilBitmapCacheManager.isBitmapCached(res)) {
                        Utils.bitmapToMat(inputBitmap, original)
                        // Only fourk gets the 4K filter. Every other non-empty resolution uses the
                        // standard Crayon filter.
                        if (resolution == "fourk") {
                            Filters.Crayon4K(original!!.nativeObjAddr)
                        } else {
                            Filters.Crayon(original!!.nativeObjAddr)
                        }
                        // Allocated after filtering, with the input's dimensions, so matToBitmap
                        // writes into a bitmap of matching size.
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
        if (hd_image) {
            resolution.let { res ->
                if (!res.isNullOrEmpty()) {
                    if (!CoilBitmapCacheManager.isBitmapCached(res)) {
                        val returnedBitmap: Bitmap =
                            getBitmap(inputBitmap.width, inputBitmap.height)

                        // Here original is filled only from the sketch, and only for the five
                        // listed resolutions. There is no preload from the input as in Silhoute.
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
                        // laplace always receives the unfiltered input, whatever the resolution.
                        Utils.bitmapToMat(inputBitmap, laplace)
                        // The result is left in original, the same as in Silhoute45HD.
                        Filters.Gothic45HD(original!!.nativeObjAddr, laplace!!.nativeObjAddr)
                        Utils.matToBitmap(original, returnedBitmap)
                        val convertedBitmap = returnedBitmap.convert(Bitmap.Config.RGB_565)
                        CoilBitmapCacheManager.saveBitmapToCache(res, convertedBitmap)
                        onResultBitmap(convertedBitmap)
                        // onResultBitmap must be done with the bitmap before it is recycled here.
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
                // The non-HD path always uses blur 8, the same as hd and hdv.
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
        if (hd_image) {
            resolution.let { res ->
                if (!res.isNullOrEmpty()) {
                    if (!CoilBitmapCacheManager.isBitmapCached(res)) {
                        Utils.bitmapToMat(inputBitmap, original)
                        // Only fourk uses CartoonArt4K. All other non-empty resolutions use
                        // CartoonArtHD, not the non-HD CartoonArt filter.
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
                        // Logged only after a fresh HD render, never on a cache hit.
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
        if (hd_image) {
            resolution.let { res ->
                if (!res.isNullOrEmpty()) {
                    if (!CoilBitmapCacheManager.isBitmapCached(res)) {
                        Utils.bitmapToMat(inputBitmap, original)
                        // Only fourk gets DrawingTwo4K; other non-empty resolutions use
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


        // Unlike the other effects, HD mode below the fourk case reuses the same ColorPencil
        // filter as the non-HD path.
        if (hd_image) {
            resolution.let { res ->
                if (!res.isNullOrEmpty()) {
                    if (!CoilBitmapCacheManager.isBitmapCached(res)) {
                        val returnedBitmap: Bitmap =
                            getBitmap(inputBitmap.width, inputBitmap.height)
                        Utils.bitmapToMat(inputBitmap, original)

                        // fourk is the only resolution with its own color pencil filter.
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
            // The non-HD path caches under the caller's cache_Key. A hit skips rendering, and
            // getCachedBitmap delivers the stored bitmap.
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

}
