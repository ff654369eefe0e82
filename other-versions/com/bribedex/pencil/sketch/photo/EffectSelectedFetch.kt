/*
 * Builds a FetchBitmapByType for the fetcher's bitmapFetcher and executes it.
 */
package com.bribedex.pencil.sketch.photo

suspend fun effectSelectedFetch(fetchBitmap: EffectFilterBitmapFetcher.FetchBitmap,fetcher: EffectFilterBitmapFetcher):Unit{
    fetchBitmap.FetchBitmapByType(fetcher.bitmapFetcher!!).execute();
}
