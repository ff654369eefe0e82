package com.bribedex.pencil.sketch.photo

/**
 * Throws NullPointerException when bitmapFetcher is null.
 */
suspend fun effectSelectedFetch(fetchBitmap: EffectFilterBitmapFetcher.FetchBitmap,effectFetcher: EffectFilterBitmapFetcher):Unit{
    fetchBitmap.FetchBitmapByType(effectFetcher.bitmapFetcher!!).execute();
}
