/*
 * Decodes, resizes, optionally sharpens and re-encodes an image through a chained builder: get an
 * instance from with, call load and any option setters, then getBitmap or toFile. getBitmap
 * decodes a file with power-of-two subsampling and EXIF orientation, or takes a given bitmap, then
 * scales it to fit the max bounds while keeping aspect ratio. It then applies the optional unsharp
 * mask and, unless lossless is set, round-trips the result through an in-memory compress and
 * decode. toFile runs that same pipeline and then encodes the result into the destination or a
 * generated cache file. All options live in mutable fields of the instance, so each call uses
 * whatever was set last.
 */
package helper

import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Matrix
import android.media.ExifInterface
import java.io.BufferedOutputStream
import java.io.ByteArrayOutputStream
import java.io.File
import java.io.FileInputStream
import java.io.FileOutputStream
import kotlin.math.min
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class CompressorX private constructor(private val context: Context) {

    companion object {
        /**
         * Keeps only the application context, so an instance never holds the caller's Activity.
         */
        fun with(context: Context): CompressorX = CompressorX(context.applicationContext)
    }

    // ===== Config / State =====
    private var srcFile: File? = null
    /**
     * In getBitmap a bitmap source wins over srcFile; each load overload clears the other, so only
     * the latest load counts.
     */
    private var srcBitmap: Bitmap? = null
    private var targetFile: File? = null
    private var outFormat: Bitmap.CompressFormat = Bitmap.CompressFormat.JPEG
    /**
     * Clamped to 0..100 by quality().
     */
    private var outQuality: Int = 85
    /**
     * Used both to pick a decode subsample and for the final scale; maybeScale does nothing unless
     * both bounds are set.
     */
    private var maxW: Int? = null
    private var maxH: Int? = null
    /**
     * Starts true, and maxSize only ever sets it to true.
     */
    private var exactResize: Boolean = true
    private var preferExternalCache: Boolean = true

    /**
     * When true, getBitmap skips the compress-and-decode round trip; toFile still encodes when
     * writing.
     */
    private var returnLossless: Boolean = false
    /**
     * 0 disables sharpening.
     */
    private var sharpenAmount: Float = 0f
    private var sharpenRadius: Int = 1

    // ===== Fluent API =====
    fun load(file: File): CompressorX { srcFile = file; srcBitmap = null; return this }
    fun load(bitmap: Bitmap): CompressorX { srcBitmap = bitmap; srcFile = null; return this }
    fun quality(q: Int): CompressorX { outQuality = q.coerceIn(0, 100); return this }
    fun format(fmt: Bitmap.CompressFormat): CompressorX { outFormat = fmt; return this }
    fun maxSize(width: Int, height: Int): CompressorX { maxW = width; maxH = height; exactResize = true; return this }
    fun destination(file: File): CompressorX { targetFile = file; return this }
    fun preferExternalCache(prefer: Boolean): CompressorX { preferExternalCache = prefer; return this }
    fun lossless(enabled: Boolean): CompressorX { returnLossless = enabled; return this }
    /**
     * Example: sharpen(1.5f, 5) stores amount 1 and radius 2.
     */
    fun sharpen(amount: Float, radius: Int = 1): CompressorX { sharpenAmount = amount.coerceIn(0f,1f); sharpenRadius = radius.coerceIn(1, 2); return this }

    // ===== Compression =====
    suspend fun getBitmap(): Bitmap = withContext(Dispatchers.Default) {
        // 1) Decode
        val src = srcBitmap ?: run {
            // error throws IllegalStateException when neither load overload was called.
            val file = srcFile ?: error("No source provided. Call load(File) or load(Bitmap).")
            decodeFileSafely(file, outFormat, maxW, maxH)
        }

        // 2) Resize (exact)
        var out = maybeScale(src, maxW, maxH, exactResize)

        // 3) Optional unsharp
        if (sharpenAmount > 0f) {
            // unsharpMask returns a new ARGB_8888 bitmap of the same size.
            out = unsharpMask(out, radius = sharpenRadius, amount = sharpenAmount)
        }

        // 4) Lossless path: return raw bitmap (no compression)
        if (returnLossless) return@withContext out

        // 5) Lossy compress
        val baos = ByteArrayOutputStream()
        // The decoded copy carries the artifacts of the chosen format and quality; PNG ignores the
        // quality value.
        out.compress(safe(outFormat), outQuality, baos)
        val inBytes = baos.toByteArray()
        baos.close()
        val decoded = BitmapFactory.decodeByteArray(inBytes, 0, inBytes.size)
            ?: throw IllegalStateException("Failed to decode compressed bitmap.")
        decoded
    }

    /**
     * getBitmap switches to Dispatchers.Default for the pixel work; only the file write runs here
     * on IO.
     */
    suspend fun toFile(): File = withContext(Dispatchers.IO) {
        val bmp = getBitmap()
        // Without destination(), each call creates a new timestamped file in a cache directory.
        val out = targetFile ?: createOutputFile(context, outFormat, preferExternalCache)
        BufferedOutputStream(FileOutputStream(out)).use {
            // In lossy mode bmp is already a decoded compressed copy, so it is encoded a second
            // time with the same settings.
            bmp.compress(safe(outFormat), outQuality, it)
            it.flush()
        }
        out
    }

    // ===== Helpers =====
    private fun decodeFileSafely(file: File, format: Bitmap.CompressFormat, reqW: Int?, reqH: Int?): Bitmap {
        // A missing file fails here, before any stream is opened.
        if (!file.exists()) throw IllegalArgumentException("Source file not found: ${file.absolutePath}")

        // The bounds-only pass reads just the header; outWidth and outHeight stay -1 when the data
        // is not a decodable image, which the check below rejects.
        val probe = BitmapFactory.Options().apply { inJustDecodeBounds = true }
        FileInputStream(file).use { BitmapFactory.decodeStream(it, null, probe) }
        val w = probe.outWidth
        val h = probe.outHeight
        if (w <= 0 || h <= 0) throw IllegalArgumentException("Invalid image bounds.")

        // An unset bound falls back to the source size, so without maxSize the sample is 1.
        val sample = calculateInSampleSize(w, h, reqW ?: w, reqH ?: h)
        val stable = BitmapFactory.Options().apply {
            inJustDecodeBounds = false
            inPreferredConfig = Bitmap.Config.ARGB_8888
            // The decoder yields about w/sample by h/sample pixels; maybeScale then brings that
            // down to the exact bounds.
            inSampleSize = sample
        }
        val decoded = FileInputStream(file).use { BitmapFactory.decodeStream(it, null, stable) }
            ?: throw IllegalStateException("Decode failed.")

        // Orientation is read from the file, so a bitmap given through load(Bitmap) is never
        // rotated.
        return applyExifRotationIfNeeded(file, decoded)
    }

    /**
     * Example: a 4000x3000 source with 1000x1000 bounds gives halfW 2000 and halfH 1500; sample 1
     * passes (1500 and 2000 are both at least 1000), so the sample becomes 2; at sample 2, 1500/2
     * = 750 < 1000 stops the loop, so the result is 2 and the decode is 2000x1500.
     */
    private fun calculateInSampleSize(sw: Int, sh: Int, rw: Int, rh: Int): Int {
        var inSampleSize = 1
        if (sh > rh || sw > rw) {
            val halfH = sh / 2
            val halfW = sw / 2
            // Doubling stops before either halved side would fall below its bound, so the decoded
            // image is never smaller than the bounds.
            while ((halfH / inSampleSize) >= rh && (halfW / inSampleSize) >= rw) {
                inSampleSize *= 2
            }
        }
        return inSampleSize.coerceAtLeast(1)
    }

    /**
     * Example: 2000x1500 into 1000x1000 gives ratio min(0.5, 0.667) = 0.5, so the output is
     * 1000x750.
     */
    private fun maybeScale(src: Bitmap, maxW: Int?, maxH: Int?, exactResize: Boolean): Bitmap {
        if (!exactResize || maxW == null || maxH == null) return src
        val sw = src.width.toFloat()
        val sh = src.height.toFloat()
        val ratio = min(maxW / sw, maxH / sh)
        // Never upscales; an image that already fits is returned as the same instance.
        if (ratio >= 1f) return src
        // toInt truncates, and coerceAtLeast keeps at least one pixel on very thin images.
        val tw = (sw * ratio).toInt().coerceAtLeast(1)
        val th = (sh * ratio).toInt().coerceAtLeast(1)
        return Bitmap.createScaledBitmap(src, tw, th, true)
    }

    /**
     * Any exception while reading EXIF or building the transformed bitmap falls back to the
     * untransformed bitmap.
     */
    private fun applyExifRotationIfNeeded(file: File, bmp: Bitmap): Bitmap {
        return try {
            val ex = ExifInterface(file.absolutePath)
            when (ex.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL)) {
                ExifInterface.ORIENTATION_NORMAL -> bmp
                else -> {
                    val m = Matrix()
                    // Orientation values not listed below leave the matrix as identity.
                    when (ex.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL)) {
                        ExifInterface.ORIENTATION_ROTATE_90 -> m.postRotate(90f)
                        ExifInterface.ORIENTATION_ROTATE_180 -> m.postRotate(180f)
                        ExifInterface.ORIENTATION_ROTATE_270 -> m.postRotate(270f)
                        ExifInterface.ORIENTATION_FLIP_HORIZONTAL -> m.preScale(-1f, 1f)
                        ExifInterface.ORIENTATION_FLIP_VERTICAL -> m.preScale(1f, -1f)
                        // postScale applies the mirror after the rotation added by postRotate.
                        ExifInterface.ORIENTATION_TRANSPOSE -> { m.postRotate(90f); m.postScale(-1f, 1f) }
                        ExifInterface.ORIENTATION_TRANSVERSE -> { m.postRotate(270f); m.postScale(-1f, 1f) }
                    }
                    // For 90 and 270 degree rotations, the result has width and height swapped.
                    Bitmap.createBitmap(bmp, 0, 0, bmp.width, bmp.height, m, true).also {
                        // createBitmap may hand back the source itself for an identity matrix
                        if (it !== bmp && !bmp.isRecycled) bmp.recycle()
                    }
                }
            }
        } catch (_: Exception) { bmp }
    }

    /**
     * Directory fallback order: external cache when preferred and available, then the internal
     * cache, then filesDir.
     */
    private fun createOutputFile(context: Context, format: Bitmap.CompressFormat, preferExternal: Boolean): File {
        val base = (if (preferExternal) context.externalCacheDir else null) ?: context.cacheDir
            ?: context.filesDir ?: error("No writable app directory available.")
        if (!base.exists()) base.mkdirs()
        // Formats other than PNG and WEBP get the jpg extension, which matches the JPEG fallback
        // in safe().
        val ext = when (format) {
            Bitmap.CompressFormat.PNG -> "png"
            Bitmap.CompressFormat.WEBP -> "webp"
            else -> "jpg"
        }
        return File(base, "IMG_COMP_${System.currentTimeMillis()}.$ext")
    }

    /**
     * Passes PNG, WEBP and JPEG through and writes any other enum constant as JPEG.
     */
    private fun safe(format: Bitmap.CompressFormat): Bitmap.CompressFormat = when (format) {
        Bitmap.CompressFormat.PNG -> Bitmap.CompressFormat.PNG
        Bitmap.CompressFormat.WEBP -> Bitmap.CompressFormat.WEBP
        Bitmap.CompressFormat.JPEG -> Bitmap.CompressFormat.JPEG
        else -> Bitmap.CompressFormat.JPEG
    }

    // Unsharp mask using separable box blur
    private fun unsharpMask(src: Bitmap, radius: Int, amount: Float): Bitmap {
        // The blurred copy is recycled at the end; src is only read and left as is.
        val blur = boxBlur(src, radius)
        val out = Bitmap.createBitmap(src.width, src.height, Bitmap.Config.ARGB_8888)
        val wh = src.width * src.height
        val srcPixels = IntArray(wh)
        val blurPixels = IntArray(wh)
        src.getPixels(srcPixels, 0, src.width, 0, 0, src.width, src.height)
        blur.getPixels(blurPixels, 0, src.width, 0, 0, src.width, src.height)

        val a = amount.coerceIn(0f, 1f)
        for (i in 0 until wh) {
            val s = srcPixels[i]
            val b = blurPixels[i]
            val sr = (s ushr 16) and 0xFF
            val sg = (s ushr 8) and 0xFF
            val sb = s and 0xFF
            val br = (b ushr 16) and 0xFF
            val bg = (b ushr 8) and 0xFF
            val bb = b and 0xFF

            // finalC = orig + amount * (orig - blur)
            val fr = (sr + (sr - br) * a).toInt().coerceIn(0, 255)
            val fg = (sg + (sg - bg) * a).toInt().coerceIn(0, 255)
            val fb = (sb + (sb - bb) * a).toInt().coerceIn(0, 255)
            // Alpha is copied unchanged from the source pixel.
            val fa = (s ushr 24) and 0xFF

            // Flat index i maps to x = i % width and y = i / width.
            out.setPixel(i % src.width, i / src.width, (fa shl 24) or (fr shl 16) or (fg shl 8) or fb)
        }
        if (!blur.isRecycled) blur.recycle()
        return out
    }

    // Simple separable box blur (CPU, O(n)) — radius 1..2 is typical
    private fun boxBlur(src: Bitmap, radius: Int): Bitmap {
        // A radius of 0 or less returns a mutable copy, so the caller can recycle it without
        // touching src.
        if (radius <= 0) return src.copy(Bitmap.Config.ARGB_8888, true)
        val w = src.width
        val h = src.height
        val out = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888)
        val pixels = IntArray(w * h)
        val tmpPixels = IntArray(w * h)
        src.getPixels(pixels, 0, w, 0, 0, w, h)

        // Each output channel is the truncated average over 2r+1 samples; radius 1 gives a divisor
        // of 3.
        val div = radius * 2 + 1
        // Horizontal pass
        for (y in 0 until h) {
            var sumA = 0; var sumR = 0; var sumG = 0; var sumB = 0
            // The first window for x = 0 spans -r..r with clamped indices, so the edge pixel is
            // counted r+1 times.
            for (x in -radius..radius) {
                val px = pixels[y * w + x.coerceIn(0, w - 1)]
                sumA += (px ushr 24) and 0xFF
                sumR += (px ushr 16) and 0xFF
                sumG += (px ushr 8) and 0xFF
                sumB += px and 0xFF
            }
            for (x in 0 until w) {
                val outR = sumR / div
                val outG = sumG / div
                val outB = sumB / div
                val outA = sumA / div
                tmpPixels[y * w + x] = (outA shl 24) or (outR shl 16) or (outG shl 8) or outB

                // Window x covers x-r..x+r; moving to x+1 drops x-r and adds x+r+1, and clamping
                // repeats the edge pixel.
                val left = pixels[y * w + (x - radius).coerceIn(0, w - 1)]
                val right = pixels[y * w + (x + radius + 1).coerceIn(0, w - 1)]
                sumA += ((right ushr 24) and 0xFF) - ((left ushr 24) and 0xFF)
                sumR += ((right ushr 16) and 0xFF) - ((left ushr 16) and 0xFF)
                sumG += ((right ushr 8) and 0xFF) - ((left ushr 8) and 0xFF)
                sumB += (right and 0xFF) - (left and 0xFF)
            }
        }
        // Vertical pass
        for (x in 0 until w) {
            var sumA = 0; var sumR = 0; var sumG = 0; var sumB = 0
            for (y in -radius..radius) {
                // The vertical pass reads the horizontal result, so together the two passes give a
                // square (2r+1)x(2r+1) box average.
                val px = tmpPixels[y.coerceIn(0, h - 1) * w + x]
                sumA += (px ushr 24) and 0xFF
                sumR += (px ushr 16) and 0xFF
                sumG += (px ushr 8) and 0xFF
                sumB += px and 0xFF
            }
            for (y in 0 until h) {
                val outR = sumR / div
                val outG = sumG / div
                val outB = sumB / div
                val outA = sumA / div
                out.setPixel(x, y, (outA shl 24) or (outR shl 16) or (outG shl 8) or outB)

                // Same sliding update as the horizontal pass, applied down each column.
                val top = tmpPixels[(y - radius).coerceIn(0, h - 1) * w + x]
                val bottom = tmpPixels[(y + radius + 1).coerceIn(0, h - 1) * w + x]
                sumA += ((bottom ushr 24) and 0xFF) - ((top ushr 24) and 0xFF)
                sumR += ((bottom ushr 16) and 0xFF) - ((top ushr 16) and 0xFF)
                sumG += ((bottom ushr 8) and 0xFF) - ((top ushr 8) and 0xFF)
                sumB += (bottom and 0xFF) - (top and 0xFF)
            }
        }
        return out
    }
}
