/*
 * Holds Column content showing the splash_icon drawable to fill its parent, drawn the same way as
 * ComposeUiLambda1.
 */
package com.bribedex.pencil.sketch.photo

import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.res.painterResource

internal object ComposeUiLambda12 {
  /**
   * Filling the parent with Crop means a non-square parent trims the image edges instead of
   * leaving empty bands.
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
