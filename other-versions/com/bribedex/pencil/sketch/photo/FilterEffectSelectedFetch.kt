/*
 * Builds a FetchBitmapByType for the fetcher's bitmapFetcher and executes it once.
 */
package com.bribedex.pencil.sketch.photo

suspend fun filterEffectSelectedFetch(fetchBitmap: EffectFilterBitmapFetcher.FetchBitmap,fetcher: EffectFilterBitmapFetcher):Unit{
    fetchBitmap.FetchBitmapByType(fetcher.bitmapFetcher!!).execute();
}
