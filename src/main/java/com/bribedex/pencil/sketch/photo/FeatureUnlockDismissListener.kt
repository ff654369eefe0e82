/*
 * Click listener that closes the given dialog whenever its view is clicked.
 */
package com.bribedex.pencil.sketch.photo

import android.app.Dialog
import android.view.View

internal class FeatureUnlockDismissListener(private val dialog: Dialog) : View.OnClickListener {
    override fun onClick(view: View?) { dialog.dismiss() }
}
