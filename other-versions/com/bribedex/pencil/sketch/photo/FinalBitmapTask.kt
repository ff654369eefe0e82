/*
 * Builds the final bitmap for an export on a background task by replaying the user's recorded edit
 * steps on the source image. The constructor takes the source bitmap, the effect, the GPUImage and
 * the EffectFilterDetails. It reads the cache name from the ExportDetails singleton to decide
 * whether the effect renders at the source's full size, and it allocates three OpenCV Mats used
 * for blending. LongTask renders only the three "Color ... Edge" effects into the working bitmap
 * b. doInBackground skips those names, so it relies on b already holding their result.
 * doInBackground then branches on the fragment title in ExportDetails and walks the step list
 * ("effect", "adjust", "filter"), each step reading and overwriting b. onPostExecute frees the
 * Mats, notifies the listener and clears the effect's original-image flag.
 */
package com.bribedex.pencil.sketch.photo

import android.app.Dialog
import android.graphics.Bitmap
import android.util.Log
import helper.ExportDetails
import java.util.ArrayList
import jp.co.cyberagent.android.gpuimage.GPUImage
import jp.co.cyberagent.android.gpuimage.GPUImageFilter
import listeners.TaskCompleteListener
import org.opencv.core.Mat
import org.wysaid.nativePort.CGENativeLibrary
import util.BitmapCache
import util.Effect
import util.Utils

/**
 * Holds the state for one export run: b is the working bitmap that every step reads, overwrites,
 * and that doInBackground finally returns.
 */
