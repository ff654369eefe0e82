/*
 * One shared media-scan completion listener whose callback ignores the path and URI.
 */
package com.bribedex.pencil.sketch.photo

import android.media.MediaScannerConnection
import android.net.Uri

internal object SaveImageScanListener : MediaScannerConnection.OnScanCompletedListener {
    override fun onScanCompleted(path: String?, uri: Uri?) {}
}
