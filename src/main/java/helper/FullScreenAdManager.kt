/*
 * Loads and shows full-screen ads from AdMob and AppLovin MAX, keeping the loaded ad objects and
 * their loaded flags in one shared singleton. For the startup interstitial and the rewarded ad,
 * the AdMob load runs first, and the MAX load starts only from AdMob's load-failure callback. The
 * export interstitial is loaded per network by separate calls, and showExportAd prefers MAX over
 * AdMob. Each show call stores the caller's close or reward lambda in a shared field, which the
 * network callbacks invoke later. The object is also the listener for every MAX ad, so its
 * callbacks branch on the ad unit id.
 */
package helper

import android.app.Activity
import android.content.Context
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.util.Log
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf
import com.applovin.mediation.MaxAd
import com.applovin.mediation.MaxAdListener
import com.applovin.mediation.MaxError
import com.applovin.mediation.MaxReward
import com.applovin.mediation.MaxRewardedAdListener
import com.applovin.mediation.ads.MaxInterstitialAd
import com.applovin.mediation.ads.MaxRewardedAd
import com.google.android.gms.ads.AdError
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.FullScreenContentCallback
import com.google.android.gms.ads.LoadAdError
import com.google.android.gms.ads.OnUserEarnedRewardListener
import com.google.android.gms.ads.interstitial.InterstitialAd
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback
import com.google.android.gms.ads.rewarded.RewardedAd
import com.google.android.gms.ads.rewarded.RewardedAdLoadCallback
import java.util.concurrent.TimeUnit
import kotlin.math.min
import kotlin.math.pow
import util.FireBaseHelper
import util.SharedPrefsManager
import util.Utils.LOG

/**
 * Because one listener instance serves the startup, export and rewarded MAX units, every MAX
 * callback compares the ad unit id against the AppConstants ids, and an id matching none of them
 * is only logged.
 */
object FullScreenAdManager : MaxAdListener, MaxRewardedAdListener {

    const val MAX_INTERSTITIALS_PER_SESSION = 2
    var interstitialCount = 0

    private val ADMOB_TAG = "  Ad_LOG Admob_Ad    "
    private val APPLOVIN_TAG = "  Ad_LOG Applovin    "
    /**
     * Assigned only by showStartUPAd and showExportAd, and invoked by the close and failed-display
     * callbacks of both networks; as a lateinit, reading it before any show call throws
     * UninitializedPropertyAccessException.
     */
    lateinit var onAdClosed: () -> Unit
    /**
     * Set only on the MAX branch of showRewardedAd; the AdMob branch invokes the lambda passed to
     * that call directly.
     */
    lateinit var onRewardEarn: () -> Unit

    /**
     * Each flag is paired with the nullable ad object below it; the startup checks require both
     * the flag and a non-null object.
     */
    var isAdmobExportLoaded = false
    var isMaxExportLoaded = false
    var isMaxStartUpLoaded = false
    var isAdmobStartUpLoaded = false

    private var admobStartUp_Interstitial: InterstitialAd? = null
    private var admobExport_Interstitial: InterstitialAd? = null
    private var maxStartUp_Interstitial: MaxInterstitialAd? = null
    private var maxExport_Interstitial: MaxInterstitialAd? = null

    private var maxrewardedAd: MaxRewardedAd? = null
    /**
     * Counts consecutive MAX rewarded load failures to size the retry delay, and onAdLoaded resets
     * it to zero.
     */
    private var retryAttempt = 0

    /**
     * REWARDED ADS SECTION
     */
    private var rewardedAd: RewardedAd? = null
    /**
     * Held as Compose MutableState so UI that reads value recomposes when a load lands or an ad is
     * consumed.
     */
    var isRewarded_AdLoaded: MutableState<Boolean> = mutableStateOf(false)
    var isMax_Rewarded_AdLoaded: MutableState<Boolean> = mutableStateOf(false)



