/*
 * Utils is a singleton that holds shared mutable state (a resolution list, a screen density and
 * one lazily created GPUImage) next to stateless helpers for dates, px/dp conversion, bitmap
 * copying, scaling and config conversion, GPU and CGE native filtering, an OpenCV contour-drawing
 * effect, weighted Mat blending, cache sizing and clearing, and subscription title suffixes.
 * Filters travel through getFilter, which wraps a new GPU filter in a Filter, and then through
 * getGPUFilterBitmap, which renders with the single shared GPUImage. density must be assigned
 * before pxTodp or dpTopx give useful results. getCacheDirectory also records the cache parent
 * path in Constants, and clearCache relies on it.
 */
package util

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Matrix
import android.graphics.Paint
import android.os.Build
import android.os.Environment
import android.os.StatFs
import android.util.Log
import com.bribedex.pencil.sketch.photo.filters.IF1977Filter
import com.bribedex.pencil.sketch.photo.filters.IFAmaroFilter
import com.bribedex.pencil.sketch.photo.filters.IFBrannanFilter
import com.bribedex.pencil.sketch.photo.filters.IFEarlybirdFilter
import com.bribedex.pencil.sketch.photo.filters.IFHefeFilter
import com.bribedex.pencil.sketch.photo.filters.IFHudsonFilter
import com.bribedex.pencil.sketch.photo.filters.IFInkwellFilter
import com.bribedex.pencil.sketch.photo.filters.IFLomoFilter
import com.bribedex.pencil.sketch.photo.filters.IFLordKelvinFilter
import com.bribedex.pencil.sketch.photo.filters.IFNashvilleFilter
import com.bribedex.pencil.sketch.photo.filters.IFRiseFilter
import com.bribedex.pencil.sketch.photo.filters.IFSierraFilter
import com.bribedex.pencil.sketch.photo.filters.IFSutroFilter
import com.bribedex.pencil.sketch.photo.filters.IFToasterFilter
import com.bribedex.pencil.sketch.photo.filters.IFValenciaFilter
import com.bribedex.pencil.sketch.photo.filters.IFWaldenFilter
import com.bribedex.pencil.sketch.photo.filters.IFXprollFilter
import helper.Constants
import helper.Filter
import java.io.Closeable
import java.io.File
import java.io.IOException
import java.text.SimpleDateFormat
import java.time.Instant
import java.time.ZoneId
import java.time.format.DateTimeFormatter
import java.time.format.DateTimeParseException
import java.util.ArrayList
import java.util.Date
import java.util.Random
import jp.co.cyberagent.android.gpuimage.GPUImage
import jp.co.cyberagent.android.gpuimage.filter.GPUImageFilter
import jp.co.cyberagent.android.gpuimage.filter.GPUImageTwoInputFilter
import kotlin.math.min
import org.opencv.core.Core
import org.opencv.core.CvType
import org.opencv.core.Mat
import org.opencv.core.MatOfPoint
import org.opencv.core.Scalar
import org.opencv.core.Size
import org.opencv.imgproc.Imgproc
import org.wysaid.nativePort.CGENativeLibrary

object Utils {
    /**
     * The list is swapped out whole by setResolutions, and getResolutionList hands back that same
     * reference.
     */
    var resolutionsList: List<ImageResolutions> = mutableListOf()

    fun getResolutionList() = resolutionsList

    fun setResolutions(list: List<ImageResolutions>) {
        resolutionsList = list
    }

    /**
     * Stays 0 until something assigns it; while it is 0, dpTopx returns 0 for any input.
     */
    var density: Float = 0f

    /**
     * Created on the first getGPUFilterBitmap call with that call's context and reused afterwards,
     * so each call replaces the image and filter left by the previous one.
     */
    var gpuImage: GPUImage? = null

    /**
     * time is in epoch seconds and becomes milliseconds here; the year comes out in the default
     * time zone, so 0 gives "1970" in UTC but "1969" in zones west of it.
     */
    fun convertLongToYear(time: Long): String {
        val date = Date(time * 1000)
        val format = SimpleDateFormat("yyyy")
        return format.format(date)
    }

    /**
     * Formats epoch seconds as a local date in the system zone; the first pattern, yyyy-MM-dd, is
     * tried first, so 86400 gives "1970-01-02" in UTC.
     */
    fun convertLongToDate(timestamp: Long): String {
        val dateFormats = listOf(
            DateTimeFormatter.ofPattern("yyyy-MM-dd"),
            DateTimeFormatter.ofPattern("MM/dd/yy"),
            DateTimeFormatter.ofPattern("MMM dd, yyyy")
        )
        val millis = timestamp * 1000
        for (format in dateFormats) {
            try {
                val instant = Instant.ofEpochMilli(millis)
                val date = instant.atZone(ZoneId.systemDefault()).toLocalDate()
                return date.format(format)
            } catch (e: DateTimeParseException) {
                // Ignore and try the next format
            }
        }
        return "Invalid date"
    }


