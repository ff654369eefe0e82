/*
 * Produces a bitmap for an editing screen and hands it to a callback after applying the selected
 * effect or filter. The constructor copies effect, filter and export settings from
 * EffectFilterDetails and the ExportDetails singleton into fields. fetchBitmap then shows a shared
 * loading dialog and runs the inner FetchBitmap task. That task's IO_OPerations loads the source
 * image into bitmap, or into resize for a final export, from the shared BitmapCache, PhotoActivity
 * or a file URI. Its onPostExecute routes by type to helpers that run an EffectFetcher effect, a
 * CGENativeLibrary filter string or a GPUImage filter, each writing into the shared result field,
 * and the delivering paths call onFinalBitmapLoaded from a coroutine on Dispatchers.IO.
 */
package com.bribedex.pencil.sketch.photo

import android.app.Dialog
import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.net.Uri
import android.util.Log

import androidx.fragment.app.FragmentActivity

import helper.Constants
import helper.ExportDetails

import java.io.File
import java.io.IOException

import jp.co.cyberagent.android.gpuimage.GPUImage

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

import listeners.AsyncTaskListener
import listeners.BitmapFetcher
import listeners.CustomBitmapFetcher
import listeners.TaskCompleteListener

import org.opencv.android.OpenCVLoader
import org.opencv.core.Mat
import org.wysaid.nativePort.CGENativeLibrary

import util.BitmapCache
import util.CustomDialogs
import util.EffectFetcher
import util.ImageFilePath
import util.Resizer
import util.Utils

/**
 * One instance keeps its fields between fetches, so result and the stored callback carry over from
 * one fetchBitmap call to the next.
 */
class EffectFilterBitmapFetcher(type: String, details: EffectFilterDetails?, image: Bitmap?, context: Context) {
    var type: String? = null
    var mContext: Context? = null
    var effectFilterDetails: EffectFilterDetails? = null
    var bitmap: Bitmap? = null
    var taskCompleteListener: TaskCompleteListener? = null
    var bitmapCache: BitmapCache? = null
    var effectFetcher: EffectFetcher? = null
    var effectName: String? = null
    var filter: Filter? = null
    var gpuImage: GPUImage? = null
    /**
     * result is the shared output of the processing paths. Paths that find it already set filter
     * it again instead of starting from bitmap, so reusing one instance stacks filters across
     * fetches.
     */
    var result: Bitmap? = null
    var original: Mat? = null
    var filtered: Mat? = null
    var finalmat: Mat? = null
    var path: String? = null
    var originalImage: File? = null
    private var cacheName: String? = null
    var b: Bitmap? = null
    /**
     * resize holds the full-size or resampled source for a "FinalBitmap" export. It is filled only
     * in the isFinalBitmapCalled branch of IO_OPerations and is read by finalBitmap.
     */
    var resize:Bitmap?=null
    var loadingDialog:Dialog?=null
    var bitmapFetcher: CustomBitmapFetcher? = null
    /**
     * Starts false in init. IO_OPerations loads resize only when this is true, so it has to be set
     * from outside before an export fetch.
     */
    var isFinalBitmapCalled:Boolean? = null
    /**
     * Always replaced in init by the sequence from effectFilterDetails, because the size check
     * holds for any list, the empty one included.
     */
    internal var sequence: List<String> = ArrayList<String>()

