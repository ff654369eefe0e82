package com.bribedex.pencil.sketch.photo

import listeners.BitmapFetcher

suspend fun FinalBitmap2(bitmap:EffectFilterBitmapFetcher.FetchBitmap,fetcher:EffectFilterBitmapFetcher)
{

    // Fails fast: null throws NullPointerException, another type throws ClassCastException.
    fetcher.bitmapFetcher!!.let {
        bitmap.FetchBitmapByType(it as BitmapFetcher)
    }.execute()

}
