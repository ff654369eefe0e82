package com.bribedex.pencil.sketch.photo

import android.content.Context
import android.widget.Toast

/**
 * Shows error message for image saves.
 * @param context the context used to show the toast.
 */
internal fun showSaveFailureToast(context: Context?) =
    Toast.makeText(context, "Sorry for your inconvenience but image can't be save due to some technical error", Toast.LENGTH_SHORT).show()
