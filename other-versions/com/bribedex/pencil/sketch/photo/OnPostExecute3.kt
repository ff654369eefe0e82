package com.bribedex.pencil.sketch.photo

import android.util.Log
import listeners.BitmapFetcher

suspend fun OnPostExecute3(bitmap:EffectFilterBitmapFetcher.FetchBitmap,fetcher:EffectFilterBitmapFetcher)
{
    Log.d("EditorFragment","final call last")
    // Null or wrongly typed bitmapFetcher throws before execute is reached.
    fetcher.bitmapFetcher!!.let {
        bitmap.FetchBitmapByType(it as BitmapFetcher)
    }.execute()

}
