/*
 * Passes a bitmap from the Coil cache manager to the result lambda, and falls back on a null load.
 */
package helper

import android.graphics.Bitmap
import android.util.Log
import util.CoilBitmapCacheManager

internal class CachedBitmapCallback(
    private val onResultBitmap: (Bitmap) -> Unit,
    private val cacheKey: String,
) : CoilBitmapCacheManager.BitmapCallback {
    override fun onBitmapLoaded(bitmap: Bitmap?) {
        Log.d("EffectFetcher", "Bitmap loaded from cache")
        if (bitmap == null) {
            onResultBitmap(EffectHandler.originalBitmap!!)
            // Evicts the key after a null load, once the fallback bitmap has been delivered.
            CoilBitmapCacheManager.removeBitmapFromCache(cacheKey)
        } else {
            onResultBitmap(bitmap)
        }
    }
}
