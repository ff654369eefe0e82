/*
 * Supplies resume's cancellation handler, which ignores the throwable it receives.
 */
package helper

internal object CartoonCancellation : (Throwable) -> Unit {
    override fun invoke(it: Throwable) {
    }
}
