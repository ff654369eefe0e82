/*
 * Starts an in-app payment by opening a view intent on a transaction URL built from a fixed
 * amount, currency, DOMAIN and product, then logs the transaction hash that comes back. The
 * layout's button calls launch, which builds the URL with createURL, picks a handling app in
 * buildTargetIntent, and starts it for a result with RC_ONE_STEP. onActivityResult checks that
 * same code. The class also takes native ad callbacks, and onAdLoaded destroys the previously kept
 * ad before storing the new one.
 */
package com.bribedex.pencil.sketch.photo

import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import android.os.Bundle
import android.util.Log
import android.widget.Button
import android.widget.FrameLayout

import androidx.appcompat.app.AppCompatActivity

import com.applovin.mediation.MaxAd
import com.applovin.mediation.MaxAdViewAdListener
import com.applovin.mediation.MaxError
import com.applovin.mediation.nativeAds.MaxNativeAdLoader

class DemoActivity : AppCompatActivity(), MaxAdViewAdListener {

    var loadButton: Button? = null
    var nativeAdContainer: FrameLayout? = null
    private var nativeAdLoader: MaxNativeAdLoader? = null
    private var nativeAd: MaxAd? = null
    /**
     * createURL puts this value into the URL's domain parameter.
     */
    val DOMAIN = "com.appcoins.trivialdrivesample"
    /**
     * launch sends this request code and onActivityResult compares against it, so only this
     * payment's result is read.
     */
    val RC_ONE_STEP = 10003

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.demo_layout)
        loadButton = findViewById(R.id.ad_button)
        loadButton!!.setOnClickListener {
            launch()
        }
    }

    /**
     * With launch()'s arguments this gives
     * "...inapp?value=20&currency=USD&domain=com.appcoins.trivialdrivesample&product=Remove Ads".
     */
    fun createURL(value: Int, currency: String, product: String): String {
        var stringValue = value.toString()
        return "https://apichain.catappult.io/transaction/inapp?value=" + stringValue + "&currency=" + currency + "&domain=" + DOMAIN + "&product=" + product
    }

    fun launch(){
        val url = createURL(20, "USD", "Remove Ads")
        val intentRedirect = buildTargetIntent(url)
        // startActivityForResult throws ActivityNotFoundException when no app resolves the intent,
        // and the catch turns that into a printed stack trace.
        try {
            startActivityForResult(intentRedirect, RC_ONE_STEP)
        }catch (e:Exception){
            e.printStackTrace()
        }
    }

    /**
     * A match on "cm.aptoide.pt" is pinned and ends the loop. A match on "com.appcoins.wallet" is
     * pinned but a later "cm.aptoide.pt" still replaces it, so the order [wallet, cm.aptoide.pt]
     * ends on cm.aptoide.pt. With neither present, the intent keeps no package and the system
     * resolves it as usual.
     */
    private fun buildTargetIntent(url: String): Intent {
        val intent = Intent("android.intent.action.VIEW")
            .setData(Uri.parse(url))
        val packageManager = packageManager
        // MATCH_DEFAULT_ONLY keeps only activities that accept implicit intents through
        // CATEGORY_DEFAULT.
        val activityInfos = packageManager.queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY)
        for (info in activityInfos) {
            if ("cm.aptoide.pt" == info.activityInfo.packageName) {
                intent.setPackage(info.activityInfo.packageName)
                break
            } else if ("com.appcoins.wallet" == info.activityInfo.packageName) {
                intent.setPackage(info.activityInfo.packageName)
            }
        }
        return intent
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)

        if (requestCode == RC_ONE_STEP ) {
            // A result without extras is skipped, and a missing hash gives null, so nothing is
            // logged.
            if (data != null && data.getExtras() != null) {
                val transactionData = data!!.getStringExtra("transaction_hash")
                transactionData?.let {
                    Log.d("transaction data", transactionData)
                }
            }
        }
    }

    fun getTransactionData(transactionUID:String):String{

        return ""
    }

    override fun onAdLoaded(ad: MaxAd) {
        // Clean up any pre-existing native ad to prevent memory leaks.
        if (nativeAd != null) {
            nativeAdLoader!!.destroy(nativeAd)
        }

        // Save ad for cleanup.
        nativeAd = ad

        nativeAdContainer!!.removeAllViews()
    }

    override fun onAdDisplayed(ad: MaxAd) {
    }

    override fun onAdHidden(ad: MaxAd) {
    }

    override fun onAdClicked(ad: MaxAd) {
    }

    override fun onAdLoadFailed(adUnitId: String, error: MaxError) {
    }

    override fun onAdDisplayFailed(ad: MaxAd, error: MaxError) {
    }

    override fun onAdExpanded(ad: MaxAd) {
    }

    override fun onAdCollapsed(ad: MaxAd) {
        TODO("Not yet implemented")
    }


}
