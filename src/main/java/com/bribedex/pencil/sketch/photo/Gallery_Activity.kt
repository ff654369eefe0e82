/*
 * Shows the device's image folders through PhotosFolderFragment, fills a bottom ad slot, and
 * returns the path of a picked image to whoever started it. The first screen is the one where
 * gallery_start is true, which is also the default. It loads the shared ImagesListUtility list and
 * inserts native ads into it. Tapping a folder starts a nested instance with gallery_start false
 * and the folder index; an OK result from that instance is passed back up, and each level
 * finishes. Grid sizes are written into Constants from the screen width before the fragment is
 * created, and onDestroy on the first screen takes the ads back out of the shared list.
 */
package com.bribedex.pencil.sketch.photo

import android.Manifest
import android.annotation.SuppressLint
import android.app.Activity
import android.content.Intent
import android.content.pm.PackageManager
import android.os.Build
import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.GridView
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.activity.result.ActivityResult
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import androidx.appcompat.app.AppCompatActivity
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentContainerView

import com.applovin.mediation.nativeAds.MaxNativeAdView
import com.google.android.gms.ads.AdSize
import com.google.android.gms.ads.AdView
import com.google.android.gms.ads.nativead.NativeAd
import com.google.android.gms.ads.nativead.NativeAdView

import helper.Constants

import listeners.CustomBannerListener
import listeners.ItemClickListener

import ui.PhotosFolderFragment

import util.AdManager
import util.ImagesListUtility
import util.NativeAdManager
import util.Utils

/**
 * Passed to PhotosFolderFragment's constructor in loadFragment as its ItemClickListener, so
 * OnClick receives the tapped folder or image as a string map.
 */
class Gallery_Activity: AppCompatActivity(), ItemClickListener {

    private var backPressButton: ImageView? = null
    /**
     * Bottom ad slot, resized through its RelativeLayout params for each outcome: 0 height with
     * ads off, 85dp for a native banner, and 60dp for a regular banner.
     */
    var adContainer: RelativeLayout? = null
    var viewSizes: ViewSizes?=null
    private var viewWidth = 0
    private var frameLayout: FragmentContainerView?=null
    private var g_folder: GridView?=null
    var folderIndex = -1

    companion object{
        /**
         * Matched in onRequestPermissionsResult to recognise the storage permission request made
         * in onCreate.
         */
        private const val RequestPermissionCode = 7
        private const val CAMERA_REQUEST = 1888
        private const val SAMPLE_CROPPED_IMAGE_NAME = "SampleCropImage"
        private const val REQUEST_PICK_IMAGE = 1
    }

