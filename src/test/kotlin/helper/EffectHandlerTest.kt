/*
 * Tests EffectHandler's named effects under Robolectric by running each one on a generated photo
 * and checking the output's size and that its pixels changed. It also checks that a cached result
 * is reused, that an unreadable cache file falls back to the input, that each HD resolution
 * renders and caches under its own key, and two OpenCV filters directly. EffectHandler is a shared
 * static object, so setUp resets its HD flag and calls init before every test. effect() drives the
 * suspend call to completion by pumping the paused main looper.
 */
package helper

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Color
import android.os.Looper
import androidx.test.core.app.ApplicationProvider
import java.io.File
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.ExperimentalCoroutinesApi
import kotlinx.coroutines.async
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.opencv.core.CvType
import org.opencv.core.Mat
import org.opencv.core.Rect
import org.opencv.core.Scalar
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode
import util.CoilBitmapCacheManager

/**
 * NATIVE mode gives Bitmap real pixel storage, so the setPixel and getPixels comparisons below see
 * actual pixel values.
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class EffectHandlerTest {
    private val context: Context = ApplicationProvider.getApplicationContext()

    // The names of getEffectBitmap's `when`.
    private val names = listOf("Pencil", "Sketch", "PencilDarkShade", "Paint_1", "LIGHT_SKETCH", "PENCILDARKSTROKES",
        "SKETCH DARK SHADING", "LIGHTSKETCH", "DarkStroke", "Paint", "Paint_2", "Cartoon", "Silhoute", "Crayon",
        "Silhoute_Two", "ColorSketch", "ColorSketchTwo", "Pencil_Sketch", "Drawing_Two", "Drawing", "Water Color",
        "Water Color Two", "Grain", "Hard Stroke", "CartoonFilter", "PaperSketch", "Water_Color", "Color Pencil",
        "Black_N_White", "Color Thin Edge", "Color Medium Edge", "Color Thick Edge")
    // Their pixels come only from the GL renderer stand-ins (GPUImage / CGE return their input).
    private val standInOnly = setOf("Pencil_Sketch", "Grain")

    @Before fun setUp() {
        // The HD test switches this flag on, and the flag lives for the whole JVM, so every test
        // starts from the non-HD path.
        EffectHandler.hd_image = false
        EffectHandler.init(context)
    }

    /** Photo: horizontal colour gradient with a dark square. */
    private fun photo(shift: Int = 0, w: Int = 64, h: Int = 48) = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888).apply {
        for (y in 0 until h) for (x in 0 until w)
            // Integer math runs left to right: at x=63, y=47 with w=64 and h=48 this gives rgb(74,
            // 205, 213). The dark square covers x 21..41 and y 16..31, and shift=40 raises red at
            // x=0 to 240.
            setPixel(x, y, if (x in w / 3 until w * 2 / 3 && y in h / 3 until h * 2 / 3) Color.rgb(30, 20, 40) else Color.rgb(200 - 128 * x / w + shift, 80 + 128 * y / h, 150 + 64 * x / w))
    }

    /**
     * Pixels are read row by row with a stride of the width, so contentEquals compares two bitmaps
     * pixel for pixel.
     */
    private fun pixels(b: Bitmap) = IntArray(b.width * b.height).also { b.getPixels(it, 0, b.width, 0, 0, b.width, b.height) }

    /** Runs the suspend call off the paused main looper; cache hits resume through Main. */
    @OptIn(ExperimentalCoroutinesApi::class)
    private fun effect(name: String, bmp: Bitmap): Bitmap {
        // Unconfined starts the call on this thread, and the empty lambda is the callback
        // getEffectBitmap takes.
        val job = CoroutineScope(Dispatchers.Unconfined).async { EffectHandler.getEffectBitmap(name, bmp) {} }
        val end = System.currentTimeMillis() + 20_000
        // Each pass runs the tasks posted to Main, then sleeps 5 ms so background work can
        // advance; after 20 s the loop stops, and getCompleted throws if the job has not finished.
        while (!job.isCompleted && System.currentTimeMillis() < end) { shadowOf(Looper.getMainLooper()).idle(); Thread.sleep(5) }
        return job.getCompleted()
    }

    @Test fun everyEffectReturnsThePhotoSizeAndChangesIt() {
        val photo = photo()
        // Most effects hand back RGB_565: an unchanged photo may come back in that form too.
        val unchanged = listOf(pixels(photo), pixels(util.Utils.convert(photo, Bitmap.Config.RGB_565)))
        for (name in names) {
            val out = pixels(effect(name, photo).also { assertEquals(name, 64 to 48, it.width to it.height) })
            // A result matching the photo in either ARGB_8888 or RGB_565 counts as unchanged.
            if (name !in standInOnly) assertTrue("$name left the photo unchanged", unchanged.none { it.contentEquals(out) })
        }
    }

    @Test fun cacheServesRepeatsAndFallsBackToThePhotoOnABadEntry() {
        val first = effect("Pencil", photo())
        // The red channel is shifted by 40, so matching pixels show the result came from the
        // Pencil entry and not from this input.
        val again = effect("Pencil", photo(shift = 40))
        assertTrue("second request not served from the cache", pixels(again).contentEquals(pixels(first)))

        File(context.cacheDir, "Crayon.png").writeText("not a png")
        val input = photo()
        // Identity, not equality: the caller gets back the very input Bitmap.
        assertTrue(effect("Crayon", input) === input)
        assertFalse(CoilBitmapCacheManager.isBitmapCached("Crayon"))
    }

    @Test fun hdBranchRendersEachResolutionUnderItsKey() {
        EffectHandler.hd_image = true
        EffectHandler.hd_image_width = 320; EffectHandler.hd_image_height = 240
        val photo = photo(w = 320, h = 240)
        val results = listOf("hd", "hdv", "full_hd", "twok", "fourk").associateWith { key ->
            EffectHandler.resolution = key
            effect("Sketch", photo).also {
                assertEquals(key, 320 to 240, it.width to it.height)
                assertFalse(key, pixels(it).contentEquals(pixels(photo)))
                assertTrue(key, CoilBitmapCacheManager.isBitmapCached(key))
            }
        }
        // Different resolution keys must run different scales, so their outputs differ.
        assertFalse("full_hd ran the hd scale", pixels(results["full_hd"]!!).contentEquals(pixels(results["hd"]!!)))
        assertFalse("fourk ran the hd scale", pixels(results["fourk"]!!).contentEquals(pixels(results["full_hd"]!!)))
        EffectHandler.hd_image = false
    }

    @Test fun chalkLeavesWhereNoEdgeRunsBlack() {
        // A uniform grey has no edges at all.
        val flat = Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888).apply { eraseColor(Color.GRAY) }
        // White native memory, freed just before, is what a new mask of this size may be given.
        Mat(48, 64, CvType.CV_8UC3, Scalar.all(255.0)).release()
        assertTrue(pixels(effect("Color Thin Edge", flat)).all { it == Color.BLACK })
    }

    @Test fun pencilTurnsAnEdgeDarkAndFlatAreasWhite() {
        val mat = Mat(48, 64, CvType.CV_8UC4, Scalar(230.0, 230.0, 230.0, 255.0))
        // Rect(32, 0, 32, 48) darkens columns 32..63, making one vertical edge at column 32.
        mat.submat(Rect(32, 0, 32, 48)).setTo(Scalar(60.0, 60.0, 60.0, 255.0))
        // The filter works in place on the Mat's native memory, so the reads below see its output.
        Filters.Pencil(mat.nativeObjAddr)
        assertTrue(mat.get(24, 32)[0] < 128)   // dark side of the edge
        assertTrue(mat.get(24, 5)[0] > 240)    // flat light area
        assertTrue(mat.get(24, 63)[0] > 200)   // flat dark area, far from the edge
    }
}
