/*
 * Adapts a View.OnClickListener to handleSubmitClick. The rating dialog's buttons, text, rating
 * bar, layout, activity and dialog are all captured at construction, so a click only adds the
 * clicked view.
 */
package com.bribedex.pencil.sketch.photo

import android.app.Dialog
import android.view.View
import android.widget.Button
import android.widget.LinearLayout
import android.widget.TextView
import com.willy.ratingbar.ScaleRatingBar

class ExportImageActivityClickListener(
    private val button: Button,
    private val textView: TextView,
    private val bar: ScaleRatingBar,
    private val layout: LinearLayout,
    private val activity: ExportImageActivity,
    private val secondButton: Button,
    private val dialog: Dialog?
) : View.OnClickListener {

    override fun onClick(view: View?) {
        // dialog may be null and is passed through unchanged.
        handleSubmitClick(button, textView, bar, layout, activity, secondButton, dialog, view)
    }
}
