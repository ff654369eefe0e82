package com.bribedex.pencil.sketch.photo

import listeners.BitmapFetcher

suspend fun OnPostExecute2(bitmap:EffectFilterBitmapFetcher.FetchBitmap,fetcher:EffectFilterBitmapFetcher)
{
    // Throws when bitmapFetcher is null or isn't a BitmapFetcher.
    fetcher.bitmapFetcher!!.let {
        bitmap.FetchBitmapByType(it as BitmapFetcher)
    }.execute()

}
