/*
 * Covers the path from MainActivity's Gallery button to EditingActivity through Gallery_Activity's
 * folder list and folder screen. FakeMediaStore is registered under MediaStore's authority and
 * seeded with image rows. Each gallery screen is then built from the intent that the previous
 * screen started for result, with the photo-access request answered by hand when one is expected.
 * Results are passed back by hand: the folder screen's result goes to the folder list, and the
 * list's result goes to MainActivity. MainActivity's next started activity must then be the editor
 * holding the chosen file's path.
 */
package com.bribedex.pencil.sketch.photo

import android.Manifest
import android.content.ContentProvider
import android.content.ContentUris
import android.content.ContentValues
import android.content.Intent
import android.content.pm.PackageManager
import android.database.Cursor
import android.database.MatrixCursor
import android.net.Uri
import android.provider.MediaStore
import android.widget.ImageView
import android.widget.TextView
import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.recyclerview.widget.RecyclerView
import androidx.test.ext.junit.runners.AndroidJUnit4
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLooper
import util.ImagesListUtility

/** MediaStore's images table as Robolectric lacks it: inserted rows come back from every query. */
class FakeMediaStore : ContentProvider() {
    /**
     * Rows are kept in insertion order, and a row's id is its 1-based position in this list.
     */
    private val rows = mutableListOf<ContentValues>()
    override fun onCreate() = true
    override fun insert(uri: Uri, values: ContentValues?): Uri {
        // A null values argument throws here.
        rows.add(values!!)
        // The id is the list size after adding, so the first insert gets 1 and the third gets 3.
        return ContentUris.withAppendedId(uri, rows.size.toLong())
    }
    /**
     * Ignores selection, args and sortOrder, so every query returns all rows in insertion order;
     * each column is read from the row's values by projection name, and a column the row lacks
     * comes back null.
     */
    override fun query(uri: Uri, projection: Array<String>?, selection: String?, args: Array<String>?, sortOrder: String?): Cursor =
        MatrixCursor(projection).apply { rows.forEach { row -> addRow(projection!!.map { row.get(it) }) } }
    /**
     * Reports no MIME type; delete and update change nothing and report 0 rows.
     */
    override fun getType(uri: Uri): String? = null
    override fun delete(uri: Uri, selection: String?, args: Array<String>?) = 0
    override fun update(uri: Uri, values: ContentValues?, selection: String?, args: Array<String>?) = 0
}

@RunWith(AndroidJUnit4::class)
class GalleryPickTest {
    @get:Rule(order = 0)
    val applied = appliedSnapshots()
    @get:Rule(order = 1)
    val compose = createAndroidComposeRule<MainActivity>()

