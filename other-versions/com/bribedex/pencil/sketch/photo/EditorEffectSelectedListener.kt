/*
 * Finishes an asynchronous effect task. The returned bitmap is converted to ARGB_8888 and blended
 * with the original once for each "adjust" entry in the sequence. It is then reported through
 * onEffectBitmapLoaded and, if effectFilterDetails has a filter string, run through a CGE
 * multi-effect filter. The working bitmap lives in effectFetcher.result, and the original comes
 * from a caller-shared Ref. A follow-up FetchBitmapByType task is started at the end.
 */
package com.bribedex.pencil.sketch.photo

import android.graphics.Bitmap
import android.util.Log

import helper.ExportDetails

import kotlin.jvm.internal.Ref

import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

import listeners.CustomAsyncListener

import org.wysaid.nativePort.CGENativeLibrary

import util.Utils

class EditorEffectSelectedListener(
    private val effectFetcher: EffectFilterBitmapFetcher,
    private val bitmapRef: Ref.ObjectRef<Bitmap>,
    private val fetchBitmap: EffectFilterBitmapFetcher.FetchBitmap
) : CustomAsyncListener() {
    /**
     * Casting taskResult throws ClassCastException for any non-Bitmap result, and
     * effectFilterDetails and bitmapFetcher must already be set, since both are dereferenced with
     * !!.
     */
    override fun onPostTaskExecute(taskResult: Any) {
        super.onPostTaskExecute(taskResult)
        Log.d("EditorFragment", "Effect Bitmap Get")
        effectFetcher.result = taskResult as Bitmap
        effectFetcher.result =
            Utils.convert(effectFetcher.result, Bitmap.Config.ARGB_8888)
        for (i in effectFetcher.effectFilterDetails!!.sequence.indices) {
            if (effectFetcher.effectFilterDetails!!.sequence[i] == "adjust" && effectFetcher.result != null) {
                // The original has to match the filtered result's size before blending
                if (bitmapRef.element!!.width != effectFetcher.result!!.width
                    || bitmapRef.element!!.height != effectFetcher.result!!.height
                ) {
                    // For example, a 1080x1920 original and a 540x960 result leave a 540x960
                    // filtered copy stored back into the Ref, so the caller also sees the resized
                    // original.
                    bitmapRef.element = Bitmap.createScaledBitmap(
                        bitmapRef.element!!, effectFetcher.result!!.width,
                        effectFetcher.result!!.height, true
                    )
                }
                org.opencv.android.Utils.bitmapToMat(
                    bitmapRef.element!!.copy(bitmapRef.element!!.config, true),
                    effectFetcher.original
                )
                org.opencv.android.Utils.bitmapToMat(
                    effectFetcher.result!!.copy(effectFetcher.result!!.config, true),
                    effectFetcher.filtered
                )
                // Result is reset to a copy of the resized original and handed to blendBitmaps as
                // its target, along with both Mats and the global adjust value. A second "adjust"
                // entry repeats this with the first blend's output as the filtered side.
                effectFetcher.result =
                    bitmapRef.element!!.copy(bitmapRef.element!!.config, true)
                effectFetcher.result =
                    Utils.blendBitmaps(
                        effectFetcher.original,
                        effectFetcher.filtered,
                        effectFetcher.finalmat, effectFetcher.result, ExportDetails.getInstance().adjustValue
                    )
                Log.d("EditorFragment", "EffectTask adjust seq")
            }
        }
        // Listeners get the bitmap before the filter string is applied, so they see only the
        // adjusted image.
        effectFetcher.bitmapFetcher!!.onEffectBitmapLoaded(effectFetcher.result)

        Log.d("EditorFragment", "filter string " + effectFetcher.effectFilterDetails!!.filterString)
        if (effectFetcher.effectFilterDetails!!.filterString != null) {
            if (effectFetcher.result == null) {
                effectFetcher.result = bitmapRef.element
            }
            effectFetcher.result =
                CGENativeLibrary.filterImage_MultipleEffects(
                    effectFetcher.result,
                    effectFetcher.effectFilterDetails!!.filterString, 1.0f
                )
            Log.d("EditorFragment", "EffectTask editor seq")
        }

        if (effectFetcher.result == null) {
            effectFetcher.result = bitmapRef.element
        }

        // The follow-up fetch runs in a GlobalScope coroutine, so this method returns before it
        // starts.
        GlobalScope.launch {
            Log.d("EditorFragment", "final call last")
            fetchBitmap.FetchBitmapByType(effectFetcher.bitmapFetcher!!)
                .execute()
        }
    }
}
