/*
 * Resumes the suspended coroutine with the delivered bitmap; the isActive check skips resuming
 * after cancellation or an earlier resume.
 */
package helper

import android.graphics.Bitmap
import kotlinx.coroutines.CancellableContinuation

internal class HardStrokeResult(
    private val cont: CancellableContinuation<Bitmap>
) : (Bitmap) -> Unit {
    override fun invoke(resultBitmap: Bitmap) {
        if (cont.isActive) {
            cont.resume(resultBitmap, onCancellation = HardStrokeCancellation)
        }
    }
}
