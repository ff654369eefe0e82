/*
 * Shows the splash_icon drawable so that it fills its whole slot inside a Column, as the main
 * screen's picture.
 */
package com.bribedex.pencil.sketch.photo

import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.res.painterResource

object MainScreenImageContent {
    @Composable
    fun ColumnScope.Content(){
        // Crop scales the image to cover the slot and trims the overflow, keeping its aspect ratio
        // with no empty bands.
        Image(
            painter = painterResource(id = R.drawable.splash_icon), contentDescription = "main screen Image", modifier = Modifier.fillMaxSize(),
            contentScale = ContentScale.Crop)
    }
}
