/*
 * Turns the bitmap callback into a coroutine resume, and does nothing if the continuation is no
 * longer active.
 */
package helper

import android.graphics.Bitmap
import kotlinx.coroutines.CancellableContinuation

internal class PencilDarkStrokesResult(private val cont: CancellableContinuation<Bitmap>) : (Bitmap) -> Unit {
    override fun invoke(resultBitmap: Bitmap) {
        if (cont.isActive) {
            cont.resume(resultBitmap, onCancellation = PencilDarkStrokesCancellation)
        }
    }
}