class FinalBitmapTask(
    bitmap: Bitmap,
    effect: Effect,
    effectName: String?,
    details: EffectFilterDetails,
    image: GPUImage,
    dialog: Dialog?,
    listener: TaskCompleteListener,
    bitmapCache: BitmapCache
) : CustomAsyncTask<Void?, Void?, Bitmap?>() {
    /**
     * Source image; an adjust step replaces it with a scaled copy whenever its size differs from
     * b, so later steps see the scaled version.
     */
    var bitmap: Bitmap?
    var b: Bitmap? = null
    /**
     * Assigned only when a non-null dialog is passed, otherwise it keeps its null default.
     */
    var dialog: Dialog? = null
    /**
     * Renders named effects; init and the effect steps set its original-image flag and HD size
     * before rendering, and onPostExecute clears the flag.
     */
    var effect: Effect?
    var filter: GPUImageFilter? = null
    /**
     * Called once from onPostExecute when non-null.
     */
    var taskCompleteListener: TaskCompleteListener?
    private var exportDetails: ExportDetails? = null
    /**
     * Chooses the effect to render; the three "Color ... Edge" names are rendered only in
     * LongTask, all others only in doInBackground.
     */
    private var effectName: String?
    private var cacheName: String
    private var bitmapCache: BitmapCache
    /**
     * One shared GPUImage instance; each GPUImage filter step sets its image and filter again
     * before reading the result back.
     */
    private var gpuImage: GPUImage
    private var filterHolder: FilterHolder? = null
    /**
     * Ordered step names copied from the details in init; with the default empty list no replay
     * loop does anything, and the result falls back to the source or to b.
     */
    private var sequence: List<String> = ArrayList()
    /**
     * Scratch Mats for the adjust blend: original holds source pixels, filtered holds effect
     * pixels and finalmat is the output buffer; all three are allocated in init and released in
     * onPostExecute.
     */
    var original: Mat?
    var filtered: Mat?
    var finalmat: Mat?
    var effectFilterDetails: EffectFilterDetails?

    override fun onPreExecute() {
        // No extra preparation; only the base behaviour runs.
        super.onPreExecute()
    }

    /**
     * Renders the edge effects into b; for any other name, or a null name, b is left as it was
     * (null on a fresh task).
     */
    override fun LongTask() {
        super.LongTask()
        if (effectName != null) {
            // Example: "Color Thick Edge" renders here; "Sketch" does nothing here and is rendered
            // by an effect step in doInBackground instead.
            if (effectName.equals("Color Thin Edge") || effectName.equals("Color Medium Edge") || effectName.equals(
                    "Color Thick Edge"
                )
            ) {
                if (effect != null) {
                    // When init marked the effect for original-image rendering, it is given the
                    // source's full size so it renders at that resolution.
                    if (effect!!.isOriginal_image()) {
                        effect!!.setHd_image_height(bitmap!!.getHeight())
                        effect!!.setHd_image_width(bitmap!!.getWidth())
                    }
                }
                // Requires a non-null effect for the edge names, since the call asserts it.
                b = effect!!.getEffect(effectName, bitmap)
            }
        }
    }

    /**
     * Picks a branch from the fragment title in ExportDetails; with a null title or any unlisted
     * title, b is returned as LongTask left it, which may be null.
     */
    override fun doInBackground(vararg params: Void?): Bitmap? {
        if (ExportDetails.getInstance().getFragment_title() != null) {
            if (ExportDetails.getInstance().getFragment_title() == "EffectFragment") {
                Log.d("ChechTask", "EffectFragment")
                // In the EffectFragment, an unselected effect means the untouched source is
                // returned.
                if (effectFilterDetails!!.isEffectSelected()) {
                    // Replay the steps in the order they were applied
                    for (i in sequence.indices) {
                        // Effect step: renders the named effect from the source bitmap, not from
                        // b, so any earlier result in b is discarded.
                        if (sequence.get(i) == "effect") {
                            if (effect != null) {
                                if (effect!!.isOriginal_image()) {
                                    effect!!.setHd_image_height(bitmap!!.getHeight())
                                    effect!!.setHd_image_width(bitmap!!.getWidth())
                                }
                            }
                            // Edge effects are skipped here because LongTask already put their
                            // result in b.
                            if (!effectName.equals("Color Thin Edge") && !effectName.equals("Color Thick Edge") && !effectName.equals(
                                    "Color Medium Edge"
                                )
                            ) {
                                b = effect!!.getEffect(effectName, bitmap)
                            }
                            // Whatever b holds is converted to ARGB_8888 before later steps read
                            // it.
                            b = Utils.convert(b, Bitmap.Config.ARGB_8888)
                            Log.d("ChechTask", "EffectTask effect seq")
                        }
                        // Adjust step; it is ignored while b is still null, e.g. a sequence of
                        // "adjust" then "effect" with no LongTask result skips the adjust.
                        if (sequence.get(i) == "adjust" && b != null) {
                            // The original has to match the effect result's size before blending
                            if (bitmap!!.getWidth() != b!!.getWidth() || bitmap!!.getHeight() != b!!.getHeight()) {
                                // Example: source 4000x3000 and effect result 2000x1500 gives a
                                // 2000x1500 source, and the field itself is replaced.
                                bitmap = Bitmap.createScaledBitmap(bitmap!!, b!!.getWidth(), b!!.getHeight(), true)
                            }
                            // Both Mats are filled from copies, so original gets the source pixels
                            // and filtered gets the effect pixels without touching either bitmap.
                            org.opencv.android.Utils.bitmapToMat(
                                bitmap!!.copy(bitmap!!.getConfig(), true),
                                original
                            )
                            org.opencv.android.Utils.bitmapToMat(
                                b!!.copy(b!!.getConfig(), true),
                                filtered
                            )
                            // b is reset to a copy of the source, which blendBitmaps gets as its
                            // target together with finalmat; the blend amount is the adjust value
                            // stored in ExportDetails.
                            b = bitmap!!.copy(bitmap!!.getConfig(), true)
                            b = Utils.blendBitmaps(
                                original,
                                filtered,
                                finalmat,
                                b,
                                ExportDetails.getInstance().getAdjustValue()
                            )
                            Log.d("ChechTask", "EffectTask adjust seq")
                        }
                    }
                } else {
                    // No effect selected: the source bitmap itself is the result.
                    b = bitmap
                    Log.d("ChechTask", "EffectTask orig")
                }
            } else if (ExportDetails.getInstance().getFragment_title() == "FilterFragment") {
                // In the FilterFragment the step list is replayed only when an effect was carried
                // into the filter screen and is selected; otherwise only the filter is applied, to
                // b or the source.
                if (effectFilterDetails!!.isEffecttofilter() && effectFilterDetails!!.isEffectSelected()) {
                    for (i in sequence.indices) {
                        // Same effect step as in the EffectFragment, but without the ARGB_8888
                        // conversion afterwards.
                        if (sequence.get(i) == "effect") {
                            if (effect != null) {
                                if (effect!!.isOriginal_image()) {
                                    effect!!.setHd_image_height(bitmap!!.getHeight())
                                    effect!!.setHd_image_width(bitmap!!.getWidth())
                                }
                            }
                            if (!effectName.equals("Color Thin Edge") && !effectName.equals("Color Thick Edge") && !effectName.equals(
                                    "Color Medium Edge"
                                )
                            ) {
                                b = effect!!.getEffect(effectName, bitmap)
                            }
                            Log.d("ChechTask", "EffectTask effect seq")
                        }
                        if (sequence.get(i) == "adjust" && b != null) {
                            if (bitmap!!.getWidth() != b!!.getWidth() || bitmap!!.getHeight() != b!!.getHeight()) {
                                bitmap = Bitmap.createScaledBitmap(bitmap!!, b!!.getWidth(), b!!.getHeight(), true)
                            }
                            org.opencv.android.Utils.bitmapToMat(
                                bitmap!!.copy(bitmap!!.getConfig(), true),
                                original
                            )
                            org.opencv.android.Utils.bitmapToMat(
                                b!!.copy(b!!.getConfig(), true),
                                filtered
                            )
                            b = bitmap!!.copy(bitmap!!.getConfig(), true)
                            b = Utils.blendBitmaps(
                                original,
                                filtered,
                                finalmat,
                                b,
                                ExportDetails.getInstance().getAdjustValue()
                            )
                            Log.d("ChechTask", "EffectTask adjust seq")
                        }
                        // Filter step: with no effect result yet, the filter works on the source
                        // bitmap.
                        if (sequence[i] == "filter") {
                            if (effectFilterDetails!!.isFilterSelected()) {
                                if (b == null) {
                                    b = bitmap
                                    Log.d("ChechTask", "bitmap filter null")
                                }
                                // Two filter kinds: a CGE filter constant takes precedence, and
                                // the GPUImage filter is used only when no constant is set.
                                if (effectFilterDetails!!.getFilterConstant() != null) {
                                    // The CGE path works on an ARGB_8888 copy, applies the filter
                                    // at full intensity 1.0f and converts the result back to
                                    // RGB_565.
                                    b = Utils.convert(
                                        b!!.copy(b!!.getConfig(), true),
                                        Bitmap.Config.ARGB_8888
                                    )
                                    b = CGENativeLibrary.filterImage_MultipleEffects(
                                        b,
                                        effectFilterDetails!!.getFilterConstant(),
                                        1.0f
                                    )
                                    b = Utils.convert(b, Bitmap.Config.RGB_565)
                                } else {
                                    if (effectFilterDetails!!.getFilter() != null) {
                                        // Image first, then filter, then read back; the shared
                                        // GPUImage keeps this image and filter after the call.
                                        gpuImage.setImage(b)
                                        gpuImage.setFilter(effectFilterDetails!!.getFilter().getFilter())
                                        b = gpuImage.getBitmapWithFilterApplied()
                                    }
                                }
                            }
                        }
                    }
                } else {
                    Log.d("ChechTask", "bitmap filter null 2")
                    // Without an effect replay, a selected filter is applied to b, or to the
                    // source when b is null; with no filter selected the source is returned.
                    if (effectFilterDetails!!.isFilterSelected()) {
                        if (b == null) {
                            b = bitmap
                            Log.d("ChechTask", "bitmap filter null 2")
                        }
                        // Same constant-first choice as in the replay loop, giving an RGB_565
                        // result on the CGE path.
                        if (effectFilterDetails!!.getFilterConstant() != null) {
                            b = Utils.convert(
                                b!!.copy(b!!.getConfig(), true),
                                Bitmap.Config.ARGB_8888
                            )
                            b = CGENativeLibrary.filterImage_MultipleEffects(
                                b,
                                effectFilterDetails!!.getFilterConstant(),
                                1.0f
                            )
                            b = Utils.convert(b, Bitmap.Config.RGB_565)
                        } else {
                            if (effectFilterDetails!!.getFilter() != null) {
                                gpuImage.setImage(b)
                                gpuImage.setFilter(effectFilterDetails!!.getFilter().getFilter())
                                b = gpuImage.getBitmapWithFilterApplied()
                            }
                        }
                    } else {
                        // The unfiltered source replaces anything LongTask put in b.
                        b = bitmap
                    }
                    Log.d("ChechTask", "Fragment filter")
                }
            } else if (ExportDetails.getInstance().getFragment_title() == "EditorFragment") {
                Log.d("ChechTask", "EditorFragment")
                // In the EditorFragment an editor filter selection takes the FilterFragment logic;
                // otherwise an editor effect selection takes the EffectFragment logic; with
                // neither, b stays as LongTask left it.
                if (effectFilterDetails!!.isEditorFilterSelected()) {
                    Log.d("ChechTask", "EditorFilterSelected")
                    // Replays effect, adjust and filter steps exactly as the FilterFragment branch
                    // does.
                    if (effectFilterDetails!!.isEffecttofilter() && effectFilterDetails!!.isEffectSelected()) {
                        for (i in sequence.indices) {
                            if (sequence.get(i) == "effect") {
                                if (effect != null) {
                                    if (effect!!.isOriginal_image()) {
                                        effect!!.setHd_image_height(bitmap!!.getHeight())
                                        effect!!.setHd_image_width(bitmap!!.getWidth())
                                    }
                                }
                                if (!effectName.equals("Color Thin Edge") && !effectName.equals("Color Thick Edge") && !effectName.equals(
                                        "Color Medium Edge"
                                    )
                                ) {
                                    b = effect!!.getEffect(effectName, bitmap)
                                }
                                Log.d("ChechTask", "EffectTask effect seq")
                            }
                            if (sequence.get(i) == "adjust" && b != null) {
                                if (bitmap!!.getWidth() != b!!.getWidth() || bitmap!!.getHeight() != b!!.getHeight()) {
                                    bitmap =
                                        Bitmap.createScaledBitmap(bitmap!!, b!!.getWidth(), b!!.getHeight(), true)
                                }
                                org.opencv.android.Utils.bitmapToMat(
                                    bitmap!!.copy(bitmap!!.getConfig(), true),
                                    original
                                )
                                org.opencv.android.Utils.bitmapToMat(
                                    b!!.copy(b!!.getConfig(), true),
                                    filtered
                                )
                                b = bitmap!!.copy(bitmap!!.getConfig(), true)
                                b = Utils.blendBitmaps(
                                    original,
                                    filtered,
                                    finalmat,
                                    b,
                                    ExportDetails.getInstance().getAdjustValue()
                                )
                                Log.d("ChechTask", "EffectTask adjust seq")
                            }
                            if (sequence.get(i) == "filter") {
                                if (effectFilterDetails!!.isFilterSelected()) {
                                    if (b == null) {
                                        b = bitmap
                                        Log.d("ChechTask", "bitmap filter null")
                                    }
                                    if (effectFilterDetails!!.getFilterConstant() != null) {
                                        b = Utils.convert(
                                            b!!.copy(b!!.getConfig(), true),
                                            Bitmap.Config.ARGB_8888
                                        )
                                        b = CGENativeLibrary.filterImage_MultipleEffects(
                                            b,
                                            effectFilterDetails!!.getFilterConstant(),
                                            1.0f
                                        )
                                        b = Utils.convert(b, Bitmap.Config.RGB_565)
                                    } else {
                                        if (effectFilterDetails!!.getFilter() != null) {
                                            gpuImage.setImage(b)
                                            gpuImage.setFilter(effectFilterDetails!!.getFilter().getFilter())
                                            b = gpuImage.getBitmapWithFilterApplied()
                                            Log.d("ChechTask", "EffectTask filter seq")
                                        }
                                    }
                                }
                            }
                        }
                    } else {
                        Log.d("ChechTask", "bitmap filter null 2")
                        // No effect carried over: the filter alone is applied, or the source is
                        // used when no filter is selected.
                        if (effectFilterDetails!!.isFilterSelected()) {
                            if (b == null) {
                                b = bitmap
                                Log.d("ChechTask", "bitmap filter null 2")
                            }
                            if (effectFilterDetails!!.getFilterConstant() != null) {
                                b = Utils.convert(
                                    b!!.copy(b!!.getConfig(), true),
                                    Bitmap.Config.ARGB_8888
                                )
                                b = CGENativeLibrary.filterImage_MultipleEffects(
                                    b,
                                    effectFilterDetails!!.getFilterConstant(),
                                    1.0f
                                )
                                b = Utils.convert(b, Bitmap.Config.RGB_565)
                            } else {
                                if (effectFilterDetails!!.getFilter() != null) {
                                    gpuImage.setImage(b)
                                    gpuImage.setFilter(effectFilterDetails!!.getFilter().getFilter())
                                    b = gpuImage.getBitmapWithFilterApplied()
                                }
                            }
                        } else {
                            b = bitmap
                        }
                        Log.d("ChechTask", "Fragment filter")
                    }
                } else if (effectFilterDetails!!.isEditorEffectSelected()) {
                    Log.d("ChechTask", "EditorEffectSelected")
                    for (i in sequence.indices) {
                        if (sequence.get(i) == "effect") {
                            if (effect != null) {
                                if (effect!!.isOriginal_image()) {
                                    effect!!.setHd_image_height(bitmap!!.getHeight())
                                    effect!!.setHd_image_width(bitmap!!.getWidth())
                                }
                            }
                            // Unlike the other branches, a null effectName also skips rendering
                            // here, leaving b unchanged before the conversion.
                            if (effectName != null && effectName != "Color Thin Edge" && effectName != "Color Medium Edge" && effectName != "Color Thick Edge") {
                                b = effect!!.getEffect(effectName, bitmap)
                            }
                            b = Utils.convert(b, Bitmap.Config.ARGB_8888)
                            Log.d("ChechTask", "EffectTask effect seq")
                        }
                        if (sequence.get(i) == "adjust" && b != null) {
                            if (bitmap!!.getWidth() != b!!.getWidth() || bitmap!!.getHeight() != b!!.getHeight()) {
                                bitmap =
                                    Bitmap.createScaledBitmap(bitmap!!, b!!.getWidth(), b!!.getHeight(), true)
                            }
                            org.opencv.android.Utils.bitmapToMat(
                                bitmap!!.copy(bitmap!!.getConfig(), true),
                                original
                            )
                            org.opencv.android.Utils.bitmapToMat(
                                b!!.copy(b!!.getConfig(), true),
                                filtered
                            )
                            b = bitmap!!.copy(bitmap!!.getConfig(), true)
                            b = Utils.blendBitmaps(
                                original,
                                filtered,
                                finalmat,
                                b,
                                ExportDetails.getInstance().getAdjustValue()
                            )
                            // The blended result is forced to ARGB_8888, matching the format
                            // produced by the effect step.
                            b = Utils.convert(b, Bitmap.Config.ARGB_8888)
                            Log.d("ChechTask", "EffectTask adjust seq")
                        }
                    }
                }

                // After either editor branch, the editor's filter string is applied on top at
                // intensity 1.0f, starting from the source when nothing has produced b yet.
                if (effectFilterDetails!!.getFilterString() != null) {
                    if (b == null) {
                        b = bitmap
                    }
                    b = CGENativeLibrary.filterImage_MultipleEffects(
                        b,
                        effectFilterDetails!!.getFilterString(),
                        1.0f
                    )
                    Log.d("ChechTask", "EffectTask editor seq")
                }
                // Ensures the EditorFragment result falls back to the source when no step produced
                // a bitmap.
                if (b == null) {
                    b = bitmap
                    Log.d("ChechTask", "bitmap filter null 2")
                }
            }
        }
        // The same b field is returned and also stays on the task after it finishes.
        return b
    }

    /**
     * Runs after the background work: frees native memory, signals completion, then resets the
     * effect.
     */
    override fun onPostExecute(result: Bitmap?) {
        super.onPostExecute(result)
        // The Mats are released here, so this task instance cannot blend again afterwards.
        original?.release()
        filtered?.release()
        finalmat?.release()
        if (taskCompleteListener != null) {
            // The listener is only told that the task finished; the bitmap result is not passed to
            // it.
            taskCompleteListener!!.OnTaskComplete()
        }
        Log.d("ChechTask", "Complete")
        if (effect != null) {
            // Clears the flag set in init so later renders with the same Effect are not forced to
            // the original resolution.
            effect!!.setOriginal_image(false)
        }
    }


    /**
     * Copies the arguments into fields, reads the export cache name and prepares the effect's
     * render mode before any task method runs.
     */
    init {
        this.bitmap = bitmap
        this.effect = effect
        this.effectName = effectName
        taskCompleteListener = listener
        this.bitmapCache = bitmapCache
        gpuImage = image
        if (dialog != null) {
            this.dialog = dialog
        }
        // Cache name comes from the ExportDetails singleton and is logged; it also selects the
        // effect's resolution below.
        cacheName = ExportDetails.getInstance().getCache_name()
        Log.d("exp_task", cacheName)
        original = Mat()
        filtered = Mat()
        finalmat = Mat()
        // Any cache name other than "normal" makes the effect render from the original image at
        // the resolution named by the cache; "normal" or a null effect clears the flag instead.
        if (effect != null && cacheName != "normal") {
            Log.d("exp_task", "not normal")
            effect.setOriginal_image(true)
            effect.setResolution(cacheName)
        } else {
            Log.d("exp_task", "not normal")
            effect?.setOriginal_image(false)
        }
        effectFilterDetails = details
        // The details' step list becomes the replay order used by doInBackground.
        if (effectFilterDetails!!.getSequence().size >= 0) {
            sequence = effectFilterDetails!!.getSequence()
        }
    }
}
