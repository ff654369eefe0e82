package helper

import android.graphics.Bitmap
import kotlinx.coroutines.CancellableContinuation

internal class EffectHandlerGetEffectBitmap2_4(
    private val cont: CancellableContinuation<Bitmap>
) : (Bitmap) -> Unit {
    override fun invoke(resultBitmap: Bitmap) {
        // Resumes only while active, so a second bitmap callback is dropped silently.
        if (cont.isActive) {
            cont.resume(resultBitmap, onCancellation = EffectHandlerGetEffectBitmap2_4_1)
        }
    }
}
