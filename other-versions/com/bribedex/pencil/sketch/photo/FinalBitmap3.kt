package com.bribedex.pencil.sketch.photo

import android.util.Log
import listeners.BitmapFetcher

suspend fun FinalBitmap3(bitmap:EffectFilterBitmapFetcher.FetchBitmap,fetcher:EffectFilterBitmapFetcher)
{
    Log.d("FinalTask","final call last")
   // Null bitmapFetcher throws NullPointerException; a non-BitmapFetcher value throws
   // ClassCastException.
   fetcher.bitmapFetcher!!.let {
        bitmap.FetchBitmapByType(it as BitmapFetcher)
    }.execute()

}
