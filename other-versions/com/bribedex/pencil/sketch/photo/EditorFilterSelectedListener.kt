/*
 * Finishes an asynchronous filter task by walking the effect sequence and transforming
 * effectFetcher.result step by step, each step working on the previous one's output. An "adjust"
 * step blends the caller-shared original with the current result and reports it. A "filter" step
 * applies either a CGE filter constant or a GPUImage filter, then any CGE filter string. After the
 * loop, a FetchBitmapByType task is started in a coroutine.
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

class EditorFilterSelectedListener(
    private val effectFetcher: EffectFilterBitmapFetcher,
    private val bitmapRef: Ref.ObjectRef<Bitmap>,
    private val fetchBitmap: EffectFilterBitmapFetcher.FetchBitmap
) : CustomAsyncListener() {
    /**
     * A non-Bitmap taskResult throws ClassCastException, and effectFilterDetails and bitmapFetcher
     * are dereferenced with !!, so both must be set before this runs.
     */
    override fun onPostTaskExecute(taskResult: Any) {
        super.onPostTaskExecute(taskResult)
        Log.d("EditorFragment", "Effect Bitmap Get")
        effectFetcher.result = taskResult as Bitmap
        effectFetcher.result = Utils.convert(effectFetcher.result, Bitmap.Config.ARGB_8888)
        for (i in effectFetcher.effectFilterDetails!!.sequence.indices) {
            if (effectFetcher.effectFilterDetails!!.sequence[i] == "adjust") {
                if (effectFetcher.result != null) {
                    // The original has to match the filtered result's size before blending
                    if (bitmapRef.element!!.width != effectFetcher.result!!.width || bitmapRef.element!!.height != effectFetcher.result!!.height) {
                        // For example, a 1080x1920 original with a 540x960 result becomes a
                        // filtered 540x960 copy written back into the shared Ref.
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
                        effectFetcher.result!!.copy(
                            effectFetcher.result!!.config, true
                        ),
                        effectFetcher.filtered
                    )
                    // Result is reset to a copy of the original and passed to blendBitmaps as its
                    // target, along with both Mats, finalmat and the global adjust value; the
                    // returned bitmap replaces result.
                    effectFetcher.result = bitmapRef.element!!.copy(
                        bitmapRef.element!!.config, true
                    )
                    effectFetcher.result = Utils.blendBitmaps(
                        effectFetcher.original,
                        effectFetcher.filtered,
                        effectFetcher.finalmat,
                        effectFetcher.result,
                        ExportDetails.getInstance().adjustValue
                    )
                    Log.d("EditorFragment", "EffectTask adjust seq")
                }
                // This is called for every "adjust" entry, including when result was null and no
                // blend took place.
                effectFetcher.bitmapFetcher!!.onEffectBitmapLoaded(effectFetcher.result)
            }


            // This check reads effectFetcher.sequence at the same index i, not
            // effectFilterDetails.sequence.
            if (effectFetcher.sequence[i] == "filter" ) {

                if (effectFetcher.effectFilterDetails!!.isFilterSelected) {

                    // If no earlier step produced a result, filtering starts from the shared
                    // original.
                    if(effectFetcher.result == null) {
                        effectFetcher.result = bitmapRef.element
                        Log.d("EditorFragment","bitmap filter null" )
                    }

                // A filter constant wins over a GPUImage filter. Its input is an ARGB_8888 copy
                // and its output is converted to RGB_565, so a following filter string receives an
                // RGB_565 bitmap.
                if (effectFetcher.effectFilterDetails!!.filterConstant != null) {
                    val inputbtm = Utils.convert(
                        effectFetcher.result!!.copy(
                            effectFetcher.result!!.config,
                            true
                        ), Bitmap.Config.ARGB_8888
                    )
                    effectFetcher.result = CGENativeLibrary.filterImage_MultipleEffects(
                        inputbtm,
                        effectFetcher.effectFilterDetails!!.filterConstant, 1.0f
                    )
                    effectFetcher.result = Utils.convert(
                        effectFetcher.result,
                        Bitmap.Config.RGB_565
                    )
                }

                else if (effectFetcher.effectFilterDetails!!.filter != null) {
                        // GPUImage renders the current result with the selected filter and returns
                        // a new bitmap.
                        effectFetcher.gpuImage!!.setImage(effectFetcher.result)
                        effectFetcher.gpuImage!!.setFilter(effectFetcher.effectFilterDetails!!.filter.filter)
                        effectFetcher.result = effectFetcher.gpuImage!!.bitmapWithFilterApplied
                    }
                }
                Log.d("EditorFragment", "EffectFilter")

                // The filter string is applied at full intensity 1.0f on every "filter" step, even
                // when isFilterSelected is false.
                if (effectFetcher.effectFilterDetails!!.filterString != null) {
                        if (effectFetcher.result == null) {
                            effectFetcher.result = bitmapRef.element
                        }
                    effectFetcher.result =
                        CGENativeLibrary.filterImage_MultipleEffects(
                            effectFetcher.result,
                            effectFetcher.effectFilterDetails!!.filterString, 1.0f
                        )
                        Log.d(
                            "EditorFragment",
                            "EffectTask editor seq"
                        )
                    }

                }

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
