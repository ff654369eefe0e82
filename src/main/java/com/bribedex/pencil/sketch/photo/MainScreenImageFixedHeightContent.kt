/*
 * Supplies Column content that draws the splash_icon drawable as a banner spanning the parent's
 * full width at a fixed 100dp height.
 */
package com.bribedex.pencil.sketch.photo

import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.unit.dp

internal object MainScreenImageFixedHeightContent {
  /**
   * Crop keeps the 100dp strip fully covered, so on a wide screen the image is scaled up to the
   * full width and its top and bottom are cut off.
   */
  val content: @Composable ColumnScope.() -> Unit = {
     Image(
        painter = painterResource(id = R.drawable.splash_icon),
            contentDescription = "main screen Image",
        modifier = Modifier
            .fillMaxWidth()
            .height(100.dp),
        contentScale = ContentScale.Crop,
    )

  }
}
