/*
 * Drives EditingActivity under Robolectric through Compose test rules, opening it on a generated
 * checkerboard PNG whose path travels in the "ImagePath" extra. openEditing writes the file,
 * builds the intent and runs the activity through setup. Each test keeps the controller in screen
 * so that close() can take the activity down afterwards. One test compares the bitmap shown after
 * tapping Pencil with one computed separately by EffectHandler. The other checks that screenChange
 * with true as its second argument removes the current screen from the back stack.
 */
package com.bribedex.pencil.sketch.photo

import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Color
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.test.core.app.ApplicationProvider
import helper.EffectHandler
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.android.controller.ActivityController
import java.io.File
import util.CoilBitmapCacheManager

/** Writes a small PNG and opens EditingActivity on it, as MainActivity hands a picked photo on. */
internal fun openEditing(): ActivityController<EditingActivity> {
    val context = ApplicationProvider.getApplicationContext<App>()
    val photo = Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888)
    // Colours alternate in 8-pixel squares: (x / 8 + y / 8) even gives rgb(200,120,60), odd gives
    // rgb(30,60,150); e.g. (9, 0) gives 1 + 0 = 1, odd, so it is blue.
    for (x in 0 until 64) for (y in 0 until 48) photo.setPixel(x, y, if ((x / 8 + y / 8) % 2 == 0) Color.rgb(200, 120, 60) else Color.rgb(30, 60, 150))
    val file = File(context.cacheDir, "photo.png")
    // PNG is lossless, so the pixels decoded from the file match the ones set above.
    file.outputStream().use { photo.compress(Bitmap.CompressFormat.PNG, 100, it) }
    // The target class is named by string, and the activity reads the photo from the file path in
    // "ImagePath".
    val intent = Intent().setClassName(context, "com.bribedex.pencil.sketch.photo.EditingActivity").putExtra("ImagePath", file.path)
    // setup() takes the activity through create, start, resume and visible before the Compose rule
    // looks at it.
    return Robolectric.buildActivity(EditingActivity::class.java, intent).setup()
}

@RunWith(RobolectricTestRunner::class)
class EditingTest {
    /**
     * Order 0 makes appliedSnapshots run before the compose rule at order 1 starts waiting on
     * Compose.
     */
    @get:Rule(order = 0) val applied = appliedSnapshots()
    @get:Rule(order = 1) val compose = createEmptyComposeRule()
    private var screen: ActivityController<EditingActivity>? = null

    /**
     * The safe calls let a test that failed before opening the screen still tear down without a
     * second error.
     */
    @After fun close() { screen?.pause()?.stop()?.destroy() }

    @Test fun tappingAnEffectShowsItsResultForThePhoto() {
        screen = openEditing()
        val activity = screen!!.get()
        compose.onNodeWithContentDescription("Pencil").performClick()
        // Polls until the screen publishes an effect result, and fails with a timeout after 30
        // seconds.
        compose.waitUntil(30_000) { activity.effectBitmap.value != null }
        val shown = activity.effectBitmap.value!!
        // Computed afresh (cache dropped) off the main thread, as the screen does; the main looper keeps turning.
        CoilBitmapCacheManager.clearMemory()
        var expected: Bitmap? = null
        // The worker thread writes expected, and the waitUntil below waits for it while idling
        // Compose on this thread.
        Thread { expected = runBlocking { EffectHandler.getEffectBitmap("Pencil", activity.photo!!) {} } }.start()
        compose.waitUntil(30_000) { expected != null }
        assertEquals("Pencil", activity.effectName)
        // sameAs compares size, config and every pixel, so the shown result must match the fresh
        // computation exactly.
        assertTrue(shown.sameAs(expected))
        // Confirms the effect changed the photo rather than showing it unchanged.
        assertFalse(shown.sameAs(activity.photo))
    }

    @Test fun screenChangeWithClearStackPopsTheCurrentScreen() {
        screen = openEditing()
        val activity = screen!!.get()
        compose.onNodeWithText("Export").performClick()
        compose.waitForIdle()
        assertEquals("ExportScreen", activity.currentScreen)
        // Called directly with true as the clear-stack argument while ExportScreen is current.
        activity.screenChange("IAPScreen", true)
        compose.waitForIdle()
        // Back goes through the activity's dispatcher, so the navigation callbacks handle it.
        activity.onBackPressedDispatcher.onBackPressed()
        compose.waitForIdle()
        // Export was popped, so Back from the IAP screen lands on the editing screen.
        assertEquals("EditingScreen", activity.currentScreen)
    }
}
