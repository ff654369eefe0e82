/*
 * Robolectric tests for the foreground app-open ad, the export interstitial's close callback, the
 * loading dialog's lifetime, the demo purchase button and the promotion list. Ads are planted by
 * writing private fields through reflection, so renaming those fields breaks the tests only at run
 * time. MaxAd and MaxError are built with java.lang.reflect.Proxy. The tests share static flags in
 * AppConstants and Constants, which resetAppState clears after each one.
 */
package com.bribedex.pencil.sketch.photo

import android.app.Activity
import android.content.Intent
import android.content.pm.ActivityInfo
import android.content.pm.ResolveInfo
import android.graphics.Color
import android.widget.Button
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.applovin.mediation.MaxAd
import com.applovin.mediation.MaxError
import com.applovin.mediation.ads.MaxAppOpenAd
import com.google.android.gms.ads.FullScreenContentCallback
import com.google.android.gms.ads.appopen.AppOpenAd
import helper.AppConstants
import helper.Constants
import helper.FullScreenAdManager
import java.lang.reflect.Proxy
import java.util.concurrent.TimeUnit
import listeners.TaskCompleteListener
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.After
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLooper

@RunWith(RobolectricTestRunner::class)
class AdsTest {

    @Test
    fun returningToForegroundOnMainShowsAppOpenOnlyWhenLoadedAndNotPremium() {
        // App.instance is read only after startAppProcess, and !! fails the test at once if it is
        // still null.
        startAppProcess()
        val app = App.instance!!
        val main = Robolectric.buildActivity(MainActivity::class.java).setup()
        AppConstants.SPLASH_APPOPEN_SHOWED = true
        // A fresh manager is installed, so the first round starts with no ad held.
        app.appOpenAdManager = AppOpenAdManager(app)
        var shownOn: Activity? = null
        /** Sends MainActivity to the background (the process lifecycle waits 700 ms) and back. */
        fun backAndForth(): Boolean {
            // Both are cleared each round, so the returned flag and shownOn reflect only this
            // round.
            Constants.APP_OPEN_AD_SHOWING = false
            shownOn = null
            main.pause().stop()
            // One second of looper time passes the 700 ms the process lifecycle waits before it
            // records going to the background.
            ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS)
            main.restart().resume()
            return Constants.APP_OPEN_AD_SHOWING
        }
        // With no ad held, coming back leaves the flag down.
        assertFalse(backAndForth())

        // AppLovin's ad is held and counted as loaded, but not ready to show yet: handleAppForeground
        // raises the flag, and the completion listener takes it down at once.
        val max = AppOpenAdManager::class.java.getDeclaredField("maxAppOpenManager")
            .apply { isAccessible = true }.get(app.appOpenAdManager) as MaxAppOpenManager
        MaxAppOpenManager::class.java.getDeclaredField("maxAppOpenAd")
            .apply { isAccessible = true }.set(max, MaxAppOpenAd("YOUR_AD_UNIT_ID", app))
        max.onAdLoaded(maxAd(""))
        assertFalse(backAndForth())

        // An AdMob app-open ad is loaded (the stand-in never fills, so the test hands one over).
        val ad = object : AppOpenAd() {
            override var fullScreenContentCallback: FullScreenContentCallback? = null
            // Records the activity instead of drawing anything, so the test can check where the ad
            // would appear.
            override fun show(activity: Activity) { shownOn = activity }
        }
        AppOpenAdManager::class.java.getDeclaredField("admobAppOpenAd")
            .apply { isAccessible = true }.set(app.appOpenAdManager, ad)
        assertTrue(backAndForth())
        // The ad must be shown on the resumed activity itself.
        assertTrue(shownOn is MainActivity)

