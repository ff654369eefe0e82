/*
 * Shows promotional images loaded from a list of URLs, each with a like button. IsItemClicked
 * keeps a per-position liked flag. onBindViewHolder uses it to choose enabled or disabled colours,
 * so a recycled row shows the right state. A click disables the button, sets the flag and logs an
 * analytics event with the image URL.
 */
package com.bribedex.pencil.sketch.photo

import android.content.Context
import android.graphics.Color
import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.bumptech.glide.Glide

import helper.Constants

import util.FireBaseHelper

class PromotionViewAdapter(context: Context, urls:List<String>) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    var context: Context = context
    var urls: List<String> = urls

    /**
     * Clears every liked flag. Rows already on screen keep their colours until they are bound
     * again.
     */
    fun initClickEffect() {
        for (i in this.IsItemClicked.indices) {
            this.IsItemClicked[i] = false
        }
    }

    /**
     * Its length is fixed to urls.size when the adapter is created, and it is indexed by adapter
     * position.
     */
    var IsItemClicked: BooleanArray = BooleanArray(urls.size)

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val itemView = LayoutInflater.from(parent.context).inflate(R.layout.promotion_view, parent, false)
        return PromotionViewHolder(itemView)
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val url = urls[position]
        val promotionViewHolder = holder as PromotionViewHolder
        Glide.with(context).load(url).into(promotionViewHolder.imagePreview)
        promotionViewHolder.likeButtonText.text = Constants.SAMPLE_PROMOTION_LIKE_BUTTON_TEXT
        // The flag decides the colours on every bind, so a holder reused from a liked row is reset
        // to the enabled colours.
        if (!IsItemClicked[position]) {
            promotionViewHolder.likeButton.setBackgroundColor(
                Color.parseColor(
                    Constants.SAMPLE_PROMOTION_LIKE_BUTTON_ENABLE_COLOR
                )
            )
            promotionViewHolder.likeButtonText.setTextColor(
                Color.parseColor(
                    Constants.SAMPLE_PROMOTION_LIKE_BUTTON_ENABLE_TEXT_COLOR
                )
            )
        } else {
            promotionViewHolder.likeButton.setBackgroundColor(
                Color.parseColor(
                    Constants.SAMPLE_PROMOTION_LIKE_BUTTON_DISABLE_COLOR
                )
            )
            promotionViewHolder.likeButtonText.setTextColor(
                Color.parseColor(
                    Constants.SAMPLE_PROMOTION_LIKE_BUTTON_DISABLE_TEXT_COLOR
                )
            )
        }
        // The click recolours this holder directly and sets the flag so later binds match. The
        // button stays clickable, so each further tap logs the event again.
        promotionViewHolder.likeButton.setOnClickListener {
            promotionViewHolder.likeButton.setBackgroundColor(
                Color.parseColor(
                    Constants.SAMPLE_PROMOTION_LIKE_BUTTON_DISABLE_COLOR
                )
            )
            promotionViewHolder.likeButtonText.setTextColor(
                Color.parseColor(
                    Constants.SAMPLE_PROMOTION_LIKE_BUTTON_DISABLE_TEXT_COLOR
                )
            )
            IsItemClicked[position] = true
            //Analytics
            val params = Bundle()
            // The URL is appended to the event text so each image's likes can be told apart.
            params.putString("User_Experience", "like_sample_image $url")
            FireBaseHelper.getInstance().LogEvent("Custom_Analytics_Event", params)
            Log.d("bottomPromotionEnable url", url)
        }
    }

    override fun getItemCount(): Int {
        return urls.size
    }

    /**
     * Caches the image view, the button container and its label for binding.
     */
    inner class PromotionViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        var imagePreview: ImageView
        var likeButton: RelativeLayout
        var likeButtonText: TextView

        init {
            imagePreview = itemView.findViewById(R.id.promotion_view)
            likeButton = itemView.findViewById(R.id.like_button)
            likeButtonText = itemView.findViewById(R.id.like_button_text_view)
        }
    }
}
