/*
 * Bridges the rating bar's change callback to handleRatingChange, using the activity and views
 * captured at construction.
 */
package com.bribedex.pencil.sketch.photo

import android.widget.Button
import android.widget.LinearLayout
import android.widget.TextView
import com.willy.ratingbar.BaseRatingBar

class ExportImageActivityRatingListener(
    private val activity: ExportImageActivity,
    private val layout: LinearLayout,
    private val textView: TextView,
    private val button: Button,
    private val secondButton: Button
) : BaseRatingBar.OnRatingChangeListener {

    override fun onRatingChange(ratingBar: BaseRatingBar?, rating: Float, fromUser: Boolean) {
        // fromUser is forwarded as given, so this listener does not filter out changes that did
        // not come from the user.
        handleRatingChange(activity, layout, textView, button, secondButton, ratingBar, rating, fromUser)
    }
}
