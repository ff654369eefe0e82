/*
 * Shows a grid of photo folders mixed with native ads from two ad networks, all held in one list
 * of mixed objects. getItemViewType picks a view type from each element's runtime class.
 * onCreateViewHolder inflates the layout for that type, and onBindViewHolder casts the element
 * back to fill it. For the Google ad, the size threshold on Constants.FOLDER_VIEW_SIZE (200) is
 * checked in three places: layout choice, AdViewHolder's id lookup and populateNativeAdView. All
 * three must agree, or the ids will not be found. Tapping a folder thumbnail reports the item's
 * list position through the ItemClickListener.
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
import com.google.android.gms.ads.nativead.MediaView
import com.google.android.gms.ads.nativead.NativeAd
import com.google.android.gms.ads.nativead.NativeAdView
import com.bribedex.pencil.sketch.photo.R

import helper.Constants

import listeners.ItemClickListener

import util.Model_images
import util.Utils

class PhotosFolderView : RecyclerView.Adapter<RecyclerView.ViewHolder> {


    /**
     * view_List and viewList are the same list object the caller passed in, not a copy, so
     * swapItems and outside edits are seen by both.
     */
    private var view_List: MutableList<Any>
    /**
     * These three codes are what getItemViewType returns and onCreateViewHolder switches on, so
     * they must stay distinct.
     */
    var CONTENT_TYPE = 0
    var AD_TYPE = 1
    var APPLOVIN_VIEW =2
    var context: Context
    var viewList: MutableList<Any>
    private var mContext: Context? = null
    private var itemClickListener: ItemClickListener? = null


    constructor(context: Context, viewList: MutableList<Any>, onitemclicklistener: ItemClickListener?) {
        mContext = context
        this.context = context
        this.viewList = viewList
        this.view_List = viewList
        this.itemClickListener = onitemclicklistener
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {

        // At FOLDER_VIEW_SIZE 200 or more the large ad layout is used (200 → large, 199 → small).
        // AdViewHolder looks up the matching root id with the same test.
        if (viewType == AD_TYPE) {
            return if(Constants.FOLDER_VIEW_SIZE >= 200) {
                val itemView = LayoutInflater.from(parent.context).inflate(R.layout.admob_gallery_native_ad_view_large, parent, false)
                AdViewHolder(itemView)
            } else{
                val itemView = LayoutInflater.from(parent.context).inflate(R.layout.admob_gallery_native_ad_view_small, parent, false)
                AdViewHolder(itemView)
            }
        }
        else if(viewType == APPLOVIN_VIEW) {
            val itemView = LayoutInflater.from(parent.context).inflate(R.layout.applovin_native_ad_container, parent, false)
            return ApplovinAdViewHolder(itemView)
        }
        val itemView =
            LayoutInflater.from(parent.context).inflate(R.layout.adapter_photosfolder, parent, false)
        return FolderViewHolder(itemView)
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val viewType = getItemViewType(position)
        if (viewType == CONTENT_TYPE) {
            // Content View
            val itemView = view_List[position] as Model_images
            val imagecount = itemView.imagePaths!!.size
            val foldername = itemView.folderName
            val imagepath = itemView.imagePaths!![0]
            (holder as FolderViewHolder).folderNameTextView.text = foldername
            holder.imageCountTextView.text = imagecount.toString()
            // Loads the first image from local storage as a square of
            // GALLERY_FOLDER_THUMBNAIL_SIZE. Memory caching is skipped, and only the resized
            // result is cached on disk.
            Glide.with(context).load("file://$imagepath").diskCacheStrategy(
                DiskCacheStrategy.RESOURCE
            ).override(Constants.GALLERY_FOLDER_THUMBNAIL_SIZE, Constants.GALLERY_FOLDER_THUMBNAIL_SIZE).skipMemoryCache(true).into(
                holder.thumbnailIconView
            )
            // The listener captures the bound position, which counts ad entries too, since it
            // indexes the mixed list. For example, a folder after one ad at index 0 reports "1".
            holder.thumbnailIconView.setOnClickListener {
                if (itemClickListener != null) {
                    val hashMap =
                        LinkedHashMap<String, String>()
                    hashMap["Folder"] = position.toString()
                    itemClickListener!!.OnClick(hashMap)
                }
            }
            if (position == view_List.size - 1) {
                Log.d("folder", "final")
            }
        } else {
            // Ad View
            if (viewType == AD_TYPE) {
                // getItemViewType returns AD_TYPE only for NativeAd elements, so this cast matches
                // the element.
                val nativeAd = view_List[position] as NativeAd
                populateNativeAdView(nativeAd, (holder as AdViewHolder).adView)
            }
            if(viewType == APPLOVIN_VIEW) {
                val nativeAd =  view_List[position] as MaxNativeAdView
                Log.d("native_app", "onBind")
                inflateApplovinAd(nativeAd, (holder as ApplovinAdViewHolder).adView)
            }
        }
    }

    override fun getItemViewType(position: Int): Int {
        val recyclerViewItem = view_List[position]
        // NativeAd is checked before MaxNativeAdView, and anything else falls through to
        // CONTENT_TYPE, which onBindViewHolder then casts to Model_images.
        if (recyclerViewItem is NativeAd) {
            return AD_TYPE
        }
        else if(recyclerViewItem is MaxNativeAdView) {
            Log.d("ViewType", "unified")
            return APPLOVIN_VIEW
        }

        return CONTENT_TYPE
    }

    override fun getItemCount(): Int {
        return view_List.size
    }

    /**
     * Holds the folder row views, and sizes its card on creation rather than on every bind.
     */
    inner class FolderViewHolder constructor(itemView: View) : RecyclerView.ViewHolder(itemView) {
        private val cardView: CardView
        private val folder_name: TextView
        private val image_count: TextView
        private val thumbnail_icon: ImageView

        val folderNameTextView: TextView
            get() = folder_name
        val imageCountTextView: TextView
            get() = image_count
        val thumbnailIconView: ImageView
            get() = thumbnail_icon



        init {
            cardView = itemView.findViewById(R.id.root)
            folder_name = itemView.findViewById(R.id.tv_folder)
            image_count = itemView.findViewById(R.id.tv_folder2)
            thumbnail_icon = itemView.findViewById(R.id.iv_image)


            //Set width and height of CardView
            val params = cardView.layoutParams
            // Width and height come from the same value, so the card is always square.
            params.width = Utils.dpTopx(Constants.FOLDER_VIEW_SIZE)
            params.height = Utils.dpTopx(Constants.FOLDER_VIEW_SIZE)
            cardView.layoutParams = params
        }

    }


    /**
     * Swaps two entries in place and redraws every row. Equal indices leave the list unchanged,
     * and an index outside the list throws.
     */
    fun swapItems(itemAIndex: Int, itemBIndex: Int) {
        val itemA = view_List[itemAIndex]
        val itemB = view_List[itemBIndex]
        view_List[itemAIndex] = itemB
        view_List[itemBIndex] = itemA
        notifyDataSetChanged()
    }


    /**
     * An Android view can have only one parent, so a MaxNativeAdView that was already attached
     * elsewhere (for example, in a recycled holder) is detached before it is added here; otherwise
     * addView throws.
     */
    fun inflateApplovinAd(
        maxAd: MaxNativeAdView,
        adView: RelativeLayout
    ) {


        if(maxAd.getParent() != null) {val vg = maxAd.getParent() as ViewGroup
          vg.removeView(maxAd)}
        adView.addView(maxAd)

    }

    /**
     * Looks up the NativeAdView root by the same FOLDER_VIEW_SIZE threshold used to inflate the
     * layout.
     */
    inner class AdViewHolder constructor(view: View) :
        RecyclerView.ViewHolder(view) {
        var adView: NativeAdView


        init {
            if(Constants.FOLDER_VIEW_SIZE >= 200)
            {
                adView = view.findViewById<View>(R.id.admob_native_large) as NativeAdView
            }else{
                adView = view.findViewById<View>(R.id.admob_native_small) as NativeAdView
            }

        }
    }

    inner class ApplovinAdViewHolder constructor(view: View) :
        RecyclerView.ViewHolder(view) {
        var adView: RelativeLayout


            init {

                adView = view.findViewById<View>(R.id.apploving_root) as RelativeLayout
                // Gives the container a white background behind the ad view.
                adView.setBackgroundColor(Color.parseColor("#FFFFFF"))
                Log.d("native_app", "initialize")

            }

    }


    /**
     * Registers the asset views with the NativeAdView and fills them. setNativeAd is called last,
     * after the views are assigned.
     */
    private fun populateNativeAdView(nativeAd: NativeAd, adView: NativeAdView) {
        // Set the ad assets.

        adView.headlineView = adView.findViewById(R.id.title_text)
        adView.callToActionView = adView.findViewById(R.id.ad_call_to_action)
        (adView.headlineView as TextView?)!!.text = nativeAd.headline
        // Large layouts show a MediaView. Small layouts show only the icon.
        if(Constants.FOLDER_VIEW_SIZE >= 200) {
            adView.mediaView = adView.findViewById<View>(R.id.media_View) as MediaView
        } else{
            adView.iconView = adView.findViewById<View>(R.id.ad_Icon) as ImageView
            // INVISIBLE keeps the icon's space in the layout when the ad has no icon.
            if (nativeAd.icon == null) {
                (adView.iconView as ImageView?)!!.visibility = View.INVISIBLE
            } else {
                (adView.iconView as ImageView?)!!.setImageDrawable(nativeAd.icon!!.drawable)
                (adView.iconView as ImageView?)!!.visibility = View.VISIBLE
            }
        }



        // This method tells the Google Mobile Ads SDK that you have finished populating your
        // native ad view with this native ad.
        adView.setNativeAd(nativeAd)
    }

}
