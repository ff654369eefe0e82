/*
 * Hands the fetcher's bitmapFetcher to bitmap's FetchBitmapByType and calls execute on the result.
 */
package com.bribedex.pencil.sketch.photo

suspend fun FinalBitmap1(bitmap:EffectFilterBitmapFetcher.FetchBitmap,fetcher:EffectFilterBitmapFetcher)
{
    // A null bitmapFetcher throws here.
    fetcher.bitmapFetcher!!.let {
        bitmap.FetchBitmapByType(it)
    }.execute()
}
