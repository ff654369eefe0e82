/*
 * Draws a full-width dark loading screen with a carded image, an indeterminate progress bar and a
 * fixed loading message, stacked from the top. The composable takes a GlobalActivityManager but
 * does not read it, and the preview builds one from the preview context. A data class with the
 * same name holds a mutable Float progress value.
 */
package com.bribedex.pencil.sketch.photo

import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Card
import androidx.compose.material3.LinearProgressIndicator
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import com.bribedex.pencil.sketch.photo.ui.theme.SketchPhotoEditingTheme

@Composable
fun SplashScreen(globalActivityManager: GlobalActivityManager) {
    // The Column only fills the width, so its height comes from the parent, and the three weighted
    // boxes below divide whatever height it gets.
    Column(
        Modifier
            .fillMaxWidth().background(colorResource(R.color.colorDarkBlue)),

        verticalArrangement = Arrangement.Top, horizontalAlignment = Alignment.CenterHorizontally
    ) {

        // This box has weight 5 out of a total of 7, so the image area takes about 71 percent of
        // the height, or 500 dp of a 700 dp column.
        Box(
            modifier = Modifier
                .fillMaxWidth()
                .weight(weight = 5f, fill = true), contentAlignment = Alignment.Center
        ) {
            Card() {
                Image(
                    painter = painterResource(id = R.drawable.animationhq),
                    contentDescription = stringResource(R.string.app_name)
                )
            }

        }
        // This box has weight 1 of 7, so the bar area gets 100 dp of a 700 dp column.
        Box(
            modifier = Modifier
                .fillMaxWidth()
                .weight(weight = 1f, fill = true), contentAlignment = Alignment.Center
        ) {
            // No progress value is passed, so this is the indeterminate bar that animates on its
            // own. The padding comes after height, so it insets the 8 dp bar by 10 dp on each
            // side.
            LinearProgressIndicator(
                modifier = Modifier
                    .fillMaxWidth()
                    .height(8.dp)
                    .padding(horizontal = 10.dp, vertical = 0.dp),
                color = colorResource(id = R.color.ctacolor),
                trackColor = MaterialTheme.colorScheme.surfaceVariant,
            )

        }
        // Like the progress box, the text box has weight 1 of 7.
        Box(
            modifier = Modifier
                .fillMaxWidth()
                .weight(weight = 1f, fill = true), contentAlignment = Alignment.Center
        ) {
            Text(
                text = "Loading Please Wait... ",
                modifier = Modifier.fillMaxWidth(),
                color = Color.White,
                fontSize = 26.sp,
                textAlign = TextAlign.Center
            )

        }
    }
}


/**
 * Wraps the screen in the app theme so the Material colors used above resolve in the preview.
 */
@Preview(showBackground = false)
@Composable
fun ScreenSplashPreview() {
    SketchPhotoEditingTheme {
        SplashScreen(GlobalActivityManager(LocalContext.current))
    }
}

/**
 * Because the value is held as MutableState, composables that read progressCount.value recompose
 * whenever it is written.
 */
data class SplashScreen(val progressCount: MutableState<Float>)
