package com.bribedex.pencil.sketch.photo

import android.util.Log

suspend fun OnPostExecute3(bitmap:EffectFilterBitmapFetcher.FetchBitmap,fetcher:EffectFilterBitmapFetcher)
{
    Log.d("EditorFragment","final call last")
    // Null bitmapFetcher throws before execute is reached.
    fetcher.bitmapFetcher!!.let {
        bitmap.FetchBitmapByType(it)
    }.execute()

}