    /**
     * Registered during construction, which meets the rule that launchers exist before the
     * activity is started. When the nested folder screen returns OK, its data Intent becomes this
     * screen's own result, so the picked path travels up every level to the first caller. Any
     * other result code is ignored and leaves this screen open.
     */
    val startForResult: ActivityResultLauncher<Intent> =
        registerForActivityResult(ActivityResultContracts.StartActivityForResult()) { result: ActivityResult ->
            if (result.resultCode == Activity.RESULT_OK) {
                val intent = result.data
                setResult(Activity.RESULT_OK, intent)

                finish()
                Log.d("ResultActivity","Result Ok Gallery Activity")
            }
        }


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.gallery_layout)
        frameLayout = findViewById(R.id.fragment_container_view)
        adContainer = findViewById(R.id.ad_container)
        // The first gallery screen reads the device's images once it may (else it asks, and reads
        // them when granted); a folder screen reuses that list.
        if (intent.getBooleanExtra("gallery_start", true)) {
            // readPermission is declared below but is a property initialised at construction, so
            // it is already set when onCreate reads it.
            if (ContextCompat.checkSelfPermission(this, readPermission) == PackageManager.PERMISSION_GRANTED) ImagesListUtility.getImages(this)
            else ActivityCompat.requestPermissions(this, arrayOf(readPermission), RequestPermissionCode)
        }
        // Density and width are stored before CalculateSize, which converts the pixel width with
        // Utils.pxTodp.
        Utils.density = resources.displayMetrics.density
        Constants.SCREEN_WIDTH = resources.displayMetrics.widthPixels
        CalculateSize(Constants.SCREEN_WIDTH)

        // Order of preference: a preloaded AdMob native banner, then a loaded AppLovin native
        // view, and otherwise a freshly requested adaptive banner. Setting the height to 0
        // collapses the slot when ads are off.
        if(Constants.REMOVE_ADS || !Constants.GALLERY_NATIVE_BANNER_ENABLE)
        {
            val params = adContainer!!.layoutParams as RelativeLayout.LayoutParams
            params.height = Utils.dpTopx(0)
            params.width = RelativeLayout.LayoutParams.MATCH_PARENT
            adContainer!!.layoutParams = params
        }
        else
        {
            if(AdManager.nativeManager.galleryBannerNativeAd!=null)
            {
                LoadAdmobNativeBanner()
            }
            else if(AdManager.nativeManager.isApplovinNativeBannerLoaded && AdManager.nativeManager.applovinNativeBannerAdView!=null) {

                inflateApplovinAd(
                    AdManager.nativeManager.applovinNativeBannerAdView,
                    adContainer!!
                )
            }
            else
            {
                bottomBanner()
            }
        }
        Log.d("GalleryAds"," folder native ads "+Constants.GALLERY_FOLDER_NATIVE_ADS_ENABLE)
        if(!Constants.REMOVE_ADS && Constants.GALLERY_FOLDER_NATIVE_ADS_ENABLE && intent.getBooleanExtra("gallery_start", true)) {
            Log.d("native_app", " filter ads fragment")

            // Puts a native ad after every GALLERY_FOLDER_AD_SPACE entries of the shared list, on
            // the first gallery screen only. The list is changed in place. Once the loaded ads run
            // out, the loop keeps stepping but inserts nothing.
            var i = 0
            var ad_space = Constants.GALLERY_FOLDER_AD_SPACE
            while (ad_space <= ImagesListUtility.galleryItemList.size) {
                if (i < AdManager.nativeManager.galleryNativeAds.size && !Constants.REMOVE_ADS) {
                    ImagesListUtility.galleryItemList.add(
                        ad_space,
                        AdManager.nativeManager.galleryNativeAds[i]!!
                    )
                    Log.d("native_app", " filter ads fragment $i")
                    i++
                }
                // The +1 steps past the ad just inserted. With a space of 5 and 12 entries, an ad
                // goes in at 5 and the size becomes 13. The next ad goes in at 11 and the size
                // becomes 14. Then 17 exceeds 14 and the loop stops. A list shorter than the space
                // gets no ads.
                ad_space += Constants.GALLERY_FOLDER_AD_SPACE + 1
            }
        }
        // Runs even while the permission request is pending; a later grant calls loadFragment
        // again, and replace swaps in a fresh fragment.
        loadFragment()

    }

    /**
     * Android 13 (TIRAMISU) and later use the media-images permission, and earlier versions use
     * external storage read.
     */
    private val readPermission = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) Manifest.permission.READ_MEDIA_IMAGES
        else Manifest.permission.READ_EXTERNAL_STORAGE

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        // firstOrNull treats an empty grantResults, as from a cancelled request, the same as a
        // denial. On denial nothing changes. The ad insertion from onCreate is not repeated here.
        if (requestCode == RequestPermissionCode && grantResults.firstOrNull() == PackageManager.PERMISSION_GRANTED) {
            ImagesListUtility.getImages(this)
            loadFragment()
        }
    }

    /**
     * Works in dp. It uses the container's laid-out width, or the window bounds when the container
     * has no width yet. For example, 1080 px at density 2.75 gives 392 dp. It is only called on
     * API 30 and above because currentWindowMetrics needs that level.
     */
    private fun getAdSize(): AdSize {
        // Determine the screen width (less decorations) to use for the ad width.
        // If the ad hasn't been laid out, default to the full screen width.
        val display = windowManager.currentWindowMetrics
        val displayMetrics = resources.displayMetrics
        val outMetrics = display.bounds
        var adWidthPixels = adContainer!!.width.toFloat()
        if (adWidthPixels == 0f) {
            adWidthPixels = outMetrics.width().toFloat()
        }
        val density = displayMetrics.density
        val adWidth = (adWidthPixels / density).toInt()
        Log.d("banner_Ad_Width",adWidth.toString())
        // Get adaptive ad size and return for setting on the ad view.
        return AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(this, adWidth)
    }

    //inflate applovin native ad
    fun inflateApplovinAd(maxNativeAdView: MaxNativeAdView, adView: RelativeLayout) {
        // Sizes adContainer rather than the adView argument; onCreate passes adContainer as both.
        // The shared ad view is detached from any earlier parent first, because addView throws
        // IllegalStateException for a view that already has one.
        val params = adContainer!!.layoutParams as RelativeLayout.LayoutParams
        params.height = Utils.dpTopx(85)
        params.width = RelativeLayout.LayoutParams.MATCH_PARENT
        params.topMargin = Utils.dpTopx(10)
        params.leftMargin = Utils.dpTopx(5)
        params.rightMargin = Utils.dpTopx(5)
        adContainer!!.layoutParams = params
        if (maxNativeAdView.parent != null) {
            (maxNativeAdView.parent as ViewGroup).removeView(maxNativeAdView)
        }
        adView.addView(maxNativeAdView)
    }

    //load admob native banner
    fun LoadAdmobNativeBanner() {
        // Inflated with a null root, so the template takes its size from the container params set
        // below. If no native ad is loaded, the template is still added without ad data.
        val layout =
            LayoutInflater.from(this).inflate(R.layout.admob_native_banner, null, false) as RelativeLayout
        val params = adContainer!!.layoutParams as RelativeLayout.LayoutParams
        val adView = layout.findViewById<NativeAdView>(R.id.admob_native)
        params.height = Utils.dpTopx(85)
        params.width = RelativeLayout.LayoutParams.MATCH_PARENT
        params.topMargin = Utils.dpTopx(10)
        params.leftMargin = Utils.dpTopx(5)
        params.rightMargin = Utils.dpTopx(5)
        adContainer!!.layoutParams = params
        if (NativeAdManager.galleryBannerNativeAd != null) {
            displayNativeAd(adView, NativeAdManager.galleryBannerNativeAd!!)
        }
        if (layout.parent != null) {
            (layout.parent as ViewGroup).removeView(layout)
        }
        adContainer!!.addView(layout)
    }

    @SuppressLint("MissingPermission", "VisibleForTests")
    fun bottomBanner() {
        // An adaptive size is used only on API 30 and above, where getAdSize can read window
        // metrics. Older versions get the fixed BANNER size.
        val addview = AdView(this)
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            addview.setAdSize(getAdSize())
            Log.d("banner_Ad_Width", getAdSize().toString() + "")
        } else {
            // The version of Android is less than 30.
            addview.setAdSize(AdSize.BANNER)
        }
        addview.setAdUnitId(Constants.BANNER_AD)
        // The listener is kept in a static NativeAdManager field and captures this activity;
        // onDestroy clears it. On failure the slot keeps whatever size the layout gave it.
        NativeAdManager.customBannerListener = object : CustomBannerListener {
            override fun onBannerLoaded() {
                LoadAdmobBanner()
            }

            override fun onBannerFailed() {}
        }
        NativeAdManager.createAdmobBanner(addview)
    }

    fun LoadAdmobBanner() {
        // Adds whatever view NativeAdManager.admobBannerView holds, detaching it from any earlier
        // parent first, such as a previous gallery screen.
        val params = adContainer!!.layoutParams as RelativeLayout.LayoutParams
        params.height = Utils.dpTopx(60)
        params.topMargin = Utils.dpTopx(10)
        adContainer!!.layoutParams = params
        if (NativeAdManager.admobBannerView!!.parent != null) {
            (NativeAdManager.admobBannerView!!.parent as ViewGroup).removeView(NativeAdManager.admobBannerView)
        }
        adContainer!!.addView(NativeAdManager.admobBannerView)
    }


    fun loadFragment()
    {
        // Forwards gallery_start and the folder index ("value", -1 when absent) from this screen's
        // Intent to the fragment arguments. The fragment is not added to the back stack.
        val photosFolderFragment = PhotosFolderFragment(this)
        val args = Bundle()
        args.putBoolean("gallery_start",intent.getBooleanExtra("gallery_start", true))
        args.putInt("value", intent.getIntExtra("value", -1))
        photosFolderFragment.arguments = args
        supportFragmentManager
            .beginTransaction()
            .replace(R.id.fragment_container_view, photosFolderFragment,"GalleryFragment")
            .commit()
    }



    //call this method to populate native ads
    fun displayNativeAd(adView: NativeAdView, ad: NativeAd) {
        // Each asset view is registered on the NativeAdView before nativeAd is assigned, so the
        // SDK sees the filled views when it binds the ad. The casts require the layout to use a
        // Button for the action and TextViews for the text fields.
        adView.headlineView = adView.findViewById(R.id.native_header)
        adView.iconView = adView.findViewById(R.id.native_icon)
        adView.advertiserView = adView.findViewById(R.id.advertiser_view)
        adView.bodyView = adView.findViewById(R.id.body_view)
        adView.adChoicesView = adView.findViewById(R.id.ad_choices_container_view)
        adView.callToActionView = adView.findViewById(R.id.native_ad_call_to_action_button)
        (adView.callToActionView as Button).text = ad.callToAction
        (adView.headlineView as TextView).text = ad.headline
        (adView.advertiserView as TextView).text = ad.advertiser
        (adView.bodyView as TextView).text = ad.body
        // INVISIBLE rather than GONE keeps the icon's space, so the text layout does not shift
        // when an ad has no icon.
        if (ad.icon == null) {
            (adView.iconView as ImageView).visibility = View.INVISIBLE
        } else {
            (adView.iconView as ImageView).setImageDrawable(ad.icon!!.drawable)
            (adView.iconView as ImageView).visibility = View.VISIBLE
        }
        adView.nativeAd = ad
    }

    /**
     * viewSize is half the screen width in dp. For example, 480 dp gives 240, which picks the 225
     * branch, and 600 dp gives 300, which picks the 300 branch. Anything below 100 matches no
     * branch and leaves Constants unchanged.
     */
    fun CalculateSize(width: Int) {
        val viewSize = Utils.pxTodp(width) / 2
        Log.d("ScreenDim", " viewSize $viewSize")

        if (viewSize >= 200 && viewSize < 225) {
            Constants.FOLDER_VIEW_SIZE = 200
            Constants.FOLDER_IMAGE_VIEW_SIZE = 150
            Constants.GALLERY_FOLDER_SPANCOUNT = 2
            Constants.GALLERY_FOLDER_IMAGES_SPANCOUNT = 3
            Constants.GALLERY_FOLDER_THUMBNAIL_SIZE = 300
            Constants.GALLERY_FOLDER_IMAGE_THUMBNAIL_SIZE = 256
        }
         else if (viewSize >= 225 && viewSize < 250) {
            Constants.FOLDER_VIEW_SIZE = 225
            Constants.FOLDER_IMAGE_VIEW_SIZE = 150
            Constants.GALLERY_FOLDER_SPANCOUNT = 2
            Constants.GALLERY_FOLDER_IMAGES_SPANCOUNT = 3
            Constants.GALLERY_FOLDER_THUMBNAIL_SIZE = 300
            Constants.GALLERY_FOLDER_IMAGE_THUMBNAIL_SIZE = 256
        }
        else if (viewSize >= 250 && viewSize < 300) {
            Constants.FOLDER_VIEW_SIZE = 250
            Constants.FOLDER_IMAGE_VIEW_SIZE = 150
            Constants.GALLERY_FOLDER_SPANCOUNT = 2
            Constants.GALLERY_FOLDER_IMAGES_SPANCOUNT = 3
            Constants.GALLERY_FOLDER_THUMBNAIL_SIZE = 300
            Constants.GALLERY_FOLDER_IMAGE_THUMBNAIL_SIZE = 256
        }

        else if (viewSize >= 300) {
            Constants.FOLDER_VIEW_SIZE = 200
            Constants.FOLDER_IMAGE_VIEW_SIZE = 200
            Constants.GALLERY_FOLDER_SPANCOUNT = 3
            Constants.GALLERY_FOLDER_IMAGES_SPANCOUNT = 3
            Constants.GALLERY_FOLDER_THUMBNAIL_SIZE = 300
            Constants.GALLERY_FOLDER_IMAGE_THUMBNAIL_SIZE = 256
        } else if (viewSize in 150..199) {
            Constants.FOLDER_VIEW_SIZE = 150
            Constants.FOLDER_IMAGE_VIEW_SIZE = 150
            Constants.GALLERY_FOLDER_SPANCOUNT = 2
            Constants.GALLERY_FOLDER_IMAGES_SPANCOUNT = 2
            Constants.GALLERY_FOLDER_THUMBNAIL_SIZE = 256
            Constants.GALLERY_FOLDER_IMAGE_THUMBNAIL_SIZE = 200
        } else if (viewSize in 100..149) {
            Constants.FOLDER_VIEW_SIZE = 100
            Constants.FOLDER_IMAGE_VIEW_SIZE = 100
            Constants.GALLERY_FOLDER_SPANCOUNT = 2
            Constants.GALLERY_FOLDER_IMAGES_SPANCOUNT = 2
            Constants.GALLERY_FOLDER_THUMBNAIL_SIZE = 200
            Constants.GALLERY_FOLDER_IMAGE_THUMBNAIL_SIZE = 200
        }


    }

    /**
     * Groups the same six values that CalculateSize writes into Constants.
     */
    class ViewSizes(
        //folder
        var folderViewSize:Int,
        var folderimageSize:Int,
        var folderSpanCount:Int,
        var folderimageSpanCount:Int,
        var folderThumbSize:Int,
        var imageThumbSize:Int
    )

    fun getViewSized():ViewSizes{
        return viewSizes!!
    }
    override fun OnClick(any: Any) {

        // The cast is unchecked, so items must be string maps. The "Folder" value is parsed with
        // toInt, and a non-numeric value throws NumberFormatException.
        val item = any as LinkedHashMap<String, String>

        // A folder opens a nested gallery screen, whose result comes back through startForResult.
        if (item.containsKey("Folder")) {

            val intent = Intent(applicationContext, Gallery_Activity::class.java)
            intent.putExtra("gallery_start",false)
            intent.putExtra("value", item.getValue("Folder").toInt())
            Log.d("al_images","item click folder")
            startForResult.launch(intent)

        }
        else if (item.containsKey("ImagePath")) {
            Log.d("al_images","item click image")
            val intent: Intent = Intent()
            // The path is returned under the "data" extra, and this is the Intent that
            // startForResult forwards up through the parent screens.
            intent.putExtra("data", item.getValue("ImagePath"))
            setResult(RESULT_OK, intent)
            finish()
        }

    }

    //fragment functions
    private fun getFragmentAt(index: Int): Fragment? {
        // Looks fragments up by a tag equal to their back-stack index, and only while the back
        // stack is non-empty.
        return if (fragmentCount > 0)
            supportFragmentManager.findFragmentByTag(index.toString())
        else null
    }

    protected val fragmentCount: Int
        get() = supportFragmentManager.backStackEntryCount

    /**
     * Top of the back stack; when the count is 0, getFragmentAt returns null.
     */
    protected val currentFragment: Fragment?
        get() = getFragmentAt(fragmentCount - 1)

    override fun onBackPressed() {
        super.onBackPressed()
    }

    override fun onDestroy() {
        super.onDestroy()
        // The first gallery screen put the ads into the shared list; a folder screen leaves them.
        if (intent.getBooleanExtra("gallery_start", true)) ImagesListUtility.removeAdViews()
        // Stops a late banner callback from reaching this destroyed activity through the static
        // listener.
        NativeAdManager.customBannerListener = null
    }
}
