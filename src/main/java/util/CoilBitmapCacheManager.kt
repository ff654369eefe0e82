/*
 * Caches bitmaps under string keys in two places: the Coil image loader's memory cache and PNG
 * files in the app cache directory named after the key. init must run before anything else,
 * because every other method reads the lateinit context and loader it sets. Saving writes both
 * places, then enqueues a Coil request on the file under the same key. Loading runs a Coil request
 * on that file with the key as both cache keys, and a callback form and a suspend wrapper pass
 * that result through coroutines. Cleanup deletes PNG files first by age, then oldest-first by
 * total size.
 */
package util

import android.content.Context
import android.graphics.Bitmap
import android.graphics.drawable.BitmapDrawable
import android.util.Log

import coil.ImageLoader
import coil.memory.MemoryCache
import coil.request.ImageRequest
import coil.request.SuccessResult

import java.io.File

import kotlin.io.use

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.suspendCancellableCoroutine
import kotlinx.coroutines.withContext

object CoilBitmapCacheManager {
    private const val TAG = "CoilBitmapCacheManager"
    /**
     * Reading either lateinit field before init throws UninitializedPropertyAccessException.
     */
    private lateinit var appContext: Context
    private lateinit var imageLoader: ImageLoader

    interface BitmapCallback {
        fun onBitmapLoaded(bitmap: Bitmap?)
    }

    // Initialize with application context
    fun init(context: Context) {
        // The application context is kept so this long-lived object holds no Activity.
        appContext = context.applicationContext
        imageLoader = ImageLoader(appContext)
        Log.d(TAG, "Initialized with app context")
    }

    // Save bitmap to both memory and disk cache
    fun saveBitmapToCache(key: String, bitmap: Bitmap) {
        // Add to memory cache
        imageLoader.memoryCache?.set(MemoryCache.Key(key), MemoryCache.Value(bitmap))
        Log.d(TAG, "Saved bitmap to memory cache with key: $key")

        // Save to disk
        val file = getFileForKey(key)
        // use closes the stream even if compress throws; PNG is lossless, so the quality value 100
        // has no effect.
        file.outputStream().use { out ->
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out)
        }
        Log.d(TAG, "Saved bitmap to disk at: ${file.absolutePath}")

