/*
 * Writes a bitmap as a JPEG into the shared Pictures/pencil_photo_sketch folder through MediaStore
 * and reports the result with a toast. The name from getQR_imageName goes to checkFileExist before
 * a new media entry is inserted and opened for writing.
 */
package com.bribedex.pencil.sketch.photo

import android.content.ContentValues
import android.content.Context
import android.graphics.Bitmap
import android.os.Environment
import android.provider.MediaStore
import android.widget.Toast
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.launch
import java.io.File
import java.io.OutputStream
import java.util.Objects

internal suspend fun EditingActivity.saveOnQR(finalBitmap: Bitmap?, context: Context) {
    val fileOutputStream: OutputStream?

    getQR_imageName()?.let { checkFileExist(it) }

    val contentResolver = contentResolver
    val contentValues = ContentValues()
    contentValues.put(MediaStore.MediaColumns.DISPLAY_NAME, getQR_imageName())
    contentValues.put(MediaStore.MediaColumns.MIME_TYPE, "image/jpeg")
    contentValues.put(
        MediaStore.MediaColumns.RELATIVE_PATH,
        Environment.DIRECTORY_PICTURES + File.separator + "pencil_photo_sketch"
    )
    // Insert creates the media entry; requireNonNull throws if the resolver returns null instead
    // of a URI.
    val imageUri = Objects.requireNonNull(contentResolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, contentValues))
    fileOutputStream = contentResolver.openOutputStream(imageUri!!)!!

    if (finalBitmap != null) {
        // Quality 100 is the highest JPEG setting.
        finalBitmap.compress(Bitmap.CompressFormat.JPEG,100,fileOutputStream)
        Objects.requireNonNull(fileOutputStream)

        // MainScope shows the toast on the main thread, whichever dispatcher runs this function.
        MainScope().launch {
            Toast.makeText(context, "Image Saved Successfully", Toast.LENGTH_SHORT).show()
        }

    } else {
        MainScope().launch {
            Toast.makeText(
                context,
                "Sorry for your inconvenience but image can't be save due to some technical error",
                Toast.LENGTH_SHORT
            ).show()
        }
    }
    // Reached after either branch, so the opened stream is closed in both cases.
    fileOutputStream.close()
}