    /**
     * Requests an AdMob rewarded ad, and after a dismissal or failed show it calls itself again,
     * so one call keeps an AdMob ad cycling; a load failure hands off to MAX instead of retrying
     * AdMob.
     */
    fun initializeRewardedAd(context: Context) {
        val adRequest = AdRequest.Builder().build()
        RewardedAd.load(context, AppConstants.REWARDED_AD_UNIT, adRequest, object :
            RewardedAdLoadCallback() {
            override fun onAdFailedToLoad(adError: LoadAdError) {
                adError.toString().let { Log.d(ADMOB_TAG, it) }
                rewardedAd = null
                isRewarded_AdLoaded.value = false
                // Fallback: once AdMob fails to load, the MAX rewarded unit is requested, and from
                // then on its own retry and reload logic keeps it going.
                initiaLizeMaxRewardedAd(context)
            }

            override fun onAdLoaded(ad: RewardedAd) {
                Log.d(ADMOB_TAG, "Rewarded Ad was loaded.")
                rewardedAd = ad
                isRewarded_AdLoaded.value = true
                // The content callback is attached only to a successfully loaded ad, and each
                // reload attaches a fresh one that captures the same context.
                rewardedAd!!.fullScreenContentCallback = object : FullScreenContentCallback() {

                    override fun onAdClicked() {
                        // Called when a click is recorded for an ad.
                        Log.d(ADMOB_TAG, "Rewarded Ad was clicked.")
                    }

                    override fun onAdDismissedFullScreenContent() {
                        // Called when ad is dismissed.
                        Log.d(ADMOB_TAG, "Rewarded Ad dismissed fullscreen content.")

                        // rewardedAd keeps the shown ad here, but with the flag false
                        // showRewardedAd goes to the MAX branch until the reload below succeeds.
                        isRewarded_AdLoaded.value = false
                        initializeRewardedAd(context)

                    }

                    override fun onAdFailedToShowFullScreenContent(adError: AdError) {
                        super.onAdFailedToShowFullScreenContent(adError)

                        rewardedAd = null
                        isRewarded_AdLoaded.value = false
                        initializeRewardedAd(context)
                    }

                    override fun onAdImpression() {
                        // Called when an impression is recorded for an ad.
                        Log.d(ADMOB_TAG, "Rewarded Ad recorded an impression.")
                    }

                    override fun onAdShowedFullScreenContent() {
                        // Called when ad is shown.
                        Log.d(ADMOB_TAG, "Rewarded Ad showed fullscreen content.")
                    }
                }
            }
        })
    }

    /**
     * Replaces maxrewardedAd with the SDK instance for the rewarded unit and registers this object
     * as its listener, so the result comes back through onAdLoaded or onAdLoadFailed.
     */
    fun initiaLizeMaxRewardedAd(context: Context) {

        maxrewardedAd = MaxRewardedAd.getInstance(AppConstants.APPLOVIN_REWARDED_AD, context)

        maxrewardedAd!!.setListener(this)

        maxrewardedAd!!.loadAd()
    }

    /**
     * Checks the AdMob flag first, then MAX readiness; it returns false when the MAX ad was never
     * created, because maxrewardedAd is still null.
     */
    fun isRewardedAdLoaded(): Boolean {
        return if (isRewarded_AdLoaded.value) {
            true
        } else maxrewardedAd?.isReady ?: false
    }

    /**
     * Uses AdMob when its flag is set, otherwise MAX if it is ready; when neither holds, nothing
     * is shown and onRewardEarn is never called.
     */
    fun showRewardedAd(activity: Activity, onRewardEarn: () -> Unit) {

        if (isRewarded_AdLoaded.value) {
            if (rewardedAd != null) {
                rewardedAd?.show(activity, OnUserEarnedRewardListener { rewardItem ->
                    Log.d(ADMOB_TAG, " Rewarded Ad User earned the reward.")
                    // RewardUnlockManager is told about the reward before the caller's lambda
                    // runs; the MAX path in onUserRewarded keeps the same order.
                    RewardUnlockManager.onRewardEarned()
                    onRewardEarn.invoke()

                })
            } else
                Log.d(ADMOB_TAG, " Rewarded Ad The rewarded ad wasn't ready yet.")
        } else
            if (maxrewardedAd != null && maxrewardedAd!!.isReady) {
                // MAX delivers the reward later through onUserRewarded, so the lambda is kept in
                // the shared field for that callback to invoke.
                this@FullScreenAdManager.onRewardEarn = onRewardEarn
                maxrewardedAd!!.showAd(activity)
            }
    }


