package com.bribedex.pencil.sketch.photo

import com.facebook.FacebookCallback
import com.facebook.FacebookException
import com.facebook.share.Sharer

/**
 * Cancel, error and success all return without action, so share results are discarded.
 */
class ShareCallback: FacebookCallback<Sharer.Result> {
    override fun onCancel() { /* nothing to do */ }

    override fun onError(error: FacebookException) { /* nothing to do */ }

    override fun onSuccess(result: Sharer.Result) { /* nothing to do */ }
}
