/*
 * Tests the export screen reached from EditingActivity after the Pencil effect is applied.
 * Resolution rows live in a RecyclerView inside the window and are tapped through their view
 * holders. A locked row leads to IAPScreen. A paid HD save is read back from MediaStore, and the
 * Facebook share is checked through the activity it starts. Entitlements are planted with
 * storeEntitlements before the screen checks them. close() destroys the activity first, then
 * undoes paid state with unpayStore and calls pickResolution(null), so later tests in the same JVM
 * start unpaid.
 */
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
import com.qonversion.android.sdk.dto.entitlements.QEntitlement
import com.qonversion.android.sdk.dto.entitlements.QEntitlementRenewState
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

@RunWith(RobolectricTestRunner::class)
class ExportTest {
    @get:Rule(order = 0) val applied = appliedSnapshots()
    @get:Rule(order = 1) val compose = createEmptyComposeRule()
    private var screen: ActivityController<EditingActivity>? = null

    @After fun close() {
        screen?.pause()?.stop()?.destroy()
        unpayStore()
        pickResolution(null)
    }

    /**
     * Depth-first in child order: returns v if it is a RecyclerView, otherwise the first one found
     * in any child's subtree, or null when no subtree has one.
     */
    private fun findRows(v: View): RecyclerView? = v as? RecyclerView
        ?: (v as? ViewGroup)?.let { g -> (0 until g.childCount).firstNotNullOfOrNull { findRows(g.getChildAt(it)) } }

    /** Taps the export screen's resolution row at [position]. */
    private fun pickRow(activity: EditingActivity, position: Int) {
        // findViewHolderForAdapterPosition gives null for a row that is not laid out, so the !!
        // fails the test instead of tapping nothing; the click goes to the row's R.id.outer view.
        findRows(activity.window.decorView)!!.findViewHolderForAdapterPosition(position)!!
            .itemView.findViewById<View>(R.id.outer).performClick()
        // Lets Compose settle the navigation or state change the tap caused before the caller
        // asserts.
        compose.waitForIdle()
    }

    /** Opens the export screen on the Pencil result and taps the resolution row at [position]. */
    private fun exportScreenPicking(position: Int): EditingActivity {
        screen = openEditing()
        val activity = screen!!.get()
        compose.onNodeWithContentDescription("Pencil").performClick()
        // Export is only tapped once the effect result exists, so the export screen works on the
        // Pencil bitmap.
        compose.waitUntil(30_000) { activity.effectBitmap.value != null }
        compose.onNodeWithText("Export").performClick()
        compose.waitForIdle()
        pickRow(activity, position)
        return activity
    }

    @Test fun aPaidHdUnlockSavesTheJpegAtHd() {
        // An active, non-renewing entitlement keyed "PPS_Premium" for product "hd_export_unlock",
        // put in before any screen reads the store.
        storeEntitlements()["PPS_Premium"] =
            QEntitlement("PPS_Premium", "hd_export_unlock", true, QEntitlementRenewState.NonRenewable)
        val activity = exportScreenPicking(1)   // "HD": locked until the purchase screen checks the store
        assertEquals("IAPScreen", activity.currentScreen)
        compose.onNodeWithText("Back to export").performClick()
        compose.waitForIdle()
        // Second tap on the same HD row, now made after the purchase screen has seen the
        // entitlement.
        pickRow(activity, 1)
        assertTrue(EffectHandler.hd_image)
        // Baseline count, so the wait below ends on exactly one new export.
        val saves = PromptPrefsManager.totalExports
        compose.onNodeWithText("Save").performClick()
        // The export resumes on Dispatchers.Main, which posts to the main looper.
        compose.waitUntil(60_000) { shadowOf(Looper.getMainLooper()).idle(); PromptPrefsManager.totalExports == saves + 1 }
        val images = MediaStore.Images.Media.EXTERNAL_CONTENT_URI
        // Finds the saved image by the display name the activity reports from getQR_imageName,
        // fetching its row id and relative path.
        val saved = activity.contentResolver.query(images, arrayOf(MediaStore.MediaColumns._ID, MediaStore.MediaColumns.RELATIVE_PATH),
            MediaStore.MediaColumns.DISPLAY_NAME + "=?", arrayOf(activity.getQR_imageName()), null)!!.use {
            assertTrue(it.moveToFirst())
            // trimEnd plus one slash treats "Pictures/pencil_photo_sketch" and
            // "Pictures/pencil_photo_sketch/" alike.
            assertEquals("Pictures/pencil_photo_sketch/", it.getString(1).trimEnd('/') + "/")
            // The decoded bitmap is the result of the use block, so the cursor is closed before
            // saved is checked.
            activity.contentResolver.openInputStream(ContentUris.withAppendedId(images, it.getLong(0))).use(BitmapFactory::decodeStream)
        }
        // An HD save must come out 1280 wide and 720 high.
        assertEquals(1280 to 720, saved.width to saved.height)
    }

    @Test fun facebookShareGoesToFacebooksSdk() {
        startAppProcess()   // Facebook's init provider starts its SDK
        val activity = exportScreenPicking(0)   // "SD"
        compose.onNodeWithText("Facebook").performClick()
        // peekNextStartedActivity leaves the intent queued, so the nextStartedActivity read below
        // still gets it.
        compose.waitUntil(30_000) { shadowOf(Looper.getMainLooper()).idle(); shadowOf(activity).peekNextStartedActivity() != null }
        // No Facebook app here: the SDK takes the share to its own activity.
        assertEquals("com.facebook.FacebookActivity", shadowOf(activity).nextStartedActivity.component!!.className)
    }

    @Test fun aLockedResolutionLeadsToThePurchaseScreen() {
        val activity = exportScreenPicking(1)   // "HD", locked without the HD unlock; rewarded ads never fill
        assertEquals("IAPScreen", activity.currentScreen)
        // The locked path must leave the HD flag unset.
        assertFalse(EffectHandler.hd_image)
    }
}