        // The same ad stays loaded, so only the lifetime-access flag can explain the false result.
        AppConstants.hasLifetimeAccess = true
        assertFalse(backAndForth())
        // backAndForth cleared shownOn, so null proves show was never called.
        assertNull(shownOn)
    }

    @Test
    fun aMaxExportAdClosesOnceShownOrFailedAndIsNotShownAgain() {
        val ad = maxAd(AppConstants.APPLOVIN_EXPORT_SCREEN_INTER_AD)
        var closed = 0
        // Counts each close, so the assertion below can tell one close from two.
        FullScreenAdManager.onAdClosed = { closed++ }
        FullScreenAdManager.onAdLoaded(ad)
        FullScreenAdManager.onAdHidden(ad)
        // Hiding clears the loaded state, so the same ad can be loaded again below.
        assertFalse(FullScreenAdManager.isMaxExportLoaded)
        FullScreenAdManager.onAdLoaded(ad)
        FullScreenAdManager.onAdDisplayFailed(ad, Proxy.newProxyInstance(javaClass.classLoader, arrayOf(MaxError::class.java)) { _, _, _ -> null } as MaxError)
        assertFalse(FullScreenAdManager.isMaxExportLoaded)
        // Two means one close from onAdHidden and one from onAdDisplayFailed.
        assertEquals(2, closed)
    }

    /**
     * Every other MaxAd method answers null, so a call whose return type is primitive throws
     * NullPointerException when the value is unboxed.
     */
    private fun maxAd(unit: String) = Proxy.newProxyInstance(javaClass.classLoader, arrayOf(MaxAd::class.java)) { _, method, _ ->
        if (method.name == "getAdUnitId") unit else null
    } as MaxAd

    /**
     * Runs after every test, passing or failing, because these static flags outlive a single test.
     */
    @After
    fun resetAppState() {
        AppConstants.SPLASH_APPOPEN_SHOWED = false
        AppConstants.hasLifetimeAccess = false
        Constants.APP_OPEN_AD_SHOWING = false
    }

    @Test
    fun loadingDialogCompletesItsTaskOnceWhenNoAdIsReady() {
        val activity = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
        var completed = 0
        LoadingScreen.showLoadingScreen(activity.supportFragmentManager, "PhotoActivity", object : TaskCompleteListener {
            override fun OnTaskComplete() { completed++ }
        })
        // Five seconds of looper time lets the dialog's timer run out while no ad is ready.
        ShadowLooper.idleMainLooper(5, TimeUnit.SECONDS)
        assertEquals(1, completed)
        // The dialog must also be gone once the task has completed.
        assertFalse(LoadingScreen.isAdded)
    }

    @Test
    fun loadingDialogOutlivesARotationAndARepeatShowAndItsHostClosingFirst() {
        val host = Robolectric.buildActivity(FragmentActivity::class.java).setup()
        // Idling the looper after each show runs the pending fragment transaction before the next
        // show.
        repeat(2) {
            LoadingScreen.show(host.get().supportFragmentManager, "PhotoActivity")
            ShadowLooper.idleMainLooper()
        }
        host.recreate()
        // The dialog must survive the host being recreated.
        assertTrue(LoadingScreen.isAdded)
        // The host closes before the timer's tick that would dismiss the dialog.
        host.pause().stop().destroy()
        // The timer's later tick must still dismiss the dialog without its original host.
        ShadowLooper.idleMainLooper(5, TimeUnit.SECONDS)
        assertFalse(LoadingScreen.isAdded)
    }

    @Test
    fun demoButtonOpensTheWalletPurchaseUrl() {
        // Registers an activity that resolves the URL's VIEW intent, giving the click a target
        // package.
        val wallet = ResolveInfo().apply { activityInfo = ActivityInfo().apply { packageName = "com.appcoins.wallet"; name = "Pay" } }
        val app = App.instance!!
        shadowOf(app.packageManager).addResolveInfoForIntent(
            Intent(Intent.ACTION_VIEW).setData(android.net.Uri.parse(URL)), wallet)
        val activity = Robolectric.buildActivity(DemoActivity::class.java).setup().get()
        activity.findViewById<Button>(R.id.ad_button).performClick()
        // Returns the intent the click started, or null if none was started.
        val sent = shadowOf(activity).nextStartedActivity
        assertEquals(Intent.ACTION_VIEW, sent.action)
        assertEquals(URL, sent.dataString)
        assertEquals("com.appcoins.wallet", sent.`package`)
    }

    @Test
    fun promotionListBindsItsItemsAndGreysALikedOne() {
        // The adapter takes its label and colours from these Constants, so they are set before
        // binding.
        Constants.SAMPLE_PROMOTION_LIKE_BUTTON_TEXT = "Like"
        Constants.SAMPLE_PROMOTION_LIKE_BUTTON_ENABLE_COLOR = "#00FF00"
        Constants.SAMPLE_PROMOTION_LIKE_BUTTON_ENABLE_TEXT_COLOR = "#000000"
        Constants.SAMPLE_PROMOTION_LIKE_BUTTON_DISABLE_COLOR = "#888888"
        Constants.SAMPLE_PROMOTION_LIKE_BUTTON_DISABLE_TEXT_COLOR = "#FFFFFF"
        val activity = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
        val adapter = PromotionViewAdapter(activity, listOf("https://example.com/a.png", "https://example.com/b.png"))
        val list = RecyclerView(activity).apply { layoutManager = LinearLayoutManager(activity); this.adapter = adapter }
        activity.setContentView(list)
        // Without a measure and layout pass, RecyclerView creates no children and childCount stays
        // 0.
        list.measure(0, 0); list.layout(0, 0, 1080, 1920)
        assertEquals(2, list.childCount)
        val first = list.getChildAt(0)
        val text = first.findViewById<TextView>(R.id.like_button_text_view)
        assertEquals("Like", text.text)
        first.findViewById<android.view.View>(R.id.like_button).performClick()
        // After the click the label takes the disable text colour.
        assertEquals(Color.parseColor("#FFFFFF"), text.currentTextColor)
        // Only the clicked position is marked; the other stays false.
        assertTrue(adapter.IsItemClicked[0])
        assertFalse(adapter.IsItemClicked[1])
    }

    private companion object {
        /**
         * Must match both the registered intent's data and the started intent's dataString.
         */
        const val URL = "https://apichain.catappult.io/transaction/inapp?value=20&currency=USD&domain=com.appcoins.trivialdrivesample&product=Remove Ads"
    }
}
