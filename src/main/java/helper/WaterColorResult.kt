/*
 * Resumes the waiting coroutine with the bitmap while still active; an inline empty lambda serves
 * as its cancellation handler.
 */
package helper

import android.graphics.Bitmap
import kotlinx.coroutines.CancellableContinuation

internal class WaterColorResult(
    private val cont: CancellableContinuation<Bitmap>
) : (Bitmap) -> Unit {
    override fun invoke(resultBitmap: Bitmap) {
        if (cont.isActive) {
            cont.resume(resultBitmap, onCancellation = {  })
        }
    }
}
