package helper

/**
 * Passed to resume; cancelling after delivery leaves the bitmap untouched.
 */
internal object EffectBitmapResult18Cancellation : (Throwable) -> Unit {
    override fun invoke(it: Throwable) {
    }
}
