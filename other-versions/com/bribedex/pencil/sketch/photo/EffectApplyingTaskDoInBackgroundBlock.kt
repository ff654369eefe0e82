/*
 * Launches onPostExecute of an EffectApplyingTask as a coroutine in the given scope.
 */
package com.bribedex.pencil.sketch.photo

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

internal fun ExportActivity.EffectApplyingTask.doInBackgroundBlock(scope: CoroutineScope) {
    scope.launch {
        onPostExecute()
    }
}
