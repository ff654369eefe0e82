package helper

import org.opencv.core.Core
import org.opencv.core.CvType
import org.opencv.core.Mat
import org.opencv.core.Scalar
import org.opencv.core.Size
import org.opencv.imgproc.Imgproc
import org.opencv.photo.Photo

/**
 * The app's effect library, on OpenCV's Java API. Each function takes the native address of a
 * caller's Mat (RGBA, as bitmapToMat fills it) and writes its result, RGBA of the same size, into
 * that Mat, or into the second one where two are passed. HD and 4K variants run at scale 2 and 3.
 */
object Filters {
    // A Mat(addr) wrapper deletes the native Mat when collected, but these Mats belong to the
    // callers: one wrapper per address is kept for the object's lifetime, so none is ever collected.
    private val wrappers = HashMap<Long, Mat>()
    private var texture = Mat()

    private fun m(addr: Long) = synchronized(wrappers) { wrappers.getOrPut(addr) { Mat(addr) } }

    /** Default paper texture (fine noise) until LoadSketchTexture supplies one. */
    fun init() {
        texture = Mat(256, 256, CvType.CV_8UC1).also { Core.randn(it, 235.0, 12.0) }
    }

    fun LoadSketchTexture(addr: Long) { texture = gray(m(addr)) }

    // ---- helpers: gray/RGB views, RGBA output, odd kernel size n at scale s ----
    private fun gray(x: Mat) = Mat().also {
        if (x.channels() == 1) x.copyTo(it)
        else Imgproc.cvtColor(x, it, if (x.channels() == 3) Imgproc.COLOR_RGB2GRAY else Imgproc.COLOR_RGBA2GRAY)
    }
    private fun rgb(x: Mat) = Mat().also {
        if (x.channels() == 3) x.copyTo(it)
        else Imgproc.cvtColor(x, it, if (x.channels() == 1) Imgproc.COLOR_GRAY2RGB else Imgproc.COLOR_RGBA2RGB)
    }
    private fun out(res: Mat, dst: Mat) =
        Imgproc.cvtColor(res, dst, if (res.channels() == 1) Imgproc.COLOR_GRAY2RGBA else Imgproc.COLOR_RGB2RGBA)
    private fun k(n: Int, s: Int) = (n * s) or 1
    private fun blur(g: Mat, n: Int) = Mat().also { Imgproc.GaussianBlur(g, it, Size(n.toDouble(), n.toDouble()), 0.0) }
    private fun resized(g: Mat, like: Mat) = Mat().also { Imgproc.resize(g, it, like.size()) }

    /** Pencil strokes by colour dodge: gray / (255 - blurred inverse). Flat areas go white, edges dark. */
    private fun sk(x: Mat, n: Int, s: Int): Mat {
        val g = gray(x)
        val inv = Mat().also { Core.bitwise_not(g, it) }
        val den = blur(inv, k(n, s)).also { Core.bitwise_not(it, it) }
        return Mat().also { Core.divide(g, den, it, 255.0) }
    }
    /** Gray multiply: a * (w * b + (1 - w) * 255) / 255; b is resized to a. */
    private fun mul(a: Mat, b: Mat, w: Double = 1.0): Mat {
        val t = resized(b, a).also { it.convertTo(it, -1, w, 255 * (1 - w)) }
        return Mat().also { Core.multiply(a, t, it, 1 / 255.0) }
    }
    /** Colour multiply: each RGB channel of c times the gray g / 255. */
    private fun tint(c: Mat, g: Mat): Mat {
        val g3 = Mat().also { Imgproc.cvtColor(resized(g, c), it, Imgproc.COLOR_GRAY2RGB) }
        return Mat().also { Core.multiply(c, g3, it, 1 / 255.0) }
    }
    /** Ink lines: black on white, by adaptive threshold of the median-smoothed gray. */
    private fun lines(x: Mat, s: Int) = Mat().also {
        Imgproc.medianBlur(gray(x), it, k(5, s))
        Imgproc.adaptiveThreshold(it, it, 255.0, Imgproc.ADAPTIVE_THRESH_MEAN_C, Imgproc.THRESH_BINARY, k(9, s), 2.0)
    }
    /** Posterised colours (steps of 48). */
    private fun quant(c: Mat) = Mat().also { c.convertTo(it, -1, 1 / 48.0); it.convertTo(it, -1, 48.0) }
    private fun pencilSketch(x: Mat, s: Int, color: Boolean): Mat {
        val g = Mat(); val c = Mat()
        Photo.pencilSketch(rgb(x), g, c, 60f * s, 0.07f, 0.05f)
        return if (color) c else g
    }
    private fun shade(x: Mat, s: Int) = mul(sk(x, 21, s), blur(gray(x), k(9, s)), 0.6)
    private fun cartoon(x: Mat, dst: Mat, s: Int, posterise: Boolean) {
        var c = rgb(x)
        repeat(2) { c = Mat().also { o -> Imgproc.bilateralFilter(c, o, k(5, s), 50.0, 50.0) } }
        out(tint(if (posterise) quant(c) else c, lines(x, s)), dst)
    }
    private fun silhouette(a: Mat, b: Mat, s: Int) {
        val mask = blur(gray(b), k(5, s))
        Imgproc.threshold(mask, mask, 0.0, 255.0, Imgproc.THRESH_BINARY or Imgproc.THRESH_OTSU)
        Imgproc.morphologyEx(mask, mask, Imgproc.MORPH_OPEN, Mat.ones(k(3, s), k(3, s), CvType.CV_8U))
        out(Mat().also { Core.min(gray(a), mask, it) }, a)
    }
    private fun gothic(a: Mat, b: Mat, s: Int) {
        val eq = Mat().also { Imgproc.equalizeHist(blur(gray(b), k(3, s)), it) }
        out(mul(gray(a), mul(eq, eq)), a)
    }