    init {
        isFinalBitmapCalled=false
        this.type = type
        mContext = context
        // When details is null, effectFilterDetails stays null and the next !! dereference throws
        // NullPointerException, so construction needs a non-null details.
        if (details != null) {
            effectFilterDetails = details
        }
        bitmap =image
        this.taskCompleteListener = taskCompleteListener
        // The cache comes from the ExportDetails singleton, so fetchers share one cache.
        // bitmapCache stays null when the singleton has none, and every cache step below checks
        // for that.
        if (ExportDetails.getInstance().getBitmapCache() != null)
            bitmapCache = ExportDetails.getInstance().getBitmapCache()
        if (effectFilterDetails!!.getEffectFetcher()!=null)
            effectFetcher = effectFilterDetails!!.getEffectFetcher()
        if (effectFilterDetails!!.getEffectName()!=null)
            effectName = effectFilterDetails!!.getEffectName()
        if (ExportDetails.getInstance().getBitmapCache() != null)
            bitmapCache = ExportDetails.getInstance().getBitmapCache()
        if (effectFilterDetails!!.getEffect()!=null)
            effectFetcher = effectFilterDetails!!.getEffectFetcher()
        if (effectFilterDetails!!.getEffectName()!=null)
            effectName = effectFilterDetails!!.getEffectName()
        if (effectFilterDetails!!.getFilter()!=null)
            filter = effectFilterDetails!!.getFilter()
        gpuImage = GPUImage(mContext)
        if (effectFilterDetails!!.getFilter()!=null)
            filter = effectFilterDetails!!.getFilter()
        if (effectFilterDetails!!.getEffect()!=null)
            effectFetcher = effectFilterDetails!!.getEffectFetcher()
        if (effectFilterDetails!!.getEffectName()!=null)
            effectName = effectFilterDetails!!.getEffectName()
        gpuImage = GPUImage(mContext)
        if (effectFilterDetails!!.getEffectName()!=null)
            effectName = effectFilterDetails!!.getEffectName()
        if (effectFilterDetails!!.getSequence().size>=0)
            sequence =effectFilterDetails!!.getSequence()
        // The three OpenCV matrices are created only when OpenCVLoader.initDebug() succeeds.
        // Otherwise they stay null.
        if (OpenCVLoader.initDebug()) {
            original = Mat()
            filtered = Mat()
            finalmat = Mat()
        }
        if (bitmap == null)
            Log.d("EditorFragmentBit", "null")
        // The export path and cache name are read only for "FinalBitmap". For every other type
        // cacheName stays null.
        if (type == "FinalBitmap") {
            path = ExportDetails.getInstance().getPath()
            if (path != null) {
                originalImage = File(path!!)
            }
            cacheName = ExportDetails.getInstance().getCache_name()
        }
        // Original-image mode at the cached resolution is turned on only for a "FinalBitmap"
        // export whose cache name is not "normal". Every other case turns it off when details
        // carry an effectFetcher.
        if (effectFetcher!=null &&  cacheName != "normal" && type == "FinalBitmap") {
            Log.d("exp_task", "not normal")
            // A "FinalBitmap" fetch with no stored cache name gets a null cacheName, which differs
            // from "normal". This branch then runs and setResolution receives null.
            effectFetcher!!.setOriginal_image(true)
            effectFetcher!!.setResolution(cacheName)
        } else {
            Log.d("exp_task", "not normal")
            effectFetcher?.setOriginal_image(false)
        }
    }

     /**
      * Shows the shared loading dialog unless one is already showing and not being removed, or one
      * has already been added. It then stores the callback and starts FetchBitmap. mContext must
      * be a FragmentActivity whenever the dialog is shown, or the cast throws ClassCastException.
      */
     fun fetchBitmap(bitmapFetch: CustomBitmapFetcher?) {
        if (CustomDialogs.GetDialog()!=null && CustomDialogs.GetDialog()!!.isShowing() && !CustomDialogs.isRemoving()) {
        } else {
            if (!CustomDialogs.isAdded()){
                CustomDialogs.ShowDialog((mContext!! as FragmentActivity).supportFragmentManager, "Background_Loading_Dialog", R.layout.effect_loading_dialog);}
        }
        // The callback is stored on the outer instance and read only at delivery. A second
        // fetchBitmap made before the first delivers sends the first task's result to the newer
        // callback.
        this.bitmapFetcher = bitmapFetch
        // The task is launched from GlobalScope, so it is not cancelled with any screen's
        // coroutine scope.
        GlobalScope.launch {
            FetchBitmap().execute()
        }
    }

