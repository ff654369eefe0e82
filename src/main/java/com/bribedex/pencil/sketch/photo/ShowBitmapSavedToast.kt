package com.bribedex.pencil.sketch.photo

import android.content.Context
import android.widget.Toast

/**
 * Show bitmap save message
 * @param context the context used to show the toast.
 */
internal fun showBitmapSavedToast(context: Context?) {
    // Shows the same message as showSaveSuccessToast.
    Toast.makeText(context, "Image Saved Successfully", Toast.LENGTH_SHORT).show()
}
