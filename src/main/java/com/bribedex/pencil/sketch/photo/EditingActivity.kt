/*
 * Hosts the editing flow. onCreate decodes the photo at the "ImagePath" extra, clears the effect
 * cache and sets AppNavigation as content, with a purchase-error dialog drawn over it while
 * purchaseErrorDialogShow is true. Its public fields are the state the editing and export screens
 * share: photo, the chosen effectName and its effectBitmap. screenChange is lateinit, so it must
 * be assigned before any screen calls it. newQR_imageName stamps a save name from the clock, and
 * checkFileExist deletes MediaStore images already stored under a given name.
 */
package com.bribedex.pencil.sketch.photo

import android.content.ContentUris
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.os.Bundle
import android.provider.MediaStore
import androidx.activity.ComponentActivity
import androidx.activity.compose.setContent
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf
import com.bribedex.pencil.sketch.photo.ui.theme.SketchPhotoEditingTheme
import helper.EffectHandler
import util.CoilBitmapCacheManager

class EditingActivity : ComponentActivity() {
    lateinit var screenChange: (String, Boolean) -> Unit
    var currentScreen: String? = null
    val purchaseErrorDialogShow: MutableState<Boolean> = mutableStateOf(false)
    var photo: Bitmap? = null
    var effectName: String? = null
    val effectBitmap: MutableState<Bitmap?> = mutableStateOf(null)
    private var imageName: String? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // EffectHandler is initialised before setting the content whose screens call
        // getEffectBitmap.
        EffectHandler.init(applicationContext)
        // decodeFile returns null for a file it cannot decode, and photo then stays null.
        photo = BitmapFactory.decodeFile(intent.getStringExtra("ImagePath"))
        // Effect results are cached by effect name only, so a new photo drops the previous photo's.
        CoilBitmapCacheManager.clearMemory()
        setContent {
            SketchPhotoEditingTheme {
                AppNavigation(this)
                if (purchaseErrorDialogShow.value) {
                    AlertDialog(
                        onDismissRequest = { purchaseErrorDialogShow.value = false },
                        confirmButton = { TextButton(onClick = { purchaseErrorDialogShow.value = false }) { Text("OK") } },
                        text = { Text("Purchase could not be started. Please try again.") })
                }
            }
        }
    }

    /**
     * Each call makes a new name from the current millisecond time; getQR_imageName returns null
     * until the first call.
     */
    fun newQR_imageName() { imageName = "pencil_sketch_${System.currentTimeMillis()}.jpg" }

    fun getQR_imageName(): String? = imageName

    /** Removes an earlier save under the same name, so the new one takes its place. */
    fun checkFileExist(name: String) {
        val images = MediaStore.Images.Media.EXTERNAL_CONTENT_URI
        contentResolver.query(images, arrayOf(MediaStore.MediaColumns._ID), MediaStore.MediaColumns.DISPLAY_NAME + "=?", arrayOf(name), null)?.use {
            while (it.moveToNext()) contentResolver.delete(ContentUris.withAppendedId(images, it.getLong(0)), null, null)
        }
    }
}
