/*
 * Cancellation handler given to resume; the throwable it receives is ignored.
 */
package helper

internal object PencilCancellation : (Throwable) -> Unit {
    override fun invoke(it: Throwable) {
    }
}