    /**
     * The bitmap is copied as mutable in its own config and redrawn into ARGB_8888 before the CGE
     * native library applies the constant as its effect rule at intensity 1; if the bitmap reports
     * no config, null goes to the library instead.
     */
    fun getConstantFilteredBitmap(constant: String?, bitmap: Bitmap): Bitmap {
        return CGENativeLibrary.filterImage_MultipleEffects(
            bitmap.config?.let { bitmap.copy(it, true) }?.let { convert(it, Bitmap.Config.ARGB_8888) },
            constant,
            1F
        )
    }

    /**
     * Divides by density and rounds: with density 2.0, 31 px gives 16 dp after rounding 15.5 up.
     */
    fun pxTodp(px: Int): Int {
        return Math.round(px / density)
    }

    /**
     * Multiplies by density and rounds: with density 2.0, 15 dp gives 30 px.
     */
    fun dpTopx(dp: Int): Int {
        return Math.round(dp * density)
    }

    /**
     * The scale is densityDpi over the 160 dpi baseline, so 480 dpi gives 3 and 90 px gives 30 dp;
     * unlike pxTodp it reads the context and does not round.
     */
    fun convertPixelsToDp(px: Float, context: Context): Float {
        val resources = context.resources
        val metrics = resources.displayMetrics
        return px / (metrics.densityDpi / 160f)
    }

    fun getGPUFilterBitmap(filter: GPUImageFilter?, context: Context, bitmap: Bitmap): Bitmap {

        if (gpuImage == null) {
            gpuImage = GPUImage(context)
        }

        gpuImage?.let {
            it.setImage(bitmap)
            it.setFilter(filter)
            LOG("FilterScreen", "not null")
            return it.bitmapWithFilterApplied
        }
        LOG("FilterScreen", "null")
        return bitmap
    }

    /**
     * Only these exact names match, and each match builds a new filter bound to the given context;
     * null or any other name gives null.
     */
    fun getFilter(filterName: String?, context: Context): Filter? {
        return when (filterName) {
            "IFValenciaFilter" -> Filter("IFValenciaFilter", filter = IFValenciaFilter(context))
            "IFInkwellFilter" -> Filter("IFInkwellFilter", filter = IFInkwellFilter(context))
            "IFAmaroFilter" -> Filter("IFAmaroFilter", filter = IFAmaroFilter(context))
            "IFWaldenFilter" -> Filter("IFWaldenFilter", filter = IFWaldenFilter(context))
            "IF1977Filter" -> Filter("IF1977Filter", filter = IF1977Filter(context))
            "IFHefeFilter" -> Filter("IFHefeFilter", filter = IFHefeFilter(context))
            "IFSutroFilter" -> Filter("IFSutroFilter", filter = IFSutroFilter(context))
            "IFBrannanFilter" -> Filter("IFBrannanFilter", filter = IFBrannanFilter(context))
            "IFRiseFilter" -> Filter("IFRiseFilter", filter = IFRiseFilter(context))
            "IFLordKelvinFilter" -> Filter("IFLordKelvinFilter", filter = IFLordKelvinFilter(context))
            "IFEarlybirdFilter" -> Filter("IFEarlybirdFilter", filter = IFEarlybirdFilter(context))
            "IFXprollFilter" -> Filter("IFXprollFilter", filter = IFXprollFilter(context))
            "IFHudsonFilter" -> Filter("IFHudsonFilter", filter = IFHudsonFilter(context))
            "IFToasterFilter" -> Filter("IFToasterFilter", filter = IFToasterFilter(context))
            "IFLomoFilter" -> Filter("IFLomoFilter", filter = IFLomoFilter(context))
            "IFSierraFilter" -> Filter("IFSierraFilter", filter = IFSierraFilter(context))
            "IFNashvilleFilter" -> Filter("IFNashvilleFilter", filter = IFNashvilleFilter(context))
            else -> null
        }
    }

    /**
     * The !! throws NullPointerException when filter is null.
     */
    fun getFilterName(filter: Filter?): String {
        return filter!!.getFilterName()
    }

    fun LOG(title: String, msg: Any) {
        Log.d(title, msg.toString())
    }


