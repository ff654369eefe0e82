/*
 * Runs bitmap's FetchBitmapByType with the fetcher's bitmapFetcher and calls execute on its
 * result.
 */
package com.bribedex.pencil.sketch.photo

suspend fun OnPostExecute2(bitmap:EffectFilterBitmapFetcher.FetchBitmap,fetcher:EffectFilterBitmapFetcher)
{
    // Throws when bitmapFetcher is null.
    fetcher.bitmapFetcher!!.let {
        bitmap.FetchBitmapByType(it)
    }.execute()

}