    /**
     * doInBackground does nothing, so loading happens in the IO_OPerations override and dispatch
     * in onPostExecute. Both work on the outer instance's fields, not on task results.
     */
    inner class FetchBitmap() : CustomAsyncTask<Void?, Void?, Void?>() {

        /**
         * Routes on the constructor's type. "Editor", "Effect", "Filter", "FinalBitmap" and
         * "Bitmap" each have a branch. Any other type matches none, so nothing is delivered and
         * the dialog is left as it is.
         */
        override fun onPostExecute(voidResult: Void?) {
            super.onPostExecute(voidResult)
            when (type) {
                "Editor" -> {
                    Log.d("EditorFragment", "editor case")
                    // An effect selection takes precedence over a filter selection. With neither,
                    // the stored filter string, if any, is applied to result, which is seeded from
                    // bitmap when null, and the outcome is delivered.
                    if (effectFilterDetails!!.isEditorEffectSelected) {
                        Log.d("EditorFragment", "editor case if")
                        EditorEffectSelected(bitmap)
                    } else if (effectFilterDetails!!.isEditorFilterSelected) {
                        Log.d("EditorFragment", "isFilterSelected")
                        EditorFilterSelected(bitmap)
                    } else {
                        if (effectFilterDetails!!.getFilterString() != null) {
                            if (result == null) {
                                result = bitmap
                            }
                            val filterString = effectFilterDetails!!.getFilterString()
                            result = CGENativeLibrary.filterImage_MultipleEffects(result, filterString, 1.0f)
                            Log.d("EditorFragment", "EffectTask editor seq")
                        }
                        if (result == null) {
                            result = bitmap
                        }
                        //Return the final filtered bitmap
                        GlobalScope.launch {
                            // Delivery runs on a Dispatchers.IO thread, so onFinalBitmapLoaded is
                            // called off the main thread. fetch_saved_bitmap is cleared before the
                            // call.
                            withContext(Dispatchers.IO) {
                                PhotoActivity.fetch_saved_bitmap = false
                                bitmapFetcher!!.onFinalBitmapLoaded(result)
                                PhotoActivity.ShowMessage("EditorFragmentResume", "resume fetcher")
                            }
                        }
                        Log.d("EditorFragment", "not filter not effect")
                    }
                }
                "Effect" -> EffectSelected(bitmap)
                "Filter" -> if (effectFilterDetails!!.isEffecttofilter && effectFilterDetails!!.isEffectSelected) {
                    // Both isEffecttofilter and isEffectSelected lead to FilterEffectSelected. Any
                    // single one of the three flags leads to FilterOnlySelected: for example,
                    // isEffectSelected alone, with isEffecttofilter false, goes to
                    // FilterOnlySelected.
                    PhotoActivity.ShowMessage("FilterFragmentResume", "resume effectselect fetcher")
                    FilterEffectSelected(bitmap)
                } else if (effectFilterDetails!!.isEffecttofilter || effectFilterDetails!!.isEffectSelected || effectFilterDetails!!.isFilterSelected) {
                    PhotoActivity.ShowMessage("FilterFragmentResume", "resume effectselect fetcher else")
                    FilterOnlySelected(bitmap)
                } else {
                    // With no flag set, the unmodified bitmap is delivered. When bitmap is null,
                    // whatever result already holds is delivered instead, and that may be null.
                    if (bitmap != null) {
                        result = bitmap
                    }
                    GlobalScope.launch {
                        withContext(Dispatchers.IO) {
                            PhotoActivity.fetch_saved_bitmap = false
                            bitmapFetcher!!.onFinalBitmapLoaded(result)
                            PhotoActivity.ShowMessage("FilterFragmentResume", "resume fetcher")
                        }
                    }
                }
                "FinalBitmap" -> {
                    // The export reads resize rather than bitmap and picks its path from the
                    // fragment title stored in ExportDetails.
                    finalBitmap()
                }
                "Bitmap" -> if (bitmap != null) {
                    // A null bitmap delivers nothing and leaves the dialog showing. Otherwise
                    // bitmap is delivered as is and the dialog is removed.
                    result = bitmap
                    GlobalScope.launch {
                        withContext(Dispatchers.IO) {
                            PhotoActivity.fetch_saved_bitmap = false
                            bitmapFetcher!!.onFinalBitmapLoaded(result)
                            RemoveDialog()
                        }
                    }
                }
            }

        }

        /**
         * Follows the onPostExecute branches for an export, keyed on the ExportDetails fragment
         * title instead of type and using resize as the source. A null or unrecognised title does
         * nothing.
         */
        fun finalBitmap(){
            Log.d("FinalTask","finalBitmapFunc Called");
            if (ExportDetails.getInstance().getFragment_title()!=null) {
                if (ExportDetails.getInstance().getFragment_title() == "EffectFragment") {
                    if (effectName != null) {
                        EffectSelected(resize)
                    } else {
                        Log.d("FinalTask","effect not selected");
                        // The unprocessed resize is delivered only when result is still null. An
                        // existing result leaves this branch without delivering anything, and the
                        // same holds in the FilterFragment fallback below.
                        if (result == null) {
                            Log.d("FinalTask","result null");
                            result = resize
                            GlobalScope.launch {
                                withContext(Dispatchers.IO) {
                                    bitmapFetcher!!.onFinalBitmapLoaded(result)
                                    // The title is read again when the coroutine runs, so the
                                    // dialog is removed only if ExportDetails still names this
                                    // fragment at that moment.
                                    if (ExportDetails.getInstance().getFragment_title() == "EffectFragment") {
                                        RemoveDialog()
                                    }
                                }
                            }
                        }
                    }
                    Log.d("FinalTask","EffectFragment");
                } else if (ExportDetails.getInstance().getFragment_title() == "FilterFragment") {
                    // Unlike the "Filter" type branch, isEffecttofilter or isEffectSelected alone
                    // does not reach FilterOnlySelected here. Only isFilterSelected does, and
                    // every other combination falls to the unfiltered case.
                    if (effectFilterDetails!!.isEffecttofilter && effectFilterDetails!!.isEffectSelected) {
                        FilterEffectSelected (resize);
                    } else if (effectFilterDetails!!.isFilterSelected) {
                        FilterOnlySelected (resize);
                    } else {
                        if (result == null) {
                            Log.d("FinalTask","result null");
                            result = resize
                            GlobalScope.launch {
                                withContext(Dispatchers.IO) {
                                    bitmapFetcher!!.onFinalBitmapLoaded(result);
                                    if (ExportDetails.getInstance().getFragment_title() == "FilterFragment") {
                                        RemoveDialog();
                                    }
                                }
                            }
                        }
                    }
                    Log.d("FinalTask","FilterFragment");
                } else if (ExportDetails.getInstance().getFragment_title() == "EditorFragment") {
                    // Same order as the "Editor" branch: effect first, then filter, then the
                    // filter string over result or resize.
                    if (effectFilterDetails!!.isEditorEffectSelected) {
                        Log.d("FinalTask","isEditorEffectSelected");
                        EditorEffectSelected (resize);
                    } else if (effectFilterDetails!!.isEditorFilterSelected) {
                        Log.d("FinalTask","isEditorFilterSelected");
                        EditorFilterSelected (resize);
                    } else {
                        // If result survived an earlier fetch on this instance, the filter string
                        // is applied on top of it rather than on resize.
                        if (effectFilterDetails!!.getFilterString() != null) {
                            if (result == null) {
                                result = resize
                            }
                            val filterString = effectFilterDetails!!.getFilterString()
                            result = CGENativeLibrary.filterImage_MultipleEffects(result, filterString, 1.0f)
                            Log.d("FinalTask","EffectTask editor seq");
                        }
                        if (result == null) {
                            result = resize
                        }
                        GlobalScope.launch {
                            withContext(Dispatchers.IO) {
                                bitmapFetcher!!.onFinalBitmapLoaded(result)
                                if (ExportDetails.getInstance().getFragment_title() == "EditorFragment") {
                                    RemoveDialog();
                                }
                            }
                        }

                        Log.d("FinalTask","not filter not effect");
                    }
                    Log.d("FinalTask","EditorFragment");
                }
            }
        }

        override fun doInBackground(vararg voids: Void?): Void? {
            return null
        }

        /**
         * Loads the source image. For an export it fills resize, either resampled from
         * originalImage or taken at full size from the cache or a file URI. Otherwise it fills
         * bitmap, and only when the constructor got none.
         */
        override fun IO_OPerations() {
            super.IO_OPerations()
            if (isFinalBitmapCalled == true) {
                Log.d("FinalTask","FinalTaskCAlled");
                // A resolution other than "Regular" with no bitmap cached under the current cache
                // name means originalImage is resampled instead of reusing the cached original. The
                // target is 1.5 times the export target length, truncated by toInt, so 2000 gives
                // 3000 and 1001 gives 1501.
                if (ExportDetails.getInstance().getRes() !="Regular"
                    && bitmapCache!=null
                    && bitmapCache!!.getCacheBitmap(ExportDetails.getInstance().getCache_name())==null) {

                    // setOriginal_image(true) comes after the resize, so an IOException skips it.
                    try {
                        resize = Resizer(mContext)
                            .setTargetLength((ExportDetails.getInstance().getTargetLength()*1.5f).toInt())
                            .setSourceImage(originalImage).getResizedBitmap()
                        effectFetcher!!.setOriginal_image(true);
                        Log.d("FinalTask res", ExportDetails.getInstance().getRes());
                        Log.d("FinalTask Bitmap width", "${resize!!.getWidth()}");
                        Log.d("FinalTask Bitmap height", "${resize!!.getHeight()}");
                    } catch (e:IOException) {
                        // The exception is only printed. resize keeps its prior value, usually
                        // null, and the export paths receive that as their source.
                        e.printStackTrace()
                    }
                }
                else {
                    Log.d("FinalTask res", "False");
                    // Source order is the cached ORIGINAL_IMAGE, then the ExportDetails file URI,
                    // then Constants.FILE_URI. A decoded file is cached under ORIGINAL_IMAGE, so
                    // the next call takes the first branch.
                    if ((bitmapCache!=null && bitmapCache!!.getCacheBitmap(Constants.ORIGINAL_IMAGE) != null)) {
                        resize = bitmapCache!!.getCacheBitmap(Constants.ORIGINAL_IMAGE)
                    }
                    else if (ExportDetails.getInstance().getFileUri() != null) {
                        resize = BitmapFactory.decodeFile(
                            ImageFilePath.getPath(mContext, ExportDetails.getInstance().getFileUri())
                        )
                        if (bitmapCache!=null && resize != null) bitmapCache!!.addBitmapToCache(Constants.ORIGINAL_IMAGE, resize)
                    }
                    else if (Constants.FILE_URI != null) {
                        resize = BitmapFactory.decodeFile(
                            ImageFilePath.getPath(mContext, Constants.FILE_URI)
                        )
                        if (bitmapCache!=null && resize != null) {
                            bitmapCache!!.addBitmapToCache(Constants.ORIGINAL_IMAGE, resize)
                        }                        }

                    // If no source produced a bitmap, resize is null and resize!! here throws
                    // NullPointerException. For example, a URI whose file cannot be decoded makes
                    // decodeFile return null.
                    Log.d("FinalTask Bitmap width", "${resize!!.getWidth()}");
                    Log.d("FinalTask Bitmap height", "${resize!!.getHeight()}");
                }
            }

            else {
                // Only a missing bitmap is loaded, and one passed to the constructor is used as
                // is. Fallback order is cached ORIGINAL_IMAGE, PhotoActivity.bitmap,
                // effectFilterDetails.imagePath parsed as a URI, then Constants.FILE_URI. If all
                // of them fail, bitmap stays null.
                if (bitmap == null) {
                    Log.d("EffectFilterBitFetcher", "EffectTask bitmap null")
                    if (bitmapCache != null && bitmapCache!!.getCacheBitmap(Constants.ORIGINAL_IMAGE) != null) {
                        Log.d("EffectFilterTask", "EffectTask from cache")
                        // A cache hit is also written to PhotoActivity.bitmap.
                        bitmap = bitmapCache!!.getCacheBitmap(Constants.ORIGINAL_IMAGE)
                        PhotoActivity.bitmap = bitmap
                    } else {
                        if (PhotoActivity.bitmap != null) {
                            bitmap = PhotoActivity.bitmap
                        } else if (effectFilterDetails != null && effectFilterDetails!!.imagePath != null) {
                            Log.d("EffectFilterTask", "EffectTask effect 4")
                            Log.d("FilterFragment call", "bitmap 44")
                            // Decoded files are cached under ORIGINAL_IMAGE, so later fetchers
                            // take the cache branch. A hit on PhotoActivity.bitmap is not added to
                            // the cache here.
                            bitmap = BitmapFactory.decodeFile(
                                ImageFilePath.getPath(
                                    mContext,
                                    Uri.parse(
                                        effectFilterDetails!!.imagePath
                                    )
                                )
                            )
                            if (bitmapCache != null && bitmap != null) bitmapCache!!.addBitmapToCache(
                                Constants.ORIGINAL_IMAGE,
                                bitmap
                            )
                        } else {
                            Log.d("EffectFilterTask", "EffectTask effect 4")
                            if (Constants.FILE_URI != null) {
                                bitmap = BitmapFactory.decodeFile(
                                    ImageFilePath.getPath(
                                        mContext,
                                        Constants.FILE_URI
                                    )
                                )
                                if (bitmapCache != null && bitmap != null) bitmapCache!!.addBitmapToCache(
                                    Constants.ORIGINAL_IMAGE,
                                    bitmap
                                )
                            }
                        }
                    }
                } else {
                    Log.d("EffectFilterBitFetcher", "EffectTask bitmap not null")
                }
            }
        }

        /**
         * Runs the named effect on a mutable copy of source, so source itself is not altered.
         * Without effectName or source nothing happens. The callback only stores into result: it
         * neither calls onFinalBitmapLoaded nor removes the dialog.
         */
        fun EffectSelected(source: Bitmap?) {

            if (effectName != null) {
                Log.d("EffectFilterTask", "EffectTask effect 1")
                if (source != null) {
                    effectFetcher!!.getEffect(effectName!!, source!!.copy(source!!.config, true)
                    , object : AsyncTaskListener {
                        override fun onEffectFetched(bitmap: Bitmap) {
                            Log.d("EffectFilterTask", "EffectTask effect 2")
                            // A filter constant is applied through CGENativeLibrary at intensity
                            // 1.0, and the output is converted to RGB_565, which uses 2 bytes per
                            // pixel instead of the 4 of ARGB_8888. Otherwise a GPUImage filter is
                            // used. With neither, result is left unchanged.
                            if (effectFilterDetails!!.getFilterConstant()!=null) {
                                result = CGENativeLibrary.filterImage_MultipleEffects(
                                    bitmap,
                                    effectFilterDetails!!.getFilterConstant(),
                                    1.0f
                                )
                                result = Utils.convert(
                                    result,
                                    Bitmap.Config.RGB_565
                                )
                            } else if (effectFilterDetails!!.getFilter()!=null) {
                                gpuImage!!.setImage(source)
                                gpuImage!!.setFilter(effectFilterDetails!!.getFilter().getFilter())
                                result = gpuImage!!.getBitmapWithFilterApplied()
                            }
                        }
                    }
                    )                }
            }
        }


        /**
         * Without a selected filter the result, or else bitmap, is delivered unfiltered. An
         * existing result is filtered further rather than replaced by bitmap.
         */
        fun FilterOnlySelected(bitmap: Bitmap?) {
            // The parameter bitmap shadows the outer field, so every bitmap in this method is the
            // argument, which is resize on the export path.
            if (effectFilterDetails!!.isFilterSelected()) {
                if (result == null) {
                    result = bitmap
                    Log.d("EffectFilterTask", "bitmap filter null")
                }

                // The copy is made mutable and converted to ARGB_8888 before the native filter,
                // and the output is converted back to RGB_565.
                if (effectFilterDetails!!.getFilterConstant()!=null) {
                    result = CGENativeLibrary.filterImage_MultipleEffects(
                        Utils.convert(
                            result!!.copy(result!!.config, true),
                            Bitmap.Config.ARGB_8888
                        ), effectFilterDetails!!.getFilterConstant(), 1.0f
                    )
                    result = Utils.convert(result, Bitmap.Config.RGB_565)
                } else if (effectFilterDetails!!.getFilter()!=null) {
                    gpuImage!!.setImage(result)
                    gpuImage!!.setFilter(effectFilterDetails!!.getFilter().getFilter())
                    result = gpuImage!!.getBitmapWithFilterApplied()
                }
                // Delivery and dialog removal happen in the same IO coroutine, delivery first.
                GlobalScope.launch {
                    withContext(Dispatchers.IO) {
                        PhotoActivity.fetch_saved_bitmap = false
                        bitmapFetcher!!.onFinalBitmapLoaded(result)
                        PhotoActivity.ShowMessage("FilterFragmentResume", "resume fetcher")
                        RemoveDialog()
                    }
                }
            } else {
                // With no filter selected, result is seeded from the argument when empty. It is
                // then handed, together with this task and the outer fetcher, to the separate
                // two-argument FilterOnlySelected function.
                if (result == null) result = bitmap
                GlobalScope.launch { FilterOnlySelected(this@FetchBitmap, this@EffectFilterBitmapFetcher) }
            }
        }

        /**
         * effectName!! throws NullPointerException when no effect name was given, and a null
         * source does nothing. The effect output is filtered with the filter constant, converted
         * to RGB_565, delivered, and the dialog is removed.
         */
        fun FilterEffectSelected(source: Bitmap?) {

            if (source != null) {

                effectFetcher!!.getEffect(effectName!!, source.copy(source.config, true)
                    , object : AsyncTaskListener {
                        override fun onEffectFetched(bitmap: Bitmap?) {
                            Log.d("EffectFilterTask", "EffectTask effect 2")
                            // The effect bitmap is copied as mutable and converted to ARGB_8888
                            // before the native filter, as in FilterOnlySelected.
                            result = CGENativeLibrary.filterImage_MultipleEffects(
                                Utils.convert(
                                    bitmap!!.copy(bitmap.config, true),
                                    Bitmap.Config.ARGB_8888
                                ),
                                effectFilterDetails!!.getFilterConstant(),
                                1.0f
                            )
                            result = Utils.convert(result, Bitmap.Config.RGB_565)
                            GlobalScope.launch {
                                withContext(Dispatchers.IO) {
                                    PhotoActivity.fetch_saved_bitmap = false
                                    bitmapFetcher!!.onFinalBitmapLoaded(result)
                                    PhotoActivity.ShowMessage("FilterFragmentResume", "resume fetcher")
                                    RemoveDialog()
                                }
                            }

                        }
                    })
            }
        }

        /**
         * Like EffectSelected, this only stores into result. The filter is applied on top of the
         * effect only when both isEffecttofilter and isFilterSelected are set: for example,
         * isFilterSelected alone yields the raw effect bitmap.
         */
        fun EditorEffectSelected(source: Bitmap?) {
            if (effectName != null) {
                Log.d("EditorFragment", "EffectTask effect 1")
                if (source != null) {
                    effectFetcher!!.getEffect(effectName!!, source.copy(source.config, true)
                        , object : AsyncTaskListener {
                            override fun onEffectFetched(bitmap: Bitmap) {
                                if (effectFilterDetails!!.isEffecttofilter && effectFilterDetails!!.isFilterSelected) {
                                    if (effectFilterDetails!!.getFilterConstant()!=null) {
                                        result = CGENativeLibrary.filterImage_MultipleEffects(
                                            Utils.convert(
                                                bitmap.copy(bitmap.config, true),
                                                Bitmap.Config.ARGB_8888
                                            ),
                                            effectFilterDetails!!.getFilterConstant(),
                                            1.0f
                                        )
                                        result = Utils.convert(result, Bitmap.Config.RGB_565)

                                    } else if (effectFilterDetails!!.getFilter()!=null) {
                                        gpuImage!!.setImage(bitmap)
                                        gpuImage!!.setFilter(effectFilterDetails!!.getFilter().getFilter())
                                        result = gpuImage!!.getBitmapWithFilterApplied()
                                    }
                                } else {
                                    result = bitmap
                                    Log.d("EditorFragment", "result updated")
                                }
                            }
                        }
                    )
                }
            }
        }

        /**
         * Has two routes. With an effect carried into the filter and an effect selected, the
         * effect runs, its output is filtered, and the work continues in
         * editorFilterSelectedFetch. Otherwise, and only with isFilterSelected, the filter and
         * then the filter string are applied to result or source and the outcome is delivered.
         * With isFilterSelected false, nothing happens.
         */
        fun EditorFilterSelected(source: Bitmap?) {
            if (effectFilterDetails!!.isEffecttofilter && effectFilterDetails!!.isEffectSelected) {
                Log.d("EditorFragment", "isEffecttoFilter isEffectSelected")
                if (source != null) {
                    effectFetcher!!.getEffect(effectName!!, source.copy(source.config, true)
                        , object : AsyncTaskListener {
                            override fun onEffectFetched(bitmap: Bitmap) {
                                if (effectFilterDetails!!.getFilterConstant()!=null) {
                                    result = CGENativeLibrary.filterImage_MultipleEffects(
                                        Utils.convert(
                                            bitmap.copy(bitmap.config, true),
                                            Bitmap.Config.ARGB_8888
                                        ),
                                        effectFilterDetails!!.getFilterConstant(),
                                        1.0f
                                    )
                                    result = Utils.convert(result, Bitmap.Config.RGB_565)
                                } else if (effectFilterDetails!!.getFilter()!=null) {
                                    gpuImage!!.setImage(bitmap)
                                    gpuImage!!.setFilter(effectFilterDetails!!.getFilter().getFilter())
                                    result = gpuImage!!.getBitmapWithFilterApplied()
                                }
                                // Runs after result has been set, passing this task and the outer
                                // fetcher to editorFilterSelectedFetch.
                                GlobalScope.launch { editorFilterSelectedFetch(this@FetchBitmap, this@EffectFilterBitmapFetcher) }
                            }
                        })
                }
            } else {
                Log.d("EditorFragment", "Original Bitmap Filter Selected")
                if (effectFilterDetails!!.isFilterSelected()) {
                    if (result == null) {
                        result = source
                        Log.d("EditorFragment", "bitmap filter null")
                    }
                    if (effectFilterDetails!!.getFilterConstant()!=null) {
                        result = CGENativeLibrary.filterImage_MultipleEffects(
                            Utils.convert(
                                result!!.copy(result!!.config, true),
                                Bitmap.Config.ARGB_8888
                            ), effectFilterDetails!!.getFilterConstant(), 1.0f
                        )
                        result = Utils.convert(result, Bitmap.Config.RGB_565)
                    } else if (effectFilterDetails!!.getFilter()!=null) {
                        gpuImage!!.setImage(result)
                        gpuImage!!.setFilter(effectFilterDetails!!.getFilter().getFilter())
                        result = gpuImage!!.getBitmapWithFilterApplied()
                    }
                    // The filter string runs after the filter, so the two stack. When both a
                    // filter constant and a filter string are set, the same result goes through
                    // two native filter passes.
                    if (effectFilterDetails!!.getFilterString() != null) {
                        if (result == null) {
                            result = source
                        }
                        val filterString = effectFilterDetails!!.getFilterString()
                        result = CGENativeLibrary.filterImage_MultipleEffects(result, filterString, 1.0f)
                        Log.d("EditorFragment", "EffectTask editor seq")
                    }
                    if (result == null) {
                        result = source
                    }

                    GlobalScope.launch {
                        withContext(Dispatchers.IO) {
                            PhotoActivity.fetch_saved_bitmap = false
                            bitmapFetcher!!.onFinalBitmapLoaded(result)
                            PhotoActivity.ShowMessage("EditorFragmentResume", "resume fetcher")
                            RemoveDialog()
                        }
                    }
                }
            }

        }


        /**
         * A separate task that passes the outer result to its own BitmapFetcher after dismissing
         * the shared dialog. Its bitmapFetcher field shadows the outer one and has a different
         * type.
         */
        inner class FetchBitmapByType(bitmapFetch: BitmapFetcher?) : EffectAsyncTask<Void?, Void?, Bitmap?>() {
            var bitmapFetcher: BitmapFetcher? = null
            override fun onPreExecute() {
                super.onPreExecute()
                // Dismisses the dialog only when it is showing and not already being removed.
                if (CustomDialogs.GetDialog()!=null && CustomDialogs.GetDialog()!!.isShowing() && !CustomDialogs.isRemoving()) CustomDialogs.dismissDialog()
            }

            override fun doInBackground(vararg params: Void?): Bitmap? {
                return result
            }

            override fun onPostExecute(bitmapResult: Bitmap?) {
                super.onPostExecute(bitmapResult)
                // For an export, original-image mode on the effect fetcher is switched off again
                // before delivery. effectFetcher!! throws when details had none.
                if (type == "FinalBitmap")  {
                    Log.d("FetchBitmapTask"," post isFinalBitmap")
                    effectFetcher!!.setOriginal_image(false)
                }
                // Delivers the outer result as read at this moment, not bitmapResult, so the
                // listener gets any change made to result after doInBackground.
                bitmapFetcher!!.onFinalBitmapLoaded(result)
            }

            /**
             * Property initializers and init blocks run in declaration order. This block follows
             * the bitmapFetcher declaration, so the null initializer runs first and the argument
             * then sticks. If the block were moved above the declaration, the argument would be
             * overwritten with null.
             */
            init {
                this.bitmapFetcher = bitmapFetch
            }
        }
    }
}
