/*
 * Starts doInBackground of an EffectApplyingTask as a coroutine in the caller's scope.
 */
package com.bribedex.pencil.sketch.photo

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

internal fun ExportActivity.EffectApplyingTask.executeBlock(scope: CoroutineScope) {
    scope.launch {
        doInBackground()
    }
}
