/*
 * Handles the end of the filter-and-effect task. The returned bitmap is stored on the shared
 * fetcher, converted to ARGB_8888, then walked through the sequence steps: "adjust" blends it with
 * the source bitmap, and "filter" applies the selected filter. The bitmapFetcher is told of the
 * current result after every step, and a coroutine then starts the next fetch.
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

class FilterEffectSelectedListener(var fetcher: EffectFilterBitmapFetcher, var bitmapRef: Ref.ObjectRef<Bitmap>, var fetchBitmap: EffectFilterBitmapFetcher.FetchBitmap): CustomAsyncListener(){
    override fun onPostTaskExecute(taskResult: Any) {
        super.onPostTaskExecute(taskResult)
        Log.d("EffectFilterTask", "Effect Bitmap Get");
        fetcher.result = taskResult as Bitmap?;
        fetcher.result = Utils.convert(fetcher.result, Bitmap.Config.ARGB_8888);
        // The bound comes from effectFilterDetails.sequence while the filter check reads
        // fetcher.sequence, so fetcher.sequence needs at least as many entries.
        for (i in 0 until fetcher.effectFilterDetails!!.sequence.size) {
            if (fetcher.effectFilterDetails!!.sequence[i] == "adjust") {
                if (fetcher.result != null) {
                    // Blend the source bitmap (matched to the result's size) with the effect result
                    if (bitmapRef.element!!.width != fetcher.result!!.width || bitmapRef.element!!.height != fetcher.result!!.height)
                        // Resizing replaces the caller's source in bitmapRef, so later steps and
                        // callers use the scaled copy.
                        bitmapRef.element = Bitmap.createScaledBitmap(bitmapRef.element!!, fetcher.result!!.width, fetcher.result!!.height, true);
                    org.opencv.android.Utils.bitmapToMat(bitmapRef.element!!.copy(bitmapRef.element!!.config, true), fetcher.original);
                    org.opencv.android.Utils.bitmapToMat(fetcher.result!!.copy(fetcher.result!!.config, true), fetcher.filtered);
                    fetcher.result = bitmapRef.element!!.copy(bitmapRef.element!!.config, true);
                    fetcher.result = Utils.blendBitmaps(fetcher.original, fetcher.filtered, fetcher.finalmat, fetcher.result, ExportDetails.getInstance().adjustValue);
                    Log.d("EffectFilterTask", "EffectTask adjust seq")
                }

            }
            // Called once per sequence entry, including entries that change nothing, with the
            // result as it stands at that point.
            fetcher.bitmapFetcher!!.onEffectBitmapLoaded(fetcher.result);
            if (fetcher.sequence[i] == "filter") {
                if (fetcher.effectFilterDetails!!.isFilterSelected) {
                    if (fetcher.result == null) {
                        // With no effect result, the filter is applied to the source bitmap
                        // itself.
                        fetcher.result = bitmapRef.element
                        Log.d("EffectFilterTask", "bitmap filter null")
                    }
                    if (fetcher.effectFilterDetails!!.filterConstant != null) {
                        // Filters an ARGB_8888 copy at intensity 1f, then stores the output as
                        // RGB_565.
                        fetcher.result = CGENativeLibrary.filterImage_MultipleEffects(Utils.convert(fetcher.result!!.copy(fetcher.result!!.config, true), Bitmap.Config.ARGB_8888), fetcher.effectFilterDetails!!.filterConstant, 1f);
                        fetcher.result = Utils.convert(fetcher.result, Bitmap.Config.RGB_565);
                    } else if (fetcher.effectFilterDetails!!.filter != null) {
                        // Used only when no filter constant is set; the GPUImage filter renders
                        // the current result.
                        fetcher.gpuImage!!.setImage(fetcher.result);
                        fetcher.gpuImage!!.setFilter(fetcher.effectFilterDetails!!.filter.filter);
                        fetcher.result = fetcher.gpuImage!!.bitmapWithFilterApplied;
                    }

                }
                Log.d("EffectFilterTask", "EffectFilter")
            }

        }
        // Launched without waiting, so the log check below may run before the fetch finishes.
        GlobalScope.launch {
            filterEffectSelectedFetch(fetchBitmap,fetcher);
        }
        if (PhotoActivity.effectFilterbitmap != null)
            Log.d("EffectFilterTask", "effect bitmap not null")
        else
            Log.d("EffectFilterTask", "null")
    }
}
