/*
 * No-op handler that PaperSketchResult passes to resume; if cancelled, the bitmap is simply
 * dropped.
 */
package helper

internal object PaperSketchCancellation : (Throwable) -> Unit {
    override fun invoke(it: Throwable) {
    }
}
