/*
 * Draws the editing screen: the current result, or the photo until an effect is picked, above a
 * strip of effect thumbnails, an Export button and a native ad slot. Tapping a thumbnail marks it
 * as the only checked effect and runs EffectHandler on activity.photo off the main thread. It then
 * stores the effect name and result on the activity, and effectBitmap recomposes the preview.
 * Export switches to the export screen through activity.screenChange.
 */
package com.bribedex.pencil.sketch.photo

import androidx.compose.foundation.Image
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.lazy.LazyRow
import androidx.compose.foundation.lazy.items
import androidx.compose.material3.Button
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.asImageBitmap
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.unit.dp
import helper.EffectHandler
import helper.PencilEffect
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

@Composable
fun EditingScreen(activity: EditingActivity, nativeAdMOB: NativeAd) {
    val scope = rememberCoroutineScope()
    // Remembered so the PencilEffect objects and their checked states survive recomposition; each
    // effectName is the key EffectHandler receives, and several entries share the placeholder
    // thumbnail.
    val effects = remember {
        listOf(
            PencilEffect("Pencil", R.drawable.light_pencil), PencilEffect("Sketch", R.drawable.sketch),
            PencilEffect("PencilDarkShade", R.drawable.dark_shade), PencilEffect("Paint_1", R.drawable.paint_1),
            PencilEffect("LIGHT_SKETCH", R.drawable.light_pencil_shade), PencilEffect("PENCILDARKSTROKES", R.drawable.dark_pencil),
            PencilEffect("SKETCH DARK SHADING", R.drawable.dark_sketch), PencilEffect("LIGHTSKETCH", R.drawable.sketch_),
            PencilEffect("DarkStroke", R.drawable.dark_stroke), PencilEffect("Paint", R.drawable.paint),
            PencilEffect("Paint_2", R.drawable.paint_2), PencilEffect("Cartoon", R.drawable.cartoon_edge),
            PencilEffect("Silhoute", R.drawable.silhoutte), PencilEffect("Crayon", R.drawable.crayon),
            PencilEffect("Silhoute_Two", R.drawable.effect_placeholder), PencilEffect("ColorSketch", R.drawable.color_sketch),
            PencilEffect("ColorSketchTwo", R.drawable.effect_placeholder), PencilEffect("Pencil_Sketch", R.drawable.pencil_sketch),
            PencilEffect("Drawing_Two", R.drawable.drawing_two), PencilEffect("Drawing", R.drawable.drawing),
            PencilEffect("Water Color", R.drawable.water_color), PencilEffect("Water Color Two", R.drawable.water_paint_two),
            PencilEffect("Grain", R.drawable.grain), PencilEffect("Hard Stroke", R.drawable.dark_pencil_sketch),
            PencilEffect("CartoonFilter", R.drawable.effect_placeholder), PencilEffect("PaperSketch", R.drawable.effect_placeholder),
            PencilEffect("Water_Color", R.drawable.water_paint), PencilEffect("Color Pencil", R.drawable.color_pencil),
            PencilEffect("Black_N_White", R.drawable.black_and_white), PencilEffect("Color Thin Edge", R.drawable.effect_placeholder),
            PencilEffect("Color Medium Edge", R.drawable.effect_placeholder), PencilEffect("Color Thick Edge", R.drawable.effect_placeholder)
        )
    }
    Column {
        // effectBitmap is Compose state, so a finished effect replaces the photo here; when both
        // are null nothing is drawn.
        val shown = activity.effectBitmap.value ?: activity.photo
        if (shown != null) {
            Image(shown.asImageBitmap(), "photo", Modifier.fillMaxWidth().height(360.dp).testTag("photo"))
        }
        LazyRow {
            items(effects) { effect ->
                Image(painterResource(effect.resourceId), effect.effectName, Modifier.size(72.dp).clickable {
                    // Compared by identity, so only the tapped entry is checked, even if two
                    // entries were equal.
                    effects.forEach { it.checked.value = it === effect }
                    // The editing view is the photo's own size, not an export resolution.
                    EffectHandler.hd_image = false
                    // The effect runs on Dispatchers.Default; back in the composition's scope,
                    // effectName and effectBitmap are set together.
                    scope.launch {
                        val result = withContext(Dispatchers.Default) {
                            // Requires activity.photo to be non-null; the trailing lambda passed
                            // to the handler is empty.
                            EffectHandler.getEffectBitmap(effect.effectName, activity.photo!!) {}
                        }
                        activity.effectName = effect.effectName
                        activity.effectBitmap.value = result
                    }
                })
            }
        }
        // Export only switches screens; the export screen reads effectName and effectBitmap from
        // the activity.
        Button(onClick = { activity.screenChange("ExportScreen", false) }) { Text("Export") }
        // The slot appears only once nativeAdMOB reports loaded, as a fixed 120 dp box tagged
        // "native_ad".
        if (nativeAdMOB.isNativeLoaded.value) {
            Box(Modifier.fillMaxWidth().height(120.dp).testTag("native_ad"))
        }
    }
}
