package com.bribedex.pencil.sketch.photo

import android.content.Intent
import android.os.Bundle
import androidx.activity.ComponentActivity
import androidx.activity.compose.setContent
import androidx.lifecycle.ViewModelProvider
import com.bribedex.pencil.sketch.photo.ui.theme.SketchPhotoEditingTheme
import helper.FullScreenAdManager

class SplashActivity : ComponentActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContent {
            SketchPhotoEditingTheme {
                SplashScreen(GlobalActivityManager(this))
            }
        }
        val splashViewModel = ViewModelProvider(this)[SplashViewModel::class.java]
        splashViewModel.startAdInitialization = {
            App.instance!!.loadAppOpen()
            FullScreenAdManager.initializeFullScreenAds(this)
            FullScreenAdManager.initializeRewardedAd(this)
        }
        App.instance!!.showAppOpenGlobalListener = {
            App.instance!!.getMaxAppOpenManager().showAdIfAvailable(this)
            openMainScreen()
        }
        if (!splashViewModel.splashScreenStarted) {
            splashViewModel.initializeSplashScreen(this) { openMainScreen() }
        }
    }

    private fun openMainScreen() {
        startActivity(Intent(this, MainActivity::class.java))
        finish()
    }
}
