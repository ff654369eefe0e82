/*
 * Saves a bitmap as a JPEG and opens the system share chooser for it. shareImage rejects a null
 * bitmap with a toast, names the file from the current time, and picks a path by API level. On Q
 * and later the image is inserted into MediaStore under Pictures; below Q it is written to a cache
 * subfolder and exposed through a FileProvider. Both paths do the disk work on an IO coroutine and
 * switch to the main thread to start the share or show an error toast. launchShareIntent logs an
 * analytics event before showing the chooser.
 */
package helper

import android.content.ContentValues
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.os.Environment
import android.provider.MediaStore
import android.widget.Toast
import androidx.annotation.RequiresApi
import androidx.core.content.FileProvider
import java.io.File
import java.io.FileOutputStream
import java.io.IOException
import java.io.OutputStream
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import util.FireBaseHelper

object ImageSharer {

    fun shareImage(context: Context, bitmap: Bitmap?) {
        if (bitmap == null) {
            Toast.makeText(context, "Nothing to share. Please try again.", Toast.LENGTH_SHORT).show()
            return
        }

        // The millisecond timestamp gives each share its own file name unless two calls land in
        // the same millisecond.
        val imageName = "image_share_${System.currentTimeMillis()}.jpg"

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            shareScoped(context, bitmap, imageName)
        } else {
            shareLegacy(context, bitmap, imageName)
        }
    }

    @RequiresApi(Build.VERSION_CODES.Q)
    private fun shareScoped(context: Context, bitmap: Bitmap, imageName: String) {
        // This block runs off the main thread, so the toast and startActivity below are wrapped in
        // withContext(Dispatchers.Main).
        CoroutineScope(Dispatchers.IO).launch {
            val resolver = context.contentResolver
            var imageUri: Uri? = null
            var outputStream: OutputStream? = null
            try {
                val contentValues = ContentValues().apply {
                    put(MediaStore.MediaColumns.DISPLAY_NAME, imageName)
                    put(MediaStore.MediaColumns.MIME_TYPE, "image/jpeg")
                    put(MediaStore.MediaColumns.RELATIVE_PATH, Environment.DIRECTORY_PICTURES + File.separator + "pencil_photo_sketch")
                }
                // A null from insert or openOutputStream is turned into an IOException, so the
                // catch handles it like any other failure.
                imageUri = resolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, contentValues)
                    ?: throw IOException("Failed to create image entry.")

                outputStream = resolver.openOutputStream(imageUri)
                    ?: throw IOException("Failed to open output stream.")

                if (!bitmap.compress(Bitmap.CompressFormat.JPEG, 100, outputStream)) {
                    throw IOException("Failed to compress bitmap.")
                }
                outputStream.flush()

                withContext(Dispatchers.Main) {
                    launchShareIntent(context, imageUri)
                }
            } catch (e: Exception) {
                e.printStackTrace()
                // If the entry was created but writing failed, deleting it keeps an empty or
                // partial image out of the gallery.
                imageUri?.let { resolver.delete(it, null, null) }
                withContext(Dispatchers.Main) {
                    Toast.makeText(context, "Failed to share image: ${e.localizedMessage ?: "Unknown error"}", Toast.LENGTH_LONG).show()
                }
            } finally {
                // The stream closes on both success and failure, and a close error is ignored so
                // it cannot replace the result already reported.
                try { outputStream?.close() } catch (e: IOException) {}
            }
        }
    }

    private fun shareLegacy(context: Context, bitmap: Bitmap, imageName: String) {
        CoroutineScope(Dispatchers.IO).launch {
            try {
                // The FileProvider with authority packageName.provider must be set up to serve
                // this cache subfolder, or getUriForFile throws and the catch shows a toast.
                val cacheDir = File(context.cacheDir, "shared_images")
                if (!cacheDir.exists()) {
                    cacheDir.mkdirs()
                }
                val imageFile = File(cacheDir, imageName)

                FileOutputStream(imageFile).use { outputStream ->
                    bitmap.compress(Bitmap.CompressFormat.JPEG, 100, outputStream)
                    outputStream.flush()
                }

                val imageUri = FileProvider.getUriForFile(
                    context,
                    "${context.packageName}.provider",
                    imageFile
                )

                withContext(Dispatchers.Main) {
                    launchShareIntent(context, imageUri!!)
                }
            } catch (e: Exception) {
                e.printStackTrace()
                withContext(Dispatchers.Main) {
                    Toast.makeText(context, "Failed to share image: ${e.message}", Toast.LENGTH_LONG).show()
                }
            }
        }
    }

    private fun launchShareIntent(context: Context, imageUri: Uri) {
        val shareIntent = Intent(Intent.ACTION_SEND).apply {
            type = "image/jpeg"
            putExtra(Intent.EXTRA_STREAM, imageUri)
            // This flag lets the receiving app read the content URI without holding a storage
            // permission of its own.
            addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
        }
        val bundle = Bundle()
        bundle.putString("image_share", "Share_Image")
        FireBaseHelper.getInstance().LogEvent("Image_Analytics", bundle)

        context.startActivity(Intent.createChooser(shareIntent, "Share Image"))
    }
}