    /**
     * Fits the longer side to threshold while keeping the aspect ratio, and returns the same
     * object when no side exceeds it. For example 4000x3000 with threshold 1000 becomes 1000x750,
     * and 1500x3000 becomes 500x1000.
     */
    fun getScaledDownBitmap(
        bitmap: Bitmap,
        threshold: Int,
        isNecessaryToKeepOrig: Boolean
    ): Bitmap {
        val width = bitmap.width
        val height = bitmap.height
        var newWidth = width
        var newHeight = height
        if (width > height && width > threshold) {
            newWidth = threshold
            newHeight = (height * newWidth.toFloat() / width).toInt()
        }
        // A landscape image that already fits is returned as is, without copying.
        if (width in (height + 1)..threshold) {
            return bitmap
        }
        if (width < height && height > threshold) {
            newHeight = threshold
            newWidth = (width * newHeight.toFloat() / height).toInt()
        }
        // A portrait image that already fits is returned as is.
        if (height in (width + 1)..threshold) {
            return bitmap
        }
        // A square larger than threshold becomes threshold by threshold.
        if (width == height && width > threshold) {
            newHeight = threshold
            newWidth = newHeight
        }
        return if (width == height && width <= threshold) {
            bitmap
        } else getResizedBitmap(bitmap, newWidth, newHeight, isNecessaryToKeepOrig)
    }

    /**
     * The scale factors are target size over source size, so 4000 to 1000 gives 0.25. createBitmap
     * applies them through the matrix with filtering off. Unless isNecessaryToKeepOrig is true the
     * source is recycled, and callers must not touch it afterwards.
     */
    private fun getResizedBitmap(
        bm: Bitmap,
        newWidth: Int,
        newHeight: Int,
        isNecessaryToKeepOrig: Boolean
    ): Bitmap {
        val width = bm.width
        val height = bm.height
        val scaleWidth = newWidth.toFloat() / width
        val scaleHeight = newHeight.toFloat() / height
        // CREATE A MATRIX FOR THE MANIPULATION
        val matrix = Matrix()
        // RESIZE THE BIT MAP
        matrix.postScale(scaleWidth, scaleHeight)

        // "RECREATE" THE NEW BITMAP
        val resizedBitmap = Bitmap.createBitmap(
            bm, 0, 0, width, height, matrix, false
        )
        if (!isNecessaryToKeepOrig) {
            bm.recycle()
        }
        return resizedBitmap
    }

     /**
      * Makes a mutable copy in the source's own config and then redraws it into bitmapConfig; null
      * when the source reports no config.
      */
     fun copyBitmap(bitmap: Bitmap, bitmapConfig: Bitmap.Config): Bitmap? {
        val copied =
            bitmap.config?.let { bitmap.copy(it, true) }
        return copied?.let { convert(it, bitmapConfig) }
    }

    /**
     * Immutable copy in the source's config; null when that config is null.
     */
    fun copyBitmap(bitmap: Bitmap): Bitmap? {
        return bitmap.config?.let { bitmap.copy(it, false) }
    }

    /**
     * Returns a black 3-channel Mat the size of the input, with every Canny contour drawn in white
     * or in random colours. It blurs with a 3x3 kernel and sigma 1, then runs Canny with
     * thresholds 80 and 100, aperture 3 and L1 gradient. A negative thickness makes OpenCV fill
     * each contour. The caller owns the returned Mat and must release it.
     */
    fun ChalkEffect(bitmap: Bitmap, color: Boolean, thickness: Int): Mat {
        val dst = Mat()
        val srcMat = Mat()
        org.opencv.android.Utils.bitmapToMat(
            bitmap.config?.let { bitmap.copy(it, true) },
            srcMat
        )
        Imgproc.cvtColor(srcMat, dst, Imgproc.COLOR_BGR2GRAY)
        Imgproc.GaussianBlur(
            dst,
            dst,
            Size(3.0, 3.0),
            1.0
        ) //smooth the image to avoud noisy edges
        val canny = Mat()
        // Detect edges in the image
        /**
         * The Canny edge detector  is a popular edge detection algorithm that
         * detects a wide range of edges in images
         */
        Imgproc.Canny(
            dst,
            canny,
            80.0,
            100.0,
            3,
            false
        )
        /**
         * Find contours: a contour is a curved joining all the continuous points on a boundary of a region.
         * Find the contour of the edges
         */
        val contours: MutableList<MatOfPoint> = ArrayList()
        // RETR_TREE keeps every nested contour; the hierarchy goes into a temporary Mat that
        // nothing reads.
        Imgproc.findContours(canny, contours, Mat(), Imgproc.RETR_TREE, Imgproc.CHAIN_APPROX_SIMPLE)

        // Random source for the contour colors
        val rng = Random()

        /**
         * Create a blank (black) Mat mask that is sized exactly as our original image
         */
        val contourMask = Mat.zeros(canny.size(), CvType.CV_8UC3)

        /**
         * Draw the contours found on the mask, in random colors or in white
         */

        val whiteColor = Scalar(255.0,255.0,255.0)
        // Drawing one index at a time lets each contour take its own colour; nextInt(255) gives
        // channel values from 0 to 254.
        for (i in contours.indices) {
            if (color) {
                val blue = rng.nextInt(255).toDouble()
                val green = rng.nextInt(255).toDouble()
                val red = rng.nextInt(255).toDouble()

                val randomColor = Scalar(blue, green, red)
                Imgproc.drawContours(contourMask, contours, i, randomColor, thickness)
            } else {
                Imgproc.drawContours(contourMask, contours, i, whiteColor, thickness)
            }

        }

        // Native buffers are freed here; contourMask is kept because it is returned.
        canny.release()
        dst.release()
        srcMat.release()

        return contourMask
    }

