/*
 * Turns a cancellable continuation into a two-argument callback that resumes with the bitmap and
 * then reports the effect name.
 */
package helper

import android.graphics.Bitmap
import kotlinx.coroutines.CancellableContinuation

internal class PencilResult(
    private val cont: CancellableContinuation<Bitmap>,
    private val onSuccess: (String) -> Unit,
) : (Bitmap, String) -> Unit {
    override fun invoke(resultBitmap: Bitmap, effectName: String) {
        if (cont.isActive) {
            cont.resume(resultBitmap, PencilCancellation)
            // This runs only for an active continuation, so a repeated call reports nothing.
            onSuccess(effectName)
        }
    }
}
