/*
 * Feeds a RecyclerView whose rows are export options mixed with AppLovin native ad views.
 * getItemViewType picks the row kind from each element's runtime class, so viewElements alone
 * decides the layout: MaxNativeAdView entries become ad rows, and every other entry is bound as an
 * ExportOptionsView. Option rows show a lock header when isLocked is set, or whenever
 * isRewardAdLoaded is true, which also reveals the ad overlay. Tapping an option row reports its
 * option to optionSelected. The lock methods change the option objects in place, so the caller's
 * objects change too, and they refresh each affected row.
 */
package com.bribedex.pencil.sketch.photo

import android.graphics.Color
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.applovin.mediation.nativeAds.MaxNativeAdView
import helper.Constants
import helper.ExportOptionsView
import ui.ExportOptionListener

class ExportOptionsAdapter(
    private val viewElements: List<Any>,
    val optionSelected: ExportOptionListener
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    var CONTENT_TYPE = 0
    /**
     * When true, every option row is drawn locked with the ad overlay visible, whatever its
     * isLocked flag says. Setting this does not notify the adapter, so rows change only when they
     * are next bound.
     */
    var isRewardAdLoaded = false
    var AD_TYPE = 1
    var APPLOVIN_VIEW = 2
    var optionSelectListener: ExportOptionListener? = optionSelected


    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        // Only APPLOVIN_VIEW gets the ad container; any other type code, including CONTENT_TYPE,
        // inflates the export option layout.
        return if (viewType == APPLOVIN_VIEW) {
            val view = LayoutInflater.from(parent.context).inflate(R.layout.applovin_native_ad_container, parent, false);
            AdViewHolder(view)
        } else {
            val view = LayoutInflater.from(parent.context)
                .inflate(R.layout.export_bottom_view, parent, false)
            MyViewHolder(view)

        }
    }


    /**
     * Holds the container that a MaxNativeAdView is moved into on bind. The white background is
     * set once per holder, not per bind.
     */
    inner class AdViewHolder(view: View) : RecyclerView.ViewHolder(view) {

        var adView: RelativeLayout = view.findViewById(R.id.apploving_root)

        init {
            adView.setBackgroundColor(Color.parseColor("#FFFFFF"))
        }
    }

    inner class MyViewHolder(v: View) : RecyclerView.ViewHolder(v) {
        var view: RelativeLayout
        var headerLayout: RelativeLayout = v.findViewById(R.id.text_layout)
        var headerText: TextView = v.findViewById(R.id.hearder_text)
        var optionName: TextView = v.findViewById(R.id.option_name)
        var lockImage: ImageView = v.findViewById(R.id.lock)
        var featureIcon: ImageView = v.findViewById(R.id.feature_icon)
        var adLayout: RelativeLayout = v.findViewById(R.id.ad_overlay)

        init {
            view = v.findViewById(R.id.outer)
            // The header colour override applies only when the flag is on and a colour string is
            // set. Color.parseColor throws IllegalArgumentException if the string cannot be
            // parsed.
            if (Constants.CUSTOM_EXPORT_FUNTION_BUTTON_ENABLED) {
                if (Constants.EXPORT_FUNCTION_BUTTON_COLOR != null) {
                    headerLayout.setBackgroundColor(
                        Color.parseColor(
                            Constants.EXPORT_FUNCTION_BUTTON_COLOR
                        )
                    )
                }
            }

        }

    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val item = getItemViewType(position)
        // The cast of holder relies on onCreateViewHolder having built an AdViewHolder for the
        // same type code.
        if (item == APPLOVIN_VIEW) {
            inflateApplovinAd(
                viewElements[position] as MaxNativeAdView,
                (holder as AdViewHolder).adView
            )
            Log.d("ExportAdapter", "ExportADButton pos" + position)
        } else if (item == CONTENT_TYPE) {
            val exportOption = viewElements[position] as ExportOptionsView

            // Reward-ad mode shows the locked look plus the ad overlay.
            if (isRewardAdLoaded) {
                Log.d("exportview binder", "reward")
                (holder as MyViewHolder).headerLayout.setVisibility(View.VISIBLE)
                holder.headerText.setText("Locked")
                holder.lockImage.setVisibility(View.VISIBLE)
                holder.optionName.setText(exportOption.title)
                holder.featureIcon.setImageResource(exportOption.imgId)
                holder.adLayout.setVisibility(View.VISIBLE)
            } else {
                // Locked without a reward ad shows the header and lock but hides the overlay.
                // INVISIBLE keeps the overlay's space, unlike GONE.
                if (exportOption.isLocked) {
                    Log.d("exportview binder", " is locked ${exportOption.isLocked}")
                    (holder as MyViewHolder).headerLayout.setVisibility(View.VISIBLE)
                    holder.headerText.setText("Locked")
                    holder.lockImage.setVisibility(View.VISIBLE)
                    holder.optionName.setText(exportOption.title)
                    holder.featureIcon.setImageResource(exportOption.imgId)
                    holder.adLayout.setVisibility(View.INVISIBLE)

                } else {
                    // Unlocked rows hide the header and lock with GONE so they take no space. Each
                    // branch sets every visibility it touches, so a recycled holder does not keep
                    // the previous row's state.
                    Log.d("exportview binder else", " is locked ${exportOption.isLocked}")
                    (holder as MyViewHolder).headerLayout.setVisibility(View.GONE)
                    holder.lockImage.setVisibility(View.GONE)
                    holder.optionName.setText(exportOption.title)
                    holder.featureIcon.setImageResource(exportOption.imgId)
                    holder.adLayout.setVisibility(View.INVISIBLE)
                }
            }
            // A fresh listener is set on every bind and captures this row's exportOption, so a
            // recycled holder reports the option it currently shows.
            holder.view.setOnClickListener {
                optionSelected.OnExportButtonClick(exportOption)
            }
        }

    }

    /**
     * Changes the shared ExportOptionsView items in place and refreshes only those rows. Ad rows
     * are skipped. While isRewardAdLoaded is true, binding ignores isLocked, so this has no
     * visible effect.
     */
    fun RemoveAllOptionsBlockage() {
        for (i in 0 until viewElements.size) {
            if (viewElements.get(i) is ExportOptionsView) {
                val options = viewElements.get(i) as ExportOptionsView
                options.isLocked = false
                notifyItemChanged(i)
                Log.d("viewElement", i.toString())
            }
        }
    }

    /**
     * Sets isLocked on each ExportOptionsView element and notifies each position on its own. Ad
     * rows keep their index, so positions stay aligned with viewElements.
     */
    fun ApplyAllOptionsBlockage() {
        for (i in 0 until viewElements.size) {
            if (viewElements.get(i) is ExportOptionsView) {
                val options = viewElements.get(i) as ExportOptionsView
                options.isLocked = true
                notifyItemChanged(i)
                Log.d("viewElement", i.toString())
            }
        }
    }


    override fun getItemCount(): Int {
        return viewElements.size
    }

    /**
     * The type is read from the element each time this is called. For example, [option, ad,
     * option] gives CONTENT_TYPE, APPLOVIN_VIEW, CONTENT_TYPE.
     */
    override fun getItemViewType(position: Int): Int {
        Log.d("ExportActivity", "apply bloc all")
        if (viewElements[position] is MaxNativeAdView) return APPLOVIN_VIEW
        else return CONTENT_TYPE
    }


    fun inflateApplovinAd(maxNativeAdView: MaxNativeAdView, adView: RelativeLayout) {
        // A View can have only one parent, so an ad view still attached to an earlier holder's
        // container is detached first. Without this, addView throws IllegalStateException.
        if (maxNativeAdView.parent != null) {
            (maxNativeAdView.parent as ViewGroup).removeView(maxNativeAdView)
        }
        adView.addView(maxNativeAdView)
    }
}