    /**
     * Creates the directory with mkdir when it is missing, which makes a single level only. The
     * result is the disk size capped by maxSizeInBytes, both rounded down to whole MiB, or half of
     * the free space when that cap exceeds it. For example, a max of 50 MiB with 30 MiB free gives
     * 15 MiB. It gives 0 for a null directory, a failed mkdir or an IllegalArgumentException from
     * StatFs.
     */
    fun getCacheSizeInBytes(dir: File?, cacheSizePercent: Float, maxSizeInBytes: Long): Long {
        if (dir != null && (dir.exists() || dir.mkdir())) {
            try {
                val cacheInfo = StatFs(dir.path)

                //calculate size in bytes
                Log.d("enter", "Utils")
                val available: Long
                var total: Long
                // The Long getters need API 18; the older branch widens the int counts to Long
                // before multiplying.
                if (isVersionOrGreaterThan(18)) {
                    total = cacheInfo.blockCountLong * cacheInfo.blockSizeLong
                    available = cacheInfo.availableBlocksLong * cacheInfo.blockSizeLong
                } else {
                    total = cacheInfo.blockCount.toLong() * cacheInfo.blockSize
                    available = cacheInfo.availableBlocks.toLong() * cacheInfo.blockSize
                }
                // Integer division makes any max under 1 MiB 0, so the result is then 0 too.
                val maxCount = maxSizeInBytes / 1024 / 1024
                Log.d("maxbytes", "" + total)
                Log.d("total", "" + maxCount)
                total = total / 1024 / 1024
                Log.d("total", "" + total)
                val temp = min(total, maxCount)

                val cacheSize = temp * 1024 * 1024
                //check if there's enough space
                if (cacheSize > available) {
                    return available / 2
                }
                return cacheSize
            } catch (iae: IllegalArgumentException) {
                //no space available
            }
        }
        return 0
    }

    fun isVersionOrGreaterThan(version: Int): Boolean {
        return Build.VERSION.SDK_INT >= version
    }

    /**
     * Ignores null and swallows only IOException; other exceptions still propagate.
     */
    fun closeQuietly(closeable: Closeable?) {
        try {
            closeable?.close()
        } catch (ioe: IOException) {
            // do nothing
        }
    }

    /**
     * When either bound is not positive, the input, even null, is returned unchanged. Otherwise a
     * wide box keeps maxHeight and a tall or square box keeps maxWidth, and the other side follows
     * the image ratio. For example, a 400x200 image in a 300x100 box becomes 200x100, and in a
     * 100x300 box becomes 100x50.
     */
    fun resize(imageBitmap: Bitmap?, maxWidth: Int, maxHeight: Int): Bitmap? {
        var xOriginalReSampleSize = maxWidth
        var yOriginalReSampleSize = maxHeight
        var resizedBitmap = imageBitmap

        if (yOriginalReSampleSize > 0 && xOriginalReSampleSize > 0) {

            // Original Image Ratio
            val ratioOrg = imageBitmap!!.getWidth().toFloat() / imageBitmap.getHeight().toFloat()

            if ((xOriginalReSampleSize / yOriginalReSampleSize.toFloat()) > 1.0f) {
                xOriginalReSampleSize = (yOriginalReSampleSize * ratioOrg).toInt()
            } else {
                yOriginalReSampleSize = (xOriginalReSampleSize / ratioOrg).toInt()
            }
            resizedBitmap = Bitmap.createScaledBitmap(
                imageBitmap, xOriginalReSampleSize,
                yOriginalReSampleSize, true
            )
        }
        return resizedBitmap
    }

