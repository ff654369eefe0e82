/*
 * Cancellation handler for resume that ignores the throwable it is given.
 */
package helper

internal object EffectBitmapResult21Cancellation : (Throwable) -> Unit {
    override fun invoke(it: Throwable) {
    }
}
