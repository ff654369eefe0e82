/*
 * Holds Column content that draws the splash_icon drawable stretched to cover the full width and
 * height its parent allows.
 */
package com.bribedex.pencil.sketch.photo

import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.res.painterResource

internal object ComposeUiLambda1 {
  /**
   * ContentScale.Crop scales the image until it covers the whole area, cutting off whatever
   * overflows when the aspect ratios differ.
   */
  val content: @Composable ColumnScope.() -> Unit = {

     Image(
        painter = painterResource(id = R.drawable.splash_icon),
         contentScale = ContentScale.Crop,
        contentDescription = "",
        modifier = Modifier
            .fillMaxSize()
    )
  }
}
