/*
 * Supplies Column content that draws the splash_icon drawable as a 200dp-wide strip stretched over
 * the parent's full height.
 */
package com.bribedex.pencil.sketch.photo

import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.width
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.unit.dp

internal object MainScreenImageFixedWidthContent {
  /**
   * With a fixed 200dp width and full height, Crop covers the strip and trims the image's left and
   * right edges when the parent is tall.
   */
  val content: @Composable ColumnScope.() -> Unit = {
     Image(
        painter = painterResource(id = R.drawable.splash_icon),
            contentDescription = "main screen Image",
        modifier = Modifier
            .width(200.dp)
            .fillMaxHeight(),
        contentScale = ContentScale.Crop,
    )

  }
}
