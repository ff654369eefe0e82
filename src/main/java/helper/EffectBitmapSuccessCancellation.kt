package helper

/**
 * Empty handler: cancellation after resume does nothing with the delivered bitmap.
 */
internal object EffectBitmapSuccessCancellation : (Throwable) -> Unit {
    override fun invoke(it: Throwable) {
    }
}
