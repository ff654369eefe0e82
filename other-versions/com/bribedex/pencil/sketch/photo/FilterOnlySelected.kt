package com.bribedex.pencil.sketch.photo

import listeners.BitmapFetcher

suspend fun FilterOnlySelected(bitmap:EffectFilterBitmapFetcher.FetchBitmap,fetcher:EffectFilterBitmapFetcher)
{

    // Throws NullPointerException if bitmapFetcher is null, ClassCastException if it isn't a
    // BitmapFetcher.
    fetcher.bitmapFetcher!!.let {
        bitmap.FetchBitmapByType(it as BitmapFetcher)
    }.execute()

}
