/*
 * Draws a full-size blue box labelled "Restore Purchase". A tap asks IAPBilling to restore
 * purchases and passes it a new IAPScreenRestoreListener, whose onRestoreFinish is the only
 * feedback shown when the restore ends.
 */
package com.bribedex.pencil.sketch.photo

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign

object IAPScreenRestoreButton {

    @Composable
    operator fun ColumnScope.invoke() {
        // This click, unlike the Continue button's, does not depend on a product being selected,
        // so each tap starts another restore with its own listener.
        Box(contentAlignment = Alignment.TopStart,
        modifier = Modifier
            .fillMaxSize()
            .clickable(onClick = {
                IAPBilling.restorePurchase(IAPScreenRestoreListener())
            })
            .background(colorResource(R.color.ui_blue))

    ) {

        CustomTextView(text = "Restore Purchase",
            modifier = Modifier.fillMaxSize(),

             textColor =  Color.White,
            textSize = windowTypeSizeSelector(15f,18f,20f),
            textStyle = FontWeight.Bold, textAlign = TextAlign.Start )

        }


    }
}
