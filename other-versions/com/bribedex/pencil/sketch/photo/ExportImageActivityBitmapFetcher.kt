/*
 * Wraps another CustomBitmapFetcher. Each load callback runs the base handler first and then
 * forwards the bitmap to the wrapped fetcher. The original and final bitmaps are also passed to
 * the activity side.
 */
package com.bribedex.pencil.sketch.photo

import android.graphics.Bitmap
import listeners.CustomBitmapFetcher

class ExportImageActivityBitmapFetcher(private val bitmapFetcher: CustomBitmapFetcher, private val activity: ExportImageActivity) :
    CustomBitmapFetcher() {

    override fun onEffectBitmapLoaded(bitmap: Bitmap) {
        super.onEffectBitmapLoaded(bitmap)
        bitmapFetcher.onEffectBitmapLoaded(bitmap)
    }

    override fun onOriginalBitmapLoaded(bitmap: Bitmap) {
        super.onOriginalBitmapLoaded(bitmap)
        // The shared static field is set before the wrapped fetcher sees the bitmap.
        PhotoActivity.bitmap = bitmap
        bitmapFetcher.onOriginalBitmapLoaded(bitmap)
    }

    override fun onFinalBitmapLoaded(bitmap: Bitmap) {
        super.onFinalBitmapLoaded(bitmap)
        activity.setEffectBitmap(bitmap)
        bitmapFetcher.onFinalBitmapLoaded(bitmap)
        // This runs last, after the activity holds the final bitmap and the wrapped fetcher has
        // been told about it.
        activity.onFinalBitmapFetch()
    }

}
