/*
 * Exposes replaceable callbacks for an ad closing, failing with a message, or loading.
 */
package util

interface CustomAdListener {
    var onAdClosed : () -> Unit
    var onAdFailed : (String) -> Unit
    var onAdLoaded : () -> Unit
}
