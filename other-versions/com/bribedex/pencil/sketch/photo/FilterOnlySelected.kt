package com.bribedex.pencil.sketch.photo

suspend fun FilterOnlySelected(bitmap:EffectFilterBitmapFetcher.FetchBitmap,fetcher:EffectFilterBitmapFetcher)
{

    // Throws NullPointerException if bitmapFetcher is null.
    fetcher.bitmapFetcher!!.let {
        bitmap.FetchBitmapByType(it)
    }.execute()

}
