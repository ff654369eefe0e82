/*
 * Shows the home screen and starts editing. The top image area takes all the height left by the
 * menu row, and each menu button opens Gallery_Activity for a result. A RESULT_OK reply carries
 * the chosen path in its "data" extra. openEditor passes that path to EditingActivity as
 * "ImagePath", where it is decoded. The menu holds a single gallery entry, and every entry
 * launches the same picker.
 */
package com.bribedex.pencil.sketch.photo

import android.content.Intent
import android.os.Bundle
import androidx.activity.ComponentActivity
import androidx.activity.compose.setContent
import androidx.activity.result.contract.ActivityResultContracts
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import com.bribedex.pencil.sketch.photo.ui.theme.SketchPhotoEditingTheme

/**
 * The home screen: the app's image above its menu.
 */
class MainActivity : ComponentActivity() {
    /**
     * Each MenuCategory pairs a drawable with a string resource, both drawn by MenuButton.
     */
    private val menu = listOf(MenuCategory(R.drawable.gallery, R.string.gallery))

    /** The gallery answers with the picked photo's path under "data". */
    private val pickPhoto = registerForActivityResult(ActivityResultContracts.StartActivityForResult()) { result ->
        if (result.resultCode == RESULT_OK) openEditor(result.data!!.getStringExtra("data")!!)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContent {
            SketchPhotoEditingTheme {
                Column(Modifier.fillMaxSize().background(colorResource(R.color.colorDarkBlue))) {
                    // weight(1f) gives the image area all the height that the padded menu row
                    // leaves.
                    Column(Modifier.fillMaxWidth().weight(1f)) {
                        with(MainScreenImageContent) { Content() }
                    }
                    Row(Modifier.fillMaxWidth().padding(16.dp), horizontalArrangement = Arrangement.SpaceEvenly) {
                        menu.forEach { MenuButton(it) { onMenuClick(it) } }
                    }
                }
            }
        }
    }

    private fun onMenuClick(category: MenuCategory) {
        // Launched through pickPhoto, which is registered as a field so that registration happens
        // before the activity starts, as the Activity Result API requires.
        pickPhoto.launch(Intent(this, Gallery_Activity::class.java))
    }

    private fun openEditor(path: String) {
        // The path is passed as-is; EditingActivity decodes it in onCreate.
        startActivity(Intent(this, EditingActivity::class.java).putExtra("ImagePath", path))
    }
}

@Composable
private fun MenuButton(category: MenuCategory, onClick: () -> Unit) {
    // clickable comes before padding, so the padded area responds to taps too.
    Column(Modifier.clickable(onClick = onClick).padding(8.dp), horizontalAlignment = Alignment.CenterHorizontally) {
        Image(painterResource(category.img), contentDescription = null, modifier = Modifier.size(48.dp))
        Text(stringResource(category.title), color = Color.White)
    }
}