    /**
     * External cache is preferred only while storage is mounted, and internal cache is used when
     * externalCacheDir is null. Each call overwrites Constants.CACHE_DIRECTORY_PARENT_FILE. The
     * child File is not created on disk, and a null suffix gives null.
     */
    fun getCacheDirectory(context: Context, suffixCacheDirectory: String?): File? {
        var externalCacheDir: File? = null
        if (Environment.MEDIA_MOUNTED == Environment.getExternalStorageState()) {
            try {
                externalCacheDir = context.externalCacheDir
            } catch (nullPointer: NullPointerException) {
                // do nothing
            }
        }

        val cacheDir = externalCacheDir ?: context.cacheDir

        Constants.CACHE_DIRECTORY_PARENT_FILE = cacheDir!!.absolutePath
        return if (suffixCacheDirectory != null) File(cacheDir, suffixCacheDirectory) else null
    }

    /**
     * Constants.CACHE_DIRECTORY must be non-null or the !! throws. Only direct children are
     * deleted, and File.delete fails on a non-empty subdirectory, which is then left in place.
     */
    fun clearCache(context: Context) {
        val cacheDir = getCacheDirectory(context, Constants.CACHE_DIRECTORY)
        val path = cacheDir!!.path
        val targetDirector: File = File(path)

        if (targetDirector.exists()) {
             if(!(targetDirector.listFiles().isNullOrEmpty())){
                 targetDirector.listFiles()?.forEach {
                     it.delete()
                 }
             }
        }

    }

    /**
     * newInstance needs a public no-argument constructor; any failure is printed and null
     * returned.
     */
    fun createBlendFilter(
        context: Context?,
        filterClass: Class<out GPUImageTwoInputFilter?>,
        bitmap: Bitmap?
    ): GPUImageFilter? {
        try {
            val ft = filterClass.newInstance()
            ft!!.setBitmap(bitmap)
            return ft
        } catch (e: Exception) {
            e.printStackTrace()
        }
        return null
    }

    /**
     * alpha is (100 - value) / 100, so value 30 gives 70% of mask plus 30% of mask2. Both Mats
     * must match in size and type, and noisyMaskBitmap must match result's size. The bitmap passed
     * in is filled and returned.
     */
    fun blendBitmaps(mask: Mat?, mask2: Mat?, result: Mat?, noisyMaskBitmap: Bitmap, value: Int): Bitmap {

        val alpha = (100 - value) / 100.0
        Core.addWeighted(mask, alpha, mask2, 1 - alpha, 0.0, result);
        LOG("Slider Blend", alpha)
        org.opencv.android.Utils.matToBitmap(result, noisyMaskBitmap)
        return noisyMaskBitmap
    }

    /**
     * Makes a new bitmap of the same size in config and draws the source at the origin. Black is
     * fully opaque, so the paint keeps the source at full opacity. A null config throws from !!.
     */
    fun convert(
        bitmap: Bitmap,
        config: Bitmap.Config?
    ): Bitmap {
        val convertedBitmap = Bitmap.createBitmap(
            bitmap.width,
            bitmap.height, config!!
        )
        val canvas = Canvas(convertedBitmap)
        val paint = Paint()
        paint.color = Color.BLACK
        canvas.drawBitmap(bitmap, 0f, 0f, paint)
        return convertedBitmap
    }

    /**
     * JvmName keeps this extension from clashing on the JVM with convert(Bitmap, Config), which
     * compiles to the same parameter list.
     */
    @JvmName("convertExt") fun Bitmap.convert(config: Bitmap.Config?): Bitmap = convert(this, config)

    /**
     * Only these exact titles are known: the lifetime and remove-ads titles give an empty suffix,
     * and any other title throws NullPointerException at the !!.
     */
    fun extractMonth(title: String): String {
        Log.d("title name", title)
        var details: String? = null
        if(title == "Monthly Subscription") {
            details = " / month"
        }
        else if(title == "3 Months Subscription") {
            details = " / 3 months"
        }
        else if(title == "6 Months Subscription") {
            details = " / 6 months"
        }
        else if(title == "Yearly Subscription") {
            details = " / Year"
        }
        else if(title == "Lifetime Premium Pack") {
            details = ""
        }
        else if(title == "Remove Ads") {
            details = ""
        }
        else if(title == "7 Day Prepaid Pack") {
            details = " 7 days"
        }
        return details!!
    }


}
