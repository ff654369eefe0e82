package com.bribedex.pencil.sketch.photo

import listeners.BitmapFetcher

suspend fun FinalBitmap1(bitmap:EffectFilterBitmapFetcher.FetchBitmap,fetcher:EffectFilterBitmapFetcher)
{
    // A null bitmapFetcher throws here; execute only runs on a BitmapFetcher.
    fetcher.bitmapFetcher!!.let {
        bitmap.FetchBitmapByType(it as BitmapFetcher)
    }.execute()
}
