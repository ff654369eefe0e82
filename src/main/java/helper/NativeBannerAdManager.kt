/*
 * Shared Compose state flag, starting false; composables reading it recompose on change.
 */
package helper

import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf

object NativeBannerAdManager {
    val nativeBannerLoaded: MutableState<Boolean> = mutableStateOf(false)
}
