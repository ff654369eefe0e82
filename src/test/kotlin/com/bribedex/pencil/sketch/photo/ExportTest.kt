package com.bribedex.pencil.sketch.photo

import android.content.ContentUris
import android.graphics.BitmapFactory
import android.os.Looper
import android.provider.MediaStore
import android.view.View
import android.view.ViewGroup
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.recyclerview.widget.RecyclerView
import helper.EffectHandler
import helper.PromptPrefsManager
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import util.SharedPrefsManager

@RunWith(RobolectricTestRunner::class)
class ExportTest {
    @get:Rule val compose = createEmptyComposeRule()
    private var screen: ActivityController<EditingActivity>? = null

    @After fun close() {
        screen?.pause()?.stop()?.destroy()
        SharedPrefsManager.putBoolean("iap_hd_unlock", false)
        pickResolution(null)
    }

    private fun findRows(v: View): RecyclerView? = v as? RecyclerView
        ?: (v as? ViewGroup)?.let { g -> (0 until g.childCount).firstNotNullOfOrNull { findRows(g.getChildAt(it)) } }

    /** Opens the export screen on the Pencil result and taps the resolution row at [position]. */
    private fun exportScreenPicking(position: Int): EditingActivity {
        screen = openEditing()
        val activity = screen!!.get()
        compose.onNodeWithContentDescription("Pencil").performClick()
        compose.waitUntil(30_000) { activity.effectBitmap.value != null }
        compose.onNodeWithText("Export").performClick()
        compose.waitForIdle()
        findRows(activity.window.decorView)!!.findViewHolderForAdapterPosition(position)!!
            .itemView.findViewById<View>(R.id.outer).performClick()
        compose.waitForIdle()
        return activity
    }

    @Test fun savingWritesTheJpegAtTheChosenResolution() {
        SharedPrefsManager.putBoolean("iap_hd_unlock", true)
        val activity = exportScreenPicking(1)   // "HD"
        val saves = PromptPrefsManager.totalExports
        compose.onNodeWithText("Save").performClick()
        // The export resumes on Dispatchers.Main, which posts to the main looper.
        compose.waitUntil(60_000) { shadowOf(Looper.getMainLooper()).idle(); PromptPrefsManager.totalExports == saves + 1 }
        val images = MediaStore.Images.Media.EXTERNAL_CONTENT_URI
        val saved = activity.contentResolver.query(images, arrayOf(MediaStore.MediaColumns._ID, MediaStore.MediaColumns.RELATIVE_PATH),
            MediaStore.MediaColumns.DISPLAY_NAME + "=?", arrayOf(activity.getQR_imageName()), null)!!.use {
            assertTrue(it.moveToFirst())
            assertEquals("Pictures/pencil_photo_sketch/", it.getString(1).trimEnd('/') + "/")
            activity.contentResolver.openInputStream(ContentUris.withAppendedId(images, it.getLong(0))).use(BitmapFactory::decodeStream)
        }
        assertEquals(1280 to 720, saved.width to saved.height)
    }

    @Test fun aLockedResolutionLeadsToThePurchaseScreen() {
        val activity = exportScreenPicking(1)   // "HD", locked without the HD unlock; rewarded ads never fill
        assertEquals("IAPScreen", activity.currentScreen)
        assertFalse(EffectHandler.hd_image)
    }
}
