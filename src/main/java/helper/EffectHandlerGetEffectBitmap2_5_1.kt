/*
 * Takes a Throwable and ignores it, acting as a no-op (Throwable) -> Unit handler.
 */
package helper

internal object EffectHandlerGetEffectBitmap2_5_1 : (Throwable) -> Unit {
    override fun invoke(it: Throwable) {
    }
}
