/*
 * Facebook share result callback that only logs cancel, error and success under the ShareDialog
 * tag. No result is acted on or shown to the user.
 */
package com.bribedex.pencil.sketch.photo

import android.util.Log
import com.facebook.FacebookCallback
import com.facebook.FacebookException
import com.facebook.share.Sharer

class ExportImageActivityShareCallback : FacebookCallback<Sharer.Result> {

    override fun onCancel() {
        Log.d("ShareDialog", "Cancel")
    }

    override fun onError(error: FacebookException) {
        Log.d("ShareDialog", "Error $error")
    }

    override fun onSuccess(result: Sharer.Result) {
        Log.d("ShareDialog", "Success")
    }

}
