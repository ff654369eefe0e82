/*
 * Checks the app's image compressors and CoilBitmapCacheManager's cache cleanup on real files in
 * the cache directory. Robolectric's native graphics mode is used so that pixels, PNG and JPEG
 * coding and EXIF rotation behave as on a device. Each compressor gets a red bitmap and a size
 * box, and the result must have the aspect-preserving size given. The EXIF test checks where
 * pixels end up, not just size. The cleanup test checks that files are removed by age first, then
 * oldest first by total size.
 */
package helper

import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Canvas
import android.graphics.Paint
import android.media.ExifInterface
import android.graphics.Color
import androidx.test.core.app.ApplicationProvider
import androidx.test.ext.junit.runners.AndroidJUnit4
import java.io.File
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.annotation.GraphicsMode
import util.CoilBitmapCacheManager

@RunWith(AndroidJUnit4::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class CompressorTest {
    private val app: Context = ApplicationProvider.getApplicationContext()

    private fun photo(w: Int, h: Int) = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888).apply { eraseColor(Color.RED) }

    @Test
    fun compressorsKeepWithinTheSizeAsked() = runBlocking {
        val src = File(app.cacheDir, "src.png").apply { outputStream().use { photo(800, 600).compress(Bitmap.CompressFormat.PNG, 100, it) } }
        // 800x600 in a 200x200 box scales by 200 / 800 = 0.25 to 200x150; getOrThrow fails the
        // test if compress returned a failure.
        val out = SafeImageCompressor.compress(app, src, SafeImageCompressor.Options(maxWidth = 200, maxHeight = 200)).getOrThrow()
        val decoded = BitmapFactory.decodeFile(out.absolutePath)
        assertEquals(200 to 150, decoded.width to decoded.height)

        // In a 100x100 box the factor is 100 / 800 = 0.125, giving 100x75.
        val x = CompressorX.with(app).load(photo(800, 600)).maxSize(100, 100).quality(70).getBitmap()
        assertEquals(100 to 75, x.width to x.height)
        // 80 / 800 = 0.1 gives 80x60.
        val b = BitmapCompressor.getInstance().compressBitmap(photo(800, 600), maxWidth = 80f, maxHeight = 80f)!!
        assertEquals(80 to 60, b.width to b.height)
        // No box is passed, yet 1200x900 comes out 612x459: 612 / 1200 = 0.51, and 900 × 0.51 =
        // 459.
        val s = SmartBitmapCompressor.compressBitmap(photo(1200, 900))!!
        assertEquals(612 to 459, s.width to s.height)
        // A square input comes out 612 on both sides.
        val square = SmartBitmapCompressor.compressBitmap(photo(800, 800))!!
        assertEquals(612 to 612, square.width to square.height)
        // Already within the bounds: the size stays.
        val small = BitmapCompressor.getInstance().compressBitmap(photo(40, 30), maxWidth = 80f, maxHeight = 80f)!!
        assertEquals(40 to 30, small.width to small.height)
    }

    @Test
    fun exifTransposeTurnsTheLeftHalfIntoTheTopHalf() = runBlocking {
        // Red everywhere from eraseColor, then the right half, x 20 to 40, painted blue.
        val leftRed = photo(40, 20).apply { Canvas(this).drawRect(20f, 0f, 40f, 20f, Paint().apply { color = Color.BLUE }) }
        val file = File(app.cacheDir, "transposed.jpg").apply { outputStream().use { leftRed.compress(Bitmap.CompressFormat.JPEG, 100, it) } }
        ExifInterface(file.absolutePath).apply {
            // Transpose swaps the axes, so pixel (x, y) moves to (y, x) and the 40x20 image
            // becomes 20x40, with the red left half becoming the top half.
            setAttribute(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_TRANSPOSE.toString())
            saveAttributes()
        }
        val upright = CompressorX.with(app).load(file).lossless(true).getBitmap()
        assertEquals(20 to 40, upright.width to upright.height)
        // (10, 5) lies in the top half and (10, 35) in the bottom; the > 200 threshold allows for
        // JPEG loss.
        assertTrue(Color.red(upright.getPixel(10, 5)) > 200 && Color.blue(upright.getPixel(10, 35)) > 200)
    }

    @Test
    fun cacheCleanupDropsOldFilesThenOldestOverSize() {
        val now = System.currentTimeMillis()
        // ageDays × 86_400_000L is done in Long, so day counts cannot overflow Int milliseconds.
        fun png(name: String, ageDays: Int, bytes: Int) = File(app.cacheDir, "$name.png").apply {
            writeBytes(ByteArray(bytes)); setLastModified(now - ageDays * 86_400_000L)
        }
        // At 8 days this file is past the 7-day limit and goes on age alone.
        val old = png("old", 8, 10)
        val older = png("older", 3, 700_000)
        val newer = png("newer", 1, 700_000)
        // After old goes, 1,400,000 bytes remain, over 1 MB, so the oldest file (older) is removed
        // and newer's 700,000 bytes fit.
        CoilBitmapCacheManager.cleanUpOldCacheFiles(maxAgeDays = 7, maxTotalSizeMB = 1)
        assertFalse(old.exists())
        assertFalse(older.exists())
        assertTrue(newer.exists())
    }
}
