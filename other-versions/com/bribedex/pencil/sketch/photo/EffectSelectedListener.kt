/*
 * Handles the end of the effect task. The returned bitmap is stored on the shared fetcher,
 * reported to its bitmapFetcher and converted to ARGB_8888. For each "adjust" step in the effect
 * sequence, it is blended with the source bitmap held in bitmapRef, using the exported adjust
 * value. The next fetch then starts in a coroutine.
 */
package com.bribedex.pencil.sketch.photo

import android.graphics.Bitmap
import android.util.Log

import helper.ExportDetails

import kotlin.jvm.internal.Ref

import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

import listeners.CustomAsyncListener

import util.Utils

class EffectSelectedListener(var fetcher: EffectFilterBitmapFetcher,var bitmapRef: Ref.ObjectRef<Bitmap>,var fetchBitmap: EffectFilterBitmapFetcher.FetchBitmap):CustomAsyncListener(){
    override fun onPostTaskExecute(taskResult: Any) {
        super.onPostTaskExecute(taskResult)
        Log.d("EffectFilterTask", "Effect Bitmap Get");
        fetcher.result = taskResult as Bitmap?;
        // The listener gets the result before conversion and blending, so this call never passes
        // it the adjusted bitmap.
        fetcher.bitmapFetcher!!.onEffectBitmapLoaded(fetcher.result);
        fetcher.result = Utils.convert(fetcher.result, Bitmap.Config.ARGB_8888);
        for (i in 0 until fetcher.effectFilterDetails!!.sequence.size) {
            if (fetcher.effectFilterDetails!!.sequence[i] == "adjust") {
                if (fetcher.result != null) {
                    // Blend the source bitmap (matched to the result's size) with the effect result
                    if (bitmapRef.element!!.width != fetcher.result!!.width || bitmapRef.element!!.height != fetcher.result!!.height)
                        // The scaled bitmap is written back into bitmapRef, so the caller's
                        // reference now holds the resized source. For example, a 1000x800 source
                        // and a 500x400 result leave a 500x400 source.
                        bitmapRef.element = Bitmap.createScaledBitmap(bitmapRef.element!!, fetcher.result!!.width, fetcher.result!!.height, true);
                    org.opencv.android.Utils.bitmapToMat(bitmapRef.element!!.copy(bitmapRef.element!!.config, true), fetcher.original);
                    org.opencv.android.Utils.bitmapToMat(fetcher.result!!.copy(fetcher.result!!.config, true), fetcher.filtered);
                    fetcher.result = bitmapRef.element!!.copy(bitmapRef.element!!.config, true);
                    fetcher.result = Utils.blendBitmaps(fetcher.original, fetcher.filtered, fetcher.finalmat, fetcher.result, ExportDetails.getInstance().adjustValue);
                    Log.d("EffectFilterTask", "EffectTask adjust seq")
                }

            }
        }
        // The fetch runs without blocking, and the log check below does not wait for it.
        GlobalScope.launch {
            effectSelectedFetch(fetchBitmap,fetcher);

        }
        if (PhotoActivity.effectFilterbitmap != null)
            Log.d("EffectFilterTask", "effect bitmap not null")
        else
            Log.d("EffectFilterTask", "null")
    }
}
