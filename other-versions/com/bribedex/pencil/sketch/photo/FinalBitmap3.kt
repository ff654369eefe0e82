/*
 * Logs a debug line before the null check, then runs FetchBitmapByType with the fetcher's
 * bitmapFetcher and executes the result.
 */
package com.bribedex.pencil.sketch.photo

import android.util.Log

suspend fun FinalBitmap3(bitmap:EffectFilterBitmapFetcher.FetchBitmap,fetcher:EffectFilterBitmapFetcher)
{
    Log.d("FinalTask","final call last")
   // Null bitmapFetcher throws NullPointerException.
   fetcher.bitmapFetcher!!.let {
        bitmap.FetchBitmapByType(it)
    }.execute()

}
