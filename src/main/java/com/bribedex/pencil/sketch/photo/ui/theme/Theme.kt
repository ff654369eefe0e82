/*
 * Wraps content in a Material 3 dark scheme whose primary, background and surface colours come
 * from resources, while every other role keeps the darkColorScheme defaults.
 */
package com.bribedex.pencil.sketch.photo.ui.theme

import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.darkColorScheme
import androidx.compose.runtime.Composable
import androidx.compose.ui.res.colorResource
import com.bribedex.pencil.sketch.photo.R

@Composable
fun SketchPhotoEditingTheme(content: @Composable () -> Unit) {
    MaterialTheme(
        colorScheme = darkColorScheme(
            primary = colorResource(R.color.ctacolor),
            background = colorResource(R.color.colorDarkBlue),
            surface = colorResource(R.color.colorDarkBlue)
        ),
        content = content
    )
}