    /**
     * Does nothing when ads are removed, lifetime access is set or the PRO_ACCESS key exists in
     * prefs; otherwise it starts only the AdMob startup load, and MAX is requested only if that
     * fails.
     */
    fun initializeFullScreenAds(context: Context) {
        if (!AppConstants.REMOVE_ADS && !AppConstants.hasLifetimeAccess && !SharedPrefsManager.contains(
                AppConstants.PRO_ACCESS
            )
        )
            createAdmobStartUpInterstitialAd(context = context)
    }

    /**
     * Each call builds a new MAX interstitial for the startup unit, replacing any earlier one, and
     * logs one analytics event per load request.
     */
    fun createApplovinStartUPInterstitialAd(context: Context) {
        maxStartUp_Interstitial =
            MaxInterstitialAd(AppConstants.APPLOVIN_FIRST_INTERSTITIAL, context)
        maxStartUp_Interstitial!!.setListener(this)
        maxStartUp_Interstitial!!.loadAd()

        FireBaseHelper.getInstance().LogEvent("Ad_Analytics", Bundle().apply {
            putString("AdNetwork", "StartUp_Inter_Load_Rqst")
        })
    }

    fun createApplovinExportInterstitialAd(context: Context) {
        // The cast to Activity throws ClassCastException if a non-Activity context is passed.
        maxExport_Interstitial = MaxInterstitialAd(
            AppConstants.APPLOVIN_EXPORT_SCREEN_INTER_AD,
            context as Activity
        )
        maxExport_Interstitial!!.setListener(this)
        maxExport_Interstitial!!.setListener(this)
        maxExport_Interstitial!!.loadAd()
        FireBaseHelper.getInstance().LogEvent("Ad_Analytics", Bundle().apply {
            putString("AdNetwork", "Export_Inter_Load_Rqst")
        })
    }

    /**
     * On a failed load the startup slot is cleared and MAX is requested as a fallback; on success
     * the ad gets callbacks that clear the slot after it closes or fails to show, with no reload.
     */
    fun createAdmobStartUpInterstitialAd(context: Context) {
        val adRequest = AdRequest.Builder().build()
                InterstitialAd.load(
                    context,
                    AppConstants.admob_Interstitial_StartUp,
                    adRequest,
                    object : InterstitialAdLoadCallback() {
                        override fun onAdFailedToLoad(adError: LoadAdError) {
                            // Handle the error
                            admobStartUp_Interstitial = null
                            isAdmobStartUpLoaded = false
                            Log.d(ADMOB_TAG, "StartUp Failed to Load")
                            // Fallback: the MAX startup interstitial is requested only after AdMob
                            // reports a load failure.
                            createApplovinStartUPInterstitialAd(context)
                        }

                        override fun onAdLoaded(interstitialAd: InterstitialAd) {
                            // The ad was loaded successfully
                            admobStartUp_Interstitial = interstitialAd
                            isAdmobStartUpLoaded = true
                            Log.d(ADMOB_TAG, "StartUp Ad Loaded")

                            admobStartUp_Interstitial!!.fullScreenContentCallback =
                                object : FullScreenContentCallback() {
                                    override fun onAdDismissedFullScreenContent() {
                                        super.onAdDismissedFullScreenContent()
                                        // The caller's close lambda runs before the slot is
                                        // cleared, so isStartUPAdAvailable still reports the AdMob
                                        // ad while that lambda executes.
                                        onAdClosed.invoke()

                                        admobStartUp_Interstitial = null
                                        isAdmobStartUpLoaded=false

                                        Log.d(ADMOB_TAG, "StartUp Dismissed")

                                    }

                                    override fun onAdShowedFullScreenContent() {
                                        super.onAdShowedFullScreenContent()
                                        LOG("AdLOG", "StartUp_Ad_Show")
                                        Log.d("Ad_Log", "StartUp_Ad_Show")
                                    }

                                    override fun onAdFailedToShowFullScreenContent(adError: AdError) {
                                        super.onAdFailedToShowFullScreenContent(adError)
                                        admobStartUp_Interstitial = null
                                        isAdmobStartUpLoaded = false
                                        onAdClosed.invoke()
                                        Log.d(ADMOB_TAG, "StartUp Failed to Display")


                                    }
                                }
                        }
                    })

    }

