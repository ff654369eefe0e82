package com.bribedex.pencil.sketch.photo

import android.util.Log

suspend fun OnPostExecute1(bitmap:EffectFilterBitmapFetcher.FetchBitmap,fetcher:EffectFilterBitmapFetcher)
{
    Log.d("FilterFragmentResume","final call last")
  // Requires bitmapFetcher to be set, otherwise this throws.
  fetcher.bitmapFetcher!!.let {
        bitmap.FetchBitmapByType(it)
    }.execute()

}
