/*
 * Shows image thumbnails in a RecyclerView grid, with native ad items mixed in. The adapter reads
 * the item list the caller passes in and chooses a row type from each item's runtime class.
 * Content items are file paths that Glide loads as thumbnails; a tap on one sends the path to the
 * ItemClickListener. An ad row does not show its own list item: it fills itself from the gallery
 * native ad held by AdManager. swapItems changes that same list in place, so the caller sees the
 * change too.
 */
package com.bribedex.pencil.sketch.photo

import android.content.Context
import android.graphics.Color
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.cardview.widget.CardView
import androidx.recyclerview.widget.RecyclerView

import com.applovin.mediation.nativeAds.MaxNativeAdView
import com.bumptech.glide.Glide
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.google.android.gms.ads.nativead.NativeAd
import com.google.android.gms.ads.nativead.NativeAdView

import helper.Constants

import java.util.LinkedHashMap

import listeners.ItemClickListener

import util.AdManager
import util.Utils

/**
 * Adapter showing folder image thumbnails mixed with native ad items.
 */
class FolderImageAdapter(
    context: Context,
    viewList: MutableList<Any>,
    onitemclicklistener: ItemClickListener,
    intPosition: Int
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {


    var mcontext: Context? = null
    var context: Context = context
    var int_position: Int? = 0
    var adviewList: List<Any>? = null
    var adList: List<Any>? = null
    /**
     * View type codes. getItemViewType returns them and the create and bind methods compare
     * against them.
     */
    var CONTENT_TYPE = 0
    var AD_TYPE = 1
    var APPLOVIN_VIEW = 2
    var itemClickListener: ItemClickListener? = null

    var viewList: MutableList<Any> = ArrayList()

    // Items shown by the adapter: image paths and ad views.
    var al_menu: MutableList<Any>? = null

    init {
        this.context = context
        this.viewList = viewList
        this.int_position = intPosition

        // al_menu holds the same list object as viewList and the caller's list, not a copy, so
        // changes from either side appear in the adapter.
        al_menu = this.viewList

        itemClickListener = onitemclicklistener
    }


    override fun onCreateViewHolder(parent: ViewGroup, VIEW_TYPE: Int): RecyclerView.ViewHolder {
        Log.d("RecyclerViewAdapter", "createViewHolder")
        // Only AD_TYPE gets the ad layout; every other type, APPLOVIN_VIEW (2) included, gets a
        // thumbnail FolderViewHolder.
        if (VIEW_TYPE == AD_TYPE) {
            val v = LayoutInflater.from(parent.context)
                .inflate(R.layout.gallery_native_ad_holder, parent, false)
            return AdViewHolder(v)
        }
        val v = LayoutInflater.from(parent.context)
            .inflate(R.layout.adapter_photosfolder, parent, false)

        return FolderViewHolder(v)
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val viewType = getItemViewType(position)
        Log.d("RecyclerViewAdapter", "bindViewHolder")


        // This block only writes log output and does not affect binding.
        if (position % 4 == 0) {
            if (position % 4 != 0 && viewType == AD_TYPE) {
                Log.d("image_folders ad", "space  " + position % 4)
            } else {
                Log.d("image_folders ad", "no ad  " + position % 4)
            }
        }



        // Rows of any type other than CONTENT_TYPE and AD_TYPE are left unbound.
        if (viewType == CONTENT_TYPE) {
            val data = al_menu!![position]
            val folderViewHolder = holder as FolderViewHolder
            Glide.with(context)
                .load("file://$data")
                .diskCacheStrategy(DiskCacheStrategy.RESOURCE)
                .override(
                    Constants.GALLERY_FOLDER_IMAGE_THUMBNAIL_SIZE,
                    Constants.GALLERY_FOLDER_IMAGE_THUMBNAIL_SIZE
                )
                .skipMemoryCache(true)
                .into(folderViewHolder.thumbnailIconView!!)
            folderViewHolder.thumbnailIconView!!.setOnClickListener {
                val returnData: MutableMap<String, String> =
                    LinkedHashMap()
                // Content items must be String paths, because this cast throws on any other type
                // when the thumbnail is tapped.
                returnData["ImagePath"] = data as String

                itemClickListener!!.OnClick(returnData)
            }
        } else if (viewType == AD_TYPE) {
            Log.d("image_folders ad", "ad Position  $position")
            placeNativeAd(holder as AdViewHolder, position)
        }
    }

    /**
     * The ad comes from the shared gallery native ad, not from the list item at pos, so every ad
     * row shows the same ad object. If that object is neither a NativeAd nor a MaxNativeAdView,
     * the holder is left as it is.
     */
    fun placeNativeAd(holder: AdViewHolder, pos: Int) {
        val nativeObj = AdManager.getNativeManager().galleryImagesNativeAd
        // This check only logs and does not skip the placement.
        if (holder.admob_ad_Holder!!.visibility == View.VISIBLE || holder.admob_ad_Holder!!.childCount > 1) {
            Log.d("NativeAdPlacer", "not added , first time addition $pos")
        }
        if (nativeObj is NativeAd) {
            holder.admob_ad_Holder!!.visibility = View.VISIBLE
            populateNativeAdView(nativeObj, holder.adView)
        } else {
            if (nativeObj is MaxNativeAdView) {

                // INVISIBLE hides the AdMob views but keeps their space in the layout, while the
                // AppLovin view is added to the other container.
                holder.admob_ad_Holder!!.visibility = View.INVISIBLE

                inflateApplovinAd( nativeObj,holder.adHolder!!)
            }
            Log.d("native_app", "onBind")
        }
    }

    /**
     * Registers the headline and call-to-action views on the NativeAdView and then sets their
     * content. setNativeAd is called last, after the asset views are registered.
     */
    private fun populateNativeAdView(nativeAd: NativeAd, adView: NativeAdView) {
        adView.headlineView = adView.findViewById(R.id.title_text)
        adView.callToActionView = adView.findViewById(R.id.ad_call_to_action)
        (adView.headlineView as TextView?)!!.text = nativeAd.headline
        adView.iconView = adView.findViewById<View>(R.id.ad_Icon) as ImageView
        // With no icon in the ad, the icon view is hidden but keeps its space, so the row layout
        // stays the same.
        if (nativeAd.icon == null) {
            adView.iconView!!.visibility = View.INVISIBLE
        } else {
            (adView.iconView as ImageView?)!!.setImageDrawable(nativeAd.icon!!.drawable)
            adView.iconView!!.visibility = View.VISIBLE
        }
        adView.setNativeAd(nativeAd)
    }

    override fun getItemCount(): Int {
        return al_menu!!.size
    }

    override fun getItemViewType(position: Int): Int {
        Log.d("RecyclerViewAdapter", "viewType")
        // The View check comes first, so any item that is a View gets AD_TYPE. Anything that is
        // neither class, such as a String path, gets CONTENT_TYPE.
        val data = al_menu!![position]
        return if (data is View) {
            AD_TYPE
        } else if (data is MaxNativeAdView) {
            APPLOVIN_VIEW
        } else {
            CONTENT_TYPE
        }
    }

    inner class FolderViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        private var cardView: CardView
        private var folder_name: TextView
        private var image_count: TextView
        private var thumbnail_icon: ImageView

        init {
            // The layout must contain these ids, because findViewById results are stored in
            // non-null properties.
            cardView = itemView.findViewById(R.id.root)
            folder_name = itemView.findViewById(R.id.tv_folder)
            image_count = itemView.findViewById(R.id.tv_folder2)
            thumbnail_icon = itemView.findViewById(R.id.iv_image)
            val frameParams = cardView.layoutParams
            // The card is FOLDER_IMAGE_VIEW_SIZE dp square, converted to pixels, and the folder
            // name and count are hidden so only the thumbnail shows.
            frameParams.width = Utils.dpTopx(Constants.FOLDER_IMAGE_VIEW_SIZE)
            frameParams.height = Utils.dpTopx(Constants.FOLDER_IMAGE_VIEW_SIZE)
            cardView.layoutParams = frameParams
            folder_name.visibility = View.GONE
            image_count.visibility = View.GONE
        }

        val thumbnailIconView: ImageView?
            get() = thumbnail_icon
    }

    inner class AdViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        /**
         * These casts throw if the ad layout lacks the ids or uses other view classes.
         */
        var adView: NativeAdView = itemView.findViewById<View>(R.id.admob_native_small) as NativeAdView
        var adHolder: RelativeLayout? = itemView.findViewById<View>(R.id.ad_view_holder) as RelativeLayout
        var admob_ad_Holder: RelativeLayout? = itemView.findViewById<View>(R.id.admob_native_ad_holder) as RelativeLayout
    }

    /**
     * onCreateViewHolder never creates this holder. It gives its root view a white background.
     */
    inner class ApplovinAdViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        var adView: RelativeLayout

        init {

            adView = itemView.findViewById(R.id.apploving_root)
            adView.setBackgroundColor(Color.parseColor("#FFFFFF"))
            Log.d("native_app", "initialize")
        }
    }

    fun inflateApplovinAd(nativeAdView: MaxNativeAdView, adHolder: RelativeLayout) {
        // A view can only have one parent, so detach it before re-adding
        if (nativeAdView.getParent() != null) {
            (nativeAdView.getParent() as ViewGroup).removeView(nativeAdView)
        }

        // adHolder is not cleared first, so views it already holds stay beside the new one.
        adHolder.addView(nativeAdView)
    }
    /**
     * Swaps two entries in the shared list. For example, indices 0 and 3 exchange their items.
     * notifyDataSetChanged then rebinds every row rather than only the two that changed.
     */
    fun swapItems(itemAIndex: Int, itemBIndex: Int) {
        val itemA = al_menu!![itemAIndex]
        val itemB = al_menu!![itemBIndex]
        al_menu!![itemAIndex] = itemB
        al_menu!![itemBIndex] = itemA
        notifyDataSetChanged()
    }



}
