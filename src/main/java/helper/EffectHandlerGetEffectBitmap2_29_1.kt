package helper

/**
 * Cancellation handler given to resume; it ignores the cause and releases nothing.
 */
internal object EffectHandlerGetEffectBitmap2_29_1 : (Throwable) -> Unit {
    override fun invoke(it: Throwable) {
    }
}