    /**
     * Unlike the startup path, an AdMob export load failure does not fall back to MAX; it only
     * clears the slot.
     */
    fun createAdmobExportInterstitialAd(context: Context) {
        val adRequest = AdRequest.Builder().build()
            InterstitialAd.load(
                context,
                AppConstants.admob_Interstitial_Export,
                adRequest,
                object : InterstitialAdLoadCallback() {
                    override fun onAdFailedToLoad(adError: LoadAdError) {
                        // Handle the error
                        admobExport_Interstitial = null
                        isAdmobExportLoaded = false
                        Log.d(ADMOB_TAG, "Export Failed to Load")
                    }

                    override fun onAdLoaded(interstitialAd: InterstitialAd) {
                        // The ad was loaded successfully
                        admobExport_Interstitial = interstitialAd
                        isAdmobExportLoaded = true
                        Log.d(ADMOB_TAG, "Export Ad Loaded")

                        admobExport_Interstitial!!.fullScreenContentCallback =
                            object : FullScreenContentCallback() {
                                override fun onAdDismissedFullScreenContent() {
                                    super.onAdDismissedFullScreenContent()
                                    onAdClosed.invoke()

                                    admobExport_Interstitial = null

                                    // Marks in shared constants that an export ad was shown, which
                                    // stops the reload attempt in the failed-show callback below.
                                    AppConstants.EXPORT_SCREEN_AD_SHOWED = true
                                }

                                override fun onAdShowedFullScreenContent() {
                                    super.onAdShowedFullScreenContent()
                                }

                                override fun onAdFailedToShowFullScreenContent(adError: AdError) {
                                    super.onAdFailedToShowFullScreenContent(adError)
                                    admobExport_Interstitial = null
                                    onAdClosed.invoke()
                                    isAdmobExportLoaded = false

                                    // Reloads after a failed show only while no export ad has been
                                    // marked as shown.
                                    if (!AppConstants.EXPORT_SCREEN_AD_SHOWED) {
                                        createAdmobExportInterstitialAd(context)
                                    }


                                }
                            }
                    }
                })
    }

    /**
     * Sets the loaded flag matching the unit id; a rewarded load also resets the backoff counter,
     * so the next failure waits two seconds again.
     */
    override fun onAdLoaded(ad: MaxAd) {
        if (ad.adUnitId == AppConstants.APPLOVIN_FIRST_INTERSTITIAL) {
            isMaxStartUpLoaded = true
        }

        if (ad.adUnitId == AppConstants.APPLOVIN_EXPORT_SCREEN_INTER_AD) {
            isMaxExportLoaded = true
        }

        if (ad.adUnitId == AppConstants.APPLOVIN_REWARDED_AD) {
            LOG(APPLOVIN_TAG, " Rewarded Ad Loaded")
            isMax_Rewarded_AdLoaded.value = true
            retryAttempt = 0

        }

        LOG(APPLOVIN_TAG, " Interstitial Loaded")
    }

    override fun onAdDisplayed(ad: MaxAd) {
        if (ad.adUnitId == AppConstants.APPLOVIN_REWARDED_AD) {
            LOG(APPLOVIN_TAG, " Rewarded Ad Displayed")
        }

    }

    /**
     * Startup and export closes invoke the caller's lambda and clear their flags without
     * reloading, while a hidden rewarded ad is reloaded at once on the same instance.
     */
    override fun onAdHidden(ad: MaxAd) {

        if (ad.adUnitId == AppConstants.APPLOVIN_FIRST_INTERSTITIAL) {
            onAdClosed.invoke()
            isMaxStartUpLoaded = false
        }
        if (ad.adUnitId == AppConstants.APPLOVIN_EXPORT_SCREEN_INTER_AD) {
            AppConstants.EXPORT_SCREEN_AD_SHOWED = false
            onAdClosed.invoke()
            isMaxExportLoaded = false
        }

        if (ad.adUnitId == AppConstants.APPLOVIN_REWARDED_AD) {
            LOG(APPLOVIN_TAG, " Rewarded Ad Hidden")
            isMax_Rewarded_AdLoaded.value = false
            // maxrewardedAd is non-null here because a callback for the rewarded unit can only
            // come from the instance initiaLizeMaxRewardedAd created.
            maxrewardedAd!!.loadAd()
        }

    }

    override fun onAdClicked(ad: MaxAd) {
    }

