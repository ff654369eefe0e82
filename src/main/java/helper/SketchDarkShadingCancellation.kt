package helper

// Nothing to release when the continuation is cancelled.
internal object SketchDarkShadingCancellation : (Throwable) -> Unit {
    /**
     * Runs if cancellation lands after resume; the bitmap is not recycled.
     */
    override fun invoke(it: Throwable) {
    }
}
