/*
 * Decodes an image file, shrinks it while decoding, turns it upright by its EXIF orientation, can
 * scale it to fit a box, and writes it to a file in the chosen format. compress runs the whole
 * path on the IO dispatcher. It reads the bounds, picks a sample size and pixel config from
 * Options, decodes, and passes the bitmap to the EXIF step and then to scaleToFit. It writes to
 * Options.targetFile or to a new timestamped cache file. Any thrown error comes back as a failed
 * Result.
 */
package helper

import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Matrix
import android.media.ExifInterface
import android.os.Build
import java.io.File
import java.text.SimpleDateFormat
import java.util.Locale
import kotlin.io.use
import kotlin.ranges.coerceAtLeast
import kotlin.ranges.coerceIn
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

object SafeImageCompressor {

    /**
     * A null maxWidth or maxHeight falls back to the source size for sampling; scaleToFit only
     * runs when both are set and exactResize is true.
     */
    data class Options(
        val maxWidth: Int? = null,
        val maxHeight: Int? = null,
        val exactResize: Boolean = true,
        val format: Bitmap.CompressFormat = Bitmap.CompressFormat.JPEG,
        val quality: Int = 85,
        val targetFile: File? = null,
        val preferExternalCache: Boolean = true,
        val keepAlphaForPngWebp: Boolean = true
    )

    suspend fun compress(
        context: Context,
        source: File,
        options: Options
    ): Result<File> = withContext(Dispatchers.IO) {
        runCatching {
            require(source.exists()) { "Source file doesn't exist: ${source.absolutePath}" }

            val output = options.targetFile ?: createOutputFile(context, options)

            // A bounds-only decode fills outWidth and outHeight without allocating pixels, so an
            // undecodable file fails the check below before any full decode.
            val bounds = BitmapFactory.Options().apply { inJustDecodeBounds = true }
            source.inputStream().use { BitmapFactory.decodeStream(it, null, bounds) }
            val (outW, outH) = bounds.outWidth to bounds.outHeight
            require(outW > 0 && outH > 0) { "Invalid image bounds." }

            val decodeOpts = BitmapFactory.Options().apply {
                inJustDecodeBounds = false
                // Every JPEG gets RGB_565, and so does WEBP when keepAlphaForPngWebp is false; PNG
                // always gets ARGB_8888.
                inPreferredConfig = if ((options.format != Bitmap.CompressFormat.PNG
                            && !options.keepAlphaForPngWebp)
                    || options.format == Bitmap.CompressFormat.JPEG
                ) {
                    Bitmap.Config.RGB_565 // saves memory for JPEG
                } else {
                    Bitmap.Config.ARGB_8888
                }
                val reqW = options.maxWidth ?: outW
                val reqH = options.maxHeight ?: outH
                inSampleSize = calculateInSampleSize(outW, outH, reqW, reqH)
            }

            val bitmap: Bitmap = source.inputStream().use { input ->
                BitmapFactory.decodeStream(input, null, decodeOpts)
                    ?: error("Failed to decode bitmap.")
            }

            // When the EXIF step makes a new bitmap it recycles the decoded one, so rotated is the
            // live bitmap from here on.
            val rotated = applyExifRotationIfNeeded(source, bitmap)

            val scaled = if (options.maxWidth != null && options.maxHeight != null && options.exactResize) {
                scaleToFit(rotated, options.maxWidth, options.maxHeight)
            } else {
                rotated
            }

            output.outputStream().buffered().use { out ->
                val fmt = when {
                    // From API 30, plain WEBP is mapped to WEBP_LOSSY; earlier versions keep the
                    // requested format.
                    options.format == Bitmap.CompressFormat.WEBP &&
                            Build.VERSION.SDK_INT >= Build.VERSION_CODES.R -> Bitmap.CompressFormat.WEBP_LOSSY
                    else -> options.format
                }
                val q = options.quality.coerceIn(0, 100)
                scaled.compress(fmt, q, out)
                out.flush()
            }

            // Release intermediate bitmaps that are no longer needed
            if (scaled != bitmap && !bitmap.isRecycled) {
                bitmap.recycle()
            }
            scaled.isRecycled
            if (rotated != bitmap && !rotated.isRecycled && rotated != scaled) {
                rotated.recycle()
            }

            output
        }
    }