    /**
     * Interstitial load failures only clear their flags; a rewarded load failure schedules a retry
     * with exponential backoff.
     */
    override fun onAdLoadFailed(adUnitId: String, error: MaxError) {

        if (adUnitId == AppConstants.APPLOVIN_FIRST_INTERSTITIAL) {
            isMaxStartUpLoaded = false
        }

        if (adUnitId == AppConstants.APPLOVIN_EXPORT_SCREEN_INTER_AD) {
            isMaxExportLoaded = false
        }

        if (adUnitId == AppConstants.APPLOVIN_REWARDED_AD) {
            // The delay is 2^min(6, retryAttempt) seconds: the first failure waits 2 s, the third
            // waits 8 s, and from the sixth failure on each retry waits 64 s.
            retryAttempt++
            val delayMillis: Long = TimeUnit.SECONDS.toMillis(
                2.0.pow(
                    min(
                        6,
                        retryAttempt
                    ).toDouble()
                ).toLong()
            )
            // The retry is posted to the main looper and reloads the existing instance rather than
            // creating a new one.
            Handler(Looper.getMainLooper()).postDelayed({
                maxrewardedAd!!.loadAd()

                LOG(APPLOVIN_TAG, " Rewarded Ad Failed attempt")
            }, delayMillis)
        }
        LOG(APPLOVIN_TAG, " Interstitial failed")
    }

    override fun onAdDisplayFailed(ad: MaxAd, error: MaxError) {
        // As with AdMob's failed shows, the caller continues as if the ad had closed.
        if (ad.adUnitId == AppConstants.APPLOVIN_FIRST_INTERSTITIAL) {
            LOG(APPLOVIN_TAG, " Interstitial display failed")
            isMaxStartUpLoaded = false
            onAdClosed.invoke()
        }

        if (ad.adUnitId == AppConstants.APPLOVIN_EXPORT_SCREEN_INTER_AD) {
            isMaxExportLoaded = false
            onAdClosed.invoke()
        }
    }

    /**
     * True only when the AdMob startup ad object exists and its flag is set.
     */
    val isAdmob_StartUpLoaded: Boolean
        get() {

            return if (admobStartUp_Interstitial != null && isAdmobStartUpLoaded) {
                true
            } else false
        }

    val isApplovin_StartUpLoaded: Boolean
        get() {
            return if (isMaxStartUpLoaded && maxStartUp_Interstitial != null) {
                true
            } else false
        }

    /**
     * Uses the same conditions in the same order as showStartUPAd, so a true result means that
     * call will show an ad.
     */
    val isStartUPAdAvailable: Boolean
        get() {

            return  if (admobStartUp_Interstitial != null && isAdmobStartUpLoaded) {
                Log.d("ApplovinMax ","show full screen")
                true
            } else isMaxStartUpLoaded && maxStartUp_Interstitial != null
        }

    /**
     * Prefers MAX, checking only its flag, which matches the order showExportAd uses.
     */
    val isExportAdAvailable: Boolean
        get() = if (isMaxExportLoaded) {
            true
        } else admobExport_Interstitial != null && isAdmobExportLoaded

    /**
     * The close lambda is stored before showing so the network callbacks can reach it; if neither
     * ad is ready, nothing is shown and the lambda is not called.
     */
    fun showStartUPAd(context: Context, onAdCloseListener: () -> Unit) {


        onAdClosed = onAdCloseListener

        if (admobStartUp_Interstitial != null && isAdmobStartUpLoaded) {
            Log.d("Ad_Log","admob loaded")
            admobStartUp_Interstitial!!.show(context as Activity)

        } else if (isMaxStartUpLoaded && maxStartUp_Interstitial != null) {
            maxStartUp_Interstitial!!.showAd(context as Activity)

        }
    }

    /**
     * Tries MAX first and then AdMob, and stores the close lambda after starting the show; nothing
     * is shown when neither is loaded.
     */
    fun showExportAd(context: Context, onAdCloseListener: () -> Unit) {
        if (isMaxExportLoaded) {
            maxExport_Interstitial!!.showAd(context as Activity)
        } else if (admobExport_Interstitial != null && isAdmobExportLoaded) {
           admobExport_Interstitial?.show(context as Activity)
        }
        onAdClosed = onAdCloseListener
    }

    /**
     * MAX reward callback; it invokes the lambda that showRewardedAd stored on the MAX branch.
     */
    override fun onUserRewarded(ad: MaxAd, reward: MaxReward) {
        RewardUnlockManager.onRewardEarned()
        onRewardEarn.invoke()

    }
}
