/*
 * Logs a debug message, then wraps the fetcher's bitmapFetcher in a FetchBitmapByType and calls
 * its execute.
 */
package com.bribedex.pencil.sketch.photo

import android.util.Log

/**
 * Throws NullPointerException when bitmapFetcher is null.
 */
suspend fun editorFilterSelectedFetch(fetchBitmap: EffectFilterBitmapFetcher.FetchBitmap, fetcher: EffectFilterBitmapFetcher):Unit{
    Log.d("EditorFragment", "final call last");
    fetchBitmap.FetchBitmapByType(fetcher.bitmapFetcher!!).execute();
}