    // ---- pencil ----
    fun Pencil(a: Long) { val x = m(a); out(sk(x, 21, 1), x) }
    fun PencilSketch(a: Long) = pencilSketch(1, a)
    fun PencilSketchHD(a: Long) = pencilSketch(2, a)
    fun PencilSketch4K(a: Long) = pencilSketch(3, a)
    private fun pencilSketch(s: Int, a: Long) { val x = m(a); out(pencilSketch(x, s, false), x) }
    fun DarkPencilSketch(a: Long) = darkPencil(1, a)
    fun DarkPencilSketchHD(a: Long) = darkPencil(2, a)
    fun DarkPencilSketch4K(a: Long) = darkPencil(3, a)
    private fun darkPencil(s: Int, a: Long) { val x = m(a); val g = sk(x, 15, s); out(mul(g, g), x) }
    fun PencilDarkShade(a: Long) { val x = m(a); out(shade(x, 1), x) }
    fun DarkShadeSketch(a: Long, b: Long) = darkShade(1, a, b)
    fun DarkShadeSketchHD(a: Long, b: Long) = darkShade(2, a, b)
    fun DarkShadeSketch4K(a: Long, b: Long) = darkShade(3, a, b)
    private fun darkShade(s: Int, a: Long, b: Long) { val y = m(b); out(mul(shade(m(a), s), gray(y), 0.5), y) }
    fun PencilDarkStrokes(a: Long, b: Long) = darkStrokes(1, a, b)
    fun PencilDarkStrokesHD(a: Long, b: Long) = darkStrokes(2, a, b)
    fun PencilDarkStrokes4K(a: Long, b: Long) = darkStrokes(3, a, b)
    private fun darkStrokes(s: Int, a: Long, b: Long) { val y = m(b); val g = sk(m(a), 15, s); out(mul(mul(g, g), gray(y), 0.5), y) }
    fun PencilLightStrokes(a: Long, b: Long) = lightStrokes(1, a, b)
    fun PencilLightStrokesHD(a: Long, b: Long) = lightStrokes(2, a, b)
    private fun lightStrokes(s: Int, a: Long, b: Long) {
        val y = m(b)
        val light = sk(m(a), 9, s).also { it.convertTo(it, -1, 0.65, 255 * 0.35) }
        out(mul(light, gray(y), 0.3), y)
    }
    /** The sketch on the loaded paper texture. */
    fun PencilSketchFilter(a: Long, b: Long) = out(mul(sk(m(a), 21, 1), texture), m(b))
    fun HardStroke(a: Long) { val x = m(a); out(mul(gray(x), lines(x, 1)), x) }

    // ---- drawing ----
    fun Drawing(a: Long) = drawing(1, a)
    fun DrawingHD(a: Long) = drawing(2, a)
    fun Drawing4K(a: Long) = drawing(3, a)
    private fun drawing(s: Int, a: Long) { val x = m(a); out(lines(x, s), x) }
    fun DrawingTwo(a: Long) = drawingTwo(1, a)
    fun DrawingTwoHD(a: Long) = drawingTwo(2, a)
    fun DrawingTwo4K(a: Long) = drawingTwo(3, a)
    /** Laplacian edges of the smoothed gray, dark on white. */
    private fun drawingTwo(s: Int, a: Long) {
        val x = m(a)
        val e = Mat().also { Imgproc.Laplacian(blur(gray(x), k(3, s)), it, CvType.CV_16S, k(3, s)) }
        Core.convertScaleAbs(e, e, 2.0)
        Core.bitwise_not(e, e)
        out(e, x)
    }
    /** Pencil strokes over ink lines; level 0..3 grows the stroke scale with the image size. */
    fun DrawingSketch(a: Long, level: Double) {
        val x = m(a); val s = level.toInt() + 1
        out(mul(sk(x, 11, s), lines(x, s), 0.5), x)
    }
    /** Colours of the photo b painted under the sketch a; result in a. */
    fun PaintSketch(a: Long, b: Long) { val x = m(a); out(tint(rgb(m(b)), gray(x)), x) }

