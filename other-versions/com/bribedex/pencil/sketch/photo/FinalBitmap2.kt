package com.bribedex.pencil.sketch.photo

suspend fun FinalBitmap2(bitmap:EffectFilterBitmapFetcher.FetchBitmap,fetcher:EffectFilterBitmapFetcher)
{

    // Fails fast: a null bitmapFetcher throws NullPointerException.
    fetcher.bitmapFetcher!!.let {
        bitmap.FetchBitmapByType(it)
    }.execute()

}