        // Preload to Coil's disk cache with explicit key
        preloadFileWithKey(file, key)
    }

    // Load cached bitmap
    suspend fun loadCachedBitmap(key: String): Bitmap? {
        // Use actual file for disk cache
        val file = getFileForKey(key)

        // Create request with file as data and explicit cache keys
        val request = ImageRequest.Builder(appContext)
            .data(file)
            .memoryCacheKey(key)
            .diskCacheKey(key)
            .allowHardware(false)  // Disable hardware bitmaps
            .build()

        // execute suspends until the request finishes; any result that is not a SuccessResult
        // falls through to the miss path.
        val result = imageLoader.execute(request)
        if (result is SuccessResult) {
            Log.d(TAG, "Loaded bitmap from cache with key memoryCache: ${result.memoryCacheKey}")
            Log.d(TAG, "Loaded bitmap from cache with key diskCache: ${result.diskCacheKey}")
            // The safe cast yields null when Coil decoded to a drawable other than BitmapDrawable.
            return (result.drawable as? BitmapDrawable)?.bitmap
        }

        Log.d(TAG, "Cache miss for key: $key")
        return null
    }

    // Load with callback
    fun loadCachedBitmapAsync(key: String, callback: BitmapCallback) {
        // Each call launches in a fresh IO scope tied to no caller, then switches to Main so the
        // callback runs on the main thread.
        CoroutineScope(Dispatchers.IO).launch {
            val bitmap = loadCachedBitmap(key)
            withContext(Dispatchers.Main) {
                callback.onBitmapLoaded(bitmap)
            }
        }
    }

    /**
     * Turns the callback form back into a suspend call, resuming with whatever bitmap, or null,
     * the callback receives.
     */
    suspend fun loadBitmapWithCallback(key: String): Bitmap? = suspendCancellableCoroutine { continuation ->
        loadCachedBitmapAsync(key, object : BitmapCallback {
            override fun onBitmapLoaded(bitmap: Bitmap?) {
                continuation.resume(bitmap, null)
            }
        })
    }

    // Check memory cache only
    fun getBitmapFromMemoryCache(key: String): Bitmap? {
        val memoryValue = imageLoader.memoryCache?.get(MemoryCache.Key(key))
        val bitmap = memoryValue?.bitmap
        Log.d(TAG, "Memory cache ${if (bitmap != null) "hit" else "miss"} for key: $key")
        return bitmap
    }

    // Check if bitmap exists in cache
    fun isBitmapCached(key: String): Boolean {
        // Check memory cache
        val inMemory = imageLoader.memoryCache?.get(MemoryCache.Key(key))?.bitmap != null
        // A memory hit returns at once and skips the disk check and log.
        if(inMemory)
            return true
        Log.d(TAG, "In Memory $inMemory for key: $key")

        // On a memory miss, the answer is only whether the key's file exists, not whether it
        // decodes.
        val file = getFileForKey(key)
        Log.d(TAG, "In Disk ${file.exists()} for key: $key")
        return file.exists()
    }

    // Remove bitmap from cache
    fun removeBitmapFromCache(key: String) {
        val bitmap = imageLoader.memoryCache?.get(MemoryCache.Key(key))?.bitmap
        if (bitmap != null) {
            imageLoader.memoryCache?.remove(MemoryCache.Key(key))
        }
        val file = getFileForKey(key)
        Log.d(TAG, "In Disk ${file.exists()} for key: $key")
        if (file.exists())
            file.delete()
    }

    // Clear memory cache
    fun clearMemory() {
        // The !! throws if the loader has no memory cache; the disk pruning that follows uses age
        // 0, so any PNG modified before the current millisecond is deleted.
        imageLoader.memoryCache!!.clear()
        CoilBitmapCacheManager.cleanUpOldCacheFiles(0, 50)
    }

    fun cleanUpOldCacheFiles(maxAgeDays: Int = 7, maxTotalSizeMB: Long = 100) {
        val cacheDir = appContext.cacheDir
        val currentTime = System.currentTimeMillis()
        // The day count is multiplied in Int, then widened by 1000L; 7 days gives 604,800,000 ms.
        val maxAgeMillis = maxAgeDays * 24 * 60 * 60 * 1000L
        // For example, 100 MB becomes 104,857,600 bytes.
        val maxCacheSize = maxTotalSizeMB * 1024 * 1024

        // Get all files
        val files = cacheDir.listFiles { file -> file.name.endsWith(".png") } ?: return

        // Delete old files first
        var deletedOldFiles = 0
        var currentTotalSize = 0L

        files.forEach { file ->
            val fileAge = currentTime - file.lastModified()
            if (fileAge > maxAgeMillis) {
                file.delete()
                deletedOldFiles++
            } else {
                currentTotalSize += file.length()
            }
        }

        Log.d(TAG, "Deleted $deletedOldFiles old cache files")

        // If still above max size, delete oldest files
        if (currentTotalSize > maxCacheSize) {
            // Files deleted in the first pass report lastModified and length as 0, so they sort
            // first and subtract nothing.
            val sortedFiles = files.sortedBy { it.lastModified() }
            var deletedForSize = 0

            for (file in sortedFiles) {
                // Deletion runs oldest-first and stops as soon as the running total fits under the
                // cap.
                if (currentTotalSize <= maxCacheSize) break
                currentTotalSize -= file.length()
                file.delete()
                deletedForSize++
            }

            Log.d(TAG, "Deleted $deletedForSize files to reduce cache size")
        }
    }
    // Helper to get file for a key
    private fun getFileForKey(key: String): File {
        // The key is used directly as the file name, so saving the same key again overwrites its
        // file.
        return File(appContext.cacheDir, "$key.png")
    }

    // Preload file to Coil's disk cache with explicit key
    private fun preloadFileWithKey(file: File, key: String) {
        val request = ImageRequest.Builder(appContext)
            .data(file)
            .memoryCacheKey(key)
            .diskCacheKey(key)
            .build()

        // enqueue returns at once, so saveBitmapToCache can finish before this load completes.
        imageLoader.enqueue(request)
        Log.d(TAG, "Preloaded file to Coil disk cache with key: $key")
    }
}