    // ---- colour ----
    fun ColorSketch(a: Long) = colorSketch(1, a)
    fun ColorSketchHD(a: Long) = colorSketch(2, a)
    fun ColorSketch4K(a: Long) = colorSketch(3, a)
    private fun colorSketch(s: Int, a: Long) { val x = m(a); out(pencilSketch(x, s, true), x) }
    fun ColorSketchFilter(a: Long, b: Long) = colorSketchFilter(1, a, b)
    fun ColorSketchFilterHD(a: Long, b: Long) = colorSketchFilter(2, a, b)
    fun ColorSketchFilter4K(a: Long, b: Long) = colorSketchFilter(3, a, b)
    /** Colour sketch on the loaded paper texture. */
    private fun colorSketchFilter(s: Int, a: Long, b: Long) = out(tint(pencilSketch(m(a), s, true), texture), m(b))
    fun ColorPencil(a: Long) = colorPencil(1, a)
    fun ColorPencil4K(a: Long) = colorPencil(3, a)
    /** Pale photo colours laid only along the pencil strokes. */
    private fun colorPencil(s: Int, a: Long) {
        val x = m(a)
        val pastel = rgb(x).also { it.convertTo(it, -1, 0.7, 255 * 0.3) }
        out(tint(pastel, sk(x, 15, s)), x)
    }
    /** Scales the HSV value (brightness) channel by v. */
    fun ColorValue(a: Long, v: Double) {
        val x = m(a)
        val hsv = Mat().also { Imgproc.cvtColor(rgb(x), it, Imgproc.COLOR_RGB2HSV) }
        Core.multiply(hsv, Scalar(1.0, 1.0, v), hsv)
        out(Mat().also { Imgproc.cvtColor(hsv, it, Imgproc.COLOR_HSV2RGB) }, x)
    }
    fun BlackNWhite(a: Long) { val x = m(a); out(Mat().also { Imgproc.equalizeHist(gray(x), it) }, x) }

    // ---- paint ----
    fun WaterColor(a: Long) = waterColor(1, a)
    fun WaterColorHD(a: Long) = waterColor(2, a)
    fun WaterColor4K(a: Long) = waterColor(3, a)
    private fun stylized(x: Mat, s: Int) = Mat().also { Photo.stylization(rgb(x), it, 60f * s, 0.45f) }
    private fun waterColor(s: Int, a: Long) { val x = m(a); out(stylized(x, s), x) }
    fun WaterColorTwo(a: Long, grain: Long) = waterColorTwo(1, a, grain)
    fun WaterColorTwoHD(a: Long, grain: Long) = waterColorTwo(2, a, grain)
    fun WaterColorTwo4K(a: Long, grain: Long) = waterColorTwo(3, a, grain)
    /** Watercolour on the grain paper b; result in a. */
    private fun waterColorTwo(s: Int, a: Long, b: Long) { val x = m(a); out(tint(stylized(x, s), gray(m(b))), x) }
    /** Mean-shift flattening into paint patches. */
    fun WaterPainting(a: Long) {
        val x = m(a)
        out(Mat().also { Imgproc.pyrMeanShiftFiltering(rgb(x), it, 10.0, 30.0) }, x)
    }
    fun CartoonArt(a: Long) = cartoon(m(a), m(a), 1, false)
    fun CartoonArtHD(a: Long) = cartoon(m(a), m(a), 2, false)
    fun CartoonArt4K(a: Long) = cartoon(m(a), m(a), 3, false)
    fun CartoonFilter(a: Long, b: Long) = cartoon(m(a), m(b), 1, true)
    fun CartoonFilterHD(a: Long, b: Long) = cartoon(m(a), m(b), 2, true)
    fun CartoonFilter4K(a: Long, b: Long) = cartoon(m(a), m(b), 3, true)
    fun Crayon(a: Long) = crayon(1, a)
    fun Crayon4K(a: Long) = crayon(3, a)
    /** Posterised waxy colour, rough grain and soft strokes. */
    private fun crayon(s: Int, a: Long) {
        val x = m(a)
        val c = Mat().also { Imgproc.medianBlur(rgb(x), it, k(7, s)) }
        val rough = Mat(x.size(), CvType.CV_8UC1).also { Core.randn(it, 225.0, 30.0) }
        out(tint(quant(c), mul(sk(x, 9, s), rough)), x)
    }

    // ---- silhouette / gothic: a is the sketch, b the photo; result in a ----
    fun Silhoute(a: Long, b: Long) = silhouette(m(a), m(b), 1)
    fun Silhoute45HD(a: Long, b: Long) = silhouette(m(a), m(b), 2)
    fun Gothic(a: Long, b: Long) = gothic(m(a), m(b), 1)
    fun Gothic45HD(a: Long, b: Long) = gothic(m(a), m(b), 2)
}
