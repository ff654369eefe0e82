package com.bribedex.pencil.sketch.photo

/**
 * Throws NullPointerException when bitmapFetcher is null.
 */
suspend fun filterEffectSelectedFetch(fetchBitmap: EffectFilterBitmapFetcher.FetchBitmap,effectFetcher: EffectFilterBitmapFetcher):Unit{
    fetchBitmap.FetchBitmapByType(effectFetcher.bitmapFetcher!!).execute();
}
