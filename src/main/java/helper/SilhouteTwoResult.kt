/*
 * Resumes the wrapped continuation with the delivered bitmap, but skips it once it has been
 * resumed or cancelled.
 */
package helper

import android.graphics.Bitmap
import kotlinx.coroutines.CancellableContinuation

internal class SilhouteTwoResult(
    private val cont: CancellableContinuation<Bitmap>,
) : (Bitmap) -> Unit {
    override fun invoke(resultBitmap: Bitmap) {
        if (cont.isActive) {
            cont.resume(resultBitmap, SilhouteTwoCancellation)
        }
    }
}
