package com.bribedex.pencil.sketch.photo

import android.util.Log
import listeners.BitmapFetcher

suspend fun OnPostExecute1(bitmap:EffectFilterBitmapFetcher.FetchBitmap,fetcher:EffectFilterBitmapFetcher)
{
    Log.d("FilterFragmentResume","final call last")
  // Requires bitmapFetcher set to a BitmapFetcher, otherwise this throws.
  fetcher.bitmapFetcher!!.let {
        bitmap.FetchBitmapByType(it as BitmapFetcher)
    }.execute()

}