    /**
     * Writes the file path, folder name and modification time, the three columns the gallery's
     * query is expected to read; a larger modified value is newer.
     */
    private fun seed(path: String, folder: String, modified: Long) {
        compose.activity.contentResolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, ContentValues().apply {
            put(MediaStore.Images.Media.DATA, path)
            put(MediaStore.Images.Media.BUCKET_DISPLAY_NAME, folder)
            put(MediaStore.Images.Media.DATE_MODIFIED, modified)
        })
    }

    /**
     * Opens the gallery the way MainActivity asked for it, the user giving [answer] if it asks for
     * photo access; returns the screen and its grid.
     */
    private fun openGallery(intent: Intent, answer: Int? = null): Pair<Gallery_Activity, RecyclerView> {
        val gallery = Robolectric.buildActivity(Gallery_Activity::class.java, intent).setup().get()
        // When answer is null the screen is expected to ask nothing, and the permission step is
        // skipped.
        if (answer != null) {
            val asked = shadowOf(gallery).lastRequestedPermission
            // The request must use code 7 and ask for READ_MEDIA_IMAGES alone.
            assertEquals(7, asked.requestCode)
            assertEquals(listOf(Manifest.permission.READ_MEDIA_IMAGES), asked.requestedPermissions.toList())
            // Only a grant is recorded on the shadow application, so later permission checks agree
            // with the answer delivered next.
            if (answer == PackageManager.PERMISSION_GRANTED) shadowOf(gallery.application).grantPermissions(*asked.requestedPermissions)
            // Delivers the answer as the system would after the dialog.
            gallery.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, intArrayOf(answer))
        }
        // Runs the loading the screen posted to the main looper before the grid is read.
        ShadowLooper.idleMainLooper()
        // The grid is expected to be the first child of the fragment container.
        val grid = gallery.findViewById<android.view.ViewGroup>(R.id.fragment_container_view).getChildAt(0) as RecyclerView
        return gallery to grid
    }

    /**
     * The !! fails the test when the cell at that position is not laid out.
     */
    private fun RecyclerView.cell(position: Int) = findViewHolderForAdapterPosition(position)!!.itemView

    /** The gallery's lists live as long as the process, which Robolectric keeps from test to test. */
    @Before
    fun freshLists() = ImagesListUtility.destroyList()

    @Test
    fun pickingAnImageInAFolderOpensTheEditorWithItsPath() {
        Robolectric.setupContentProvider(FakeMediaStore::class.java, MediaStore.AUTHORITY)
        // Two Camera images and one in Shots: the newest is b.jpg, and a.jpg is the oldest.
        seed("/sdcard/DCIM/Camera/b.jpg", "Camera", 1_700_000_300)
        seed("/sdcard/Pictures/Shots/s.png", "Shots", 1_700_000_200)
        seed("/sdcard/DCIM/Camera/a.jpg", "Camera", 1_700_000_100)

        compose.onNodeWithText("Gallery").performClick()
        val main = shadowOf(compose.activity)
        val pick = main.nextStartedActivityForResult
        val (gallery, folders) = openGallery(pick.intent, PackageManager.PERMISSION_GRANTED)
        // Three rows in two folders give two folder cells.
        assertEquals(2, folders.adapter!!.itemCount)
        assertEquals("Camera", folders.cell(0).findViewById<TextView>(R.id.tv_folder).text)
        // Camera holds b.jpg and a.jpg, so its count reads "2".
        assertEquals("2", folders.cell(0).findViewById<TextView>(R.id.tv_folder2).text)

        // Tapping the folder's image starts the folder screen for result on the gallery.
        folders.cell(0).findViewById<ImageView>(R.id.iv_image).performClick()
        val openFolder = shadowOf(gallery).nextStartedActivityForResult
        // No answer is passed, so this screen is expected to make no permission request.
        val (folder, images) = openGallery(openFolder.intent)
        assertEquals(2, images.adapter!!.itemCount)
        // Position 1 in Camera must be a.jpg, as the editor's path asserted below shows.
        images.cell(1).findViewById<ImageView>(R.id.iv_image).performClick()
        val folderResult = shadowOf(folder)
        // Picking an image finishes the folder screen, leaving its result code and intent on the
        // shadow.
        assertEquals(true, folder.isFinishing)

        // Both gallery intents name one component, so results go back by request code.
        shadowOf(gallery).callOnActivityResult(openFolder.requestCode, folderResult.resultCode, folderResult.resultIntent)
        // The folder list finishes as soon as it gets the picked image.
        assertEquals(true, gallery.isFinishing)
        // Empties MainActivity's queue of started intents, so the nextStartedActivity read below
        // is whatever handling this result starts.
        main.clearNextStartedActivities()
        // Hands the gallery's result to MainActivity under the request code of its original pick.
        main.callOnActivityResult(pick.requestCode, shadowOf(gallery).resultCode, shadowOf(gallery).resultIntent)

        val editor = main.nextStartedActivity
        assertEquals("com.bribedex.pencil.sketch.photo.EditingActivity", editor.component!!.className)
        // The editor gets the picked file's path unchanged in "ImagePath".
        assertEquals("/sdcard/DCIM/Camera/a.jpg", editor.getStringExtra("ImagePath"))
    }

    @Test
    fun deniedPhotoAccessShowsNoFolder() {
        Robolectric.setupContentProvider(FakeMediaStore::class.java, MediaStore.AUTHORITY)
        seed("/sdcard/DCIM/Camera/a.jpg", "Camera", 1_700_000_100)
        compose.onNodeWithText("Gallery").performClick()
        val intent = shadowOf(compose.activity).nextStartedActivityForResult.intent
        val (gallery, folders) = openGallery(intent, PackageManager.PERMISSION_DENIED)
        // With access denied, the screen shows no folders and stays open.
        assertEquals(0, folders.adapter!!.itemCount)
        assertEquals(false, gallery.isFinishing)
    }
}
