/*
 * Pairs an effect name and resource id with a Compose-observable checked state.
 */
package helper

import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf

class PencilEffect(name: String, val resourceId: Int) {
    var checked = mutableStateOf(false)

    val effectName: String = name

    fun isChecked(): MutableState<Boolean> = checked
}
