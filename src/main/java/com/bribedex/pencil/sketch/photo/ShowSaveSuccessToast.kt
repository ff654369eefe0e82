package com.bribedex.pencil.sketch.photo

import android.content.Context
import android.widget.Toast

/**
 * Shows success message for image saves.
 * @param context the context used to show the toast.
 */
internal fun showSaveSuccessToast(context: Context?) = Toast.makeText(context, "Image Saved Successfully", Toast.LENGTH_SHORT).show()