    private fun createOutputFile(context: Context, options: Options): File {
        // Uses the external cache when it is asked for and present; otherwise the internal cache,
        // then the files directory.
        val dir: File? = if (options.preferExternalCache && context.externalCacheDir != null) {
            context.externalCacheDir
        } else {
            context.cacheDir ?: context.filesDir
        }
        checkNotNull(dir) { "No writable cache/files directory is available." }
        if (!dir.exists()) dir.mkdirs()

        // Locale.US keeps the digits ASCII, and milliseconds keep calls within the same second
        // apart; formats other than WEBP and PNG get jpg.
        val ts = SimpleDateFormat("yyyyMMdd_HHmmss_SSS", Locale.US).format(System.currentTimeMillis())
        val ext = when (options.format) {
            Bitmap.CompressFormat.WEBP -> "webp"
            Bitmap.CompressFormat.PNG -> "png"
            else -> "jpg"
        }
        return File(dir, "IMG_COMPRESSED_$ts.$ext")
    }

    /**
     * Doubles a power-of-two factor while half the source, divided by it, still meets both
     * requested sizes. Example: 4000x3000 toward 1000x1000 gives halves 2000 and 1500; at factor 1
     * both fit, so it becomes 2, and then 750 < 1000 stops the loop, so decoding yields about
     * 2000x1500.
     */
    private fun calculateInSampleSize(srcW: Int, srcH: Int, reqW: Int, reqH: Int): Int {
        var inSampleSize = 1
        if (srcH > reqH || srcW > reqW) {
            var halfH = srcH / 2
            var halfW = srcW / 2
            while ((halfH / inSampleSize) >= reqH && (halfW / inSampleSize) >= reqW) {
                inSampleSize *= 2
            }
        }
        return inSampleSize.coerceAtLeast(1)
    }

    private fun scaleToFit(source: Bitmap, targetW: Int?, targetH: Int?): Bitmap {
        val w = targetW ?: source.width
        val h = targetH ?: source.height

        val srcW = source.width.toFloat()
        val srcH = source.height.toFloat()
        // The smaller ratio keeps the aspect ratio inside both bounds and can exceed 1, which
        // enlarges small images. Example: 2000x1500 into 1000x1000 gives min(0.5, 0.667) = 0.5, so
        // 1000x750.
        val scale = minOf(w / srcW, h / srcH)
        val newW = (srcW * scale).toInt().coerceAtLeast(1)
        val newH = (srcH * scale).toInt().coerceAtLeast(1)

        // Returning the same instance lets compress see that no copy was made.
        if (newW == source.width && newH == source.height) return source
        return Bitmap.createScaledBitmap(source, newW, newH, true)
    }

    /**
     * Each non-normal orientation gets a matrix, where transpose and transverse add a horizontal
     * flip to the rotation, and the bitmap is redrawn through it and the input recycled. A normal
     * or unknown orientation, or any exception, returns the input unchanged.
     */
    private fun applyExifRotationIfNeeded(sourceFile: File, bmp: Bitmap): Bitmap {
        return try {
            val exif = ExifInterface(sourceFile.absolutePath)
            val orientation = exif.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL)
            val mtx = Matrix()
            when (orientation) {
                ExifInterface.ORIENTATION_FLIP_HORIZONTAL -> mtx.preScale(-1f, 1f)
                ExifInterface.ORIENTATION_ROTATE_180 -> mtx.postRotate(180f)
                ExifInterface.ORIENTATION_FLIP_VERTICAL -> mtx.preScale(1f, -1f)
                ExifInterface.ORIENTATION_TRANSPOSE -> { mtx.postRotate(90f); mtx.preScale(-1f, 1f) }
                ExifInterface.ORIENTATION_ROTATE_90 -> mtx.postRotate(90f)
                ExifInterface.ORIENTATION_TRANSVERSE -> { mtx.postRotate(270f); mtx.preScale(-1f, 1f) }
                ExifInterface.ORIENTATION_ROTATE_270 -> mtx.postRotate(270f)
                else -> return bmp
            }
            val rotated = Bitmap.createBitmap(bmp, 0, 0, bmp.width, bmp.height, mtx, true)
            if (bmp.isRecycled.not()) bmp.recycle()
            rotated
        } catch (_: Exception) {
            bmp
        }
    }

}
