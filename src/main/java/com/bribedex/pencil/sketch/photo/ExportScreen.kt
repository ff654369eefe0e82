/*
 * Draws the export screen and performs exports. A horizontal RecyclerView offers one option per
 * resolutionKeys entry, each locked unless the user's state covers its tier. A pick sets
 * EffectHandler's HD fields through pickResolution, plays a rewarded ad that unlocks the option,
 * or opens the IAP screen. Save, Share and Facebook re-run the effect at the picked size when one
 * is set, or else use the editing result. saveExport then handles the watermark reward, the write,
 * and the rating and ad steps.
 */
package com.bribedex.pencil.sketch.photo

import android.graphics.Bitmap
import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.material3.Button
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.asImageBitmap
import androidx.compose.ui.unit.dp
import androidx.compose.ui.viewinterop.AndroidView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.facebook.CallbackManager
import com.facebook.share.model.SharePhoto
import com.facebook.share.model.SharePhotoContent
import com.facebook.share.widget.ShareDialog
import helper.AppConstants
import util.CoilBitmapCacheManager
import helper.EffectHandler
import helper.ExportOptionsView
import helper.FullScreenAdManager
import helper.ImageSharer
import helper.MonetizationAction
import helper.MonetizationOrchestrator
import helper.PromptPrefsManager
import helper.ResolutionTier
import helper.RewardUnlockManager
import helper.UserStateProvider
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import ui.ExportOptionListener
import util.ImageResolutions
import util.Utils

/**
 * Export sizes by EffectHandler resolution key, kept in the app's resolution list (Utils); an option
 * without a key ("SD") exports the editing result.
 */
private val exportResolutions: List<ImageResolutions>
    get() = Utils.getResolutionList().ifEmpty {
        // Built only when Utils holds no list, and stored there so later reads reuse it; the
        // titles are the keys that resolutionKeys maps to.
        listOf(
            ImageResolutions("hd", 1280, 720), ImageResolutions("hdv", 1440, 1080), ImageResolutions("full_hd", 1920, 1080),
            ImageResolutions("twok", 2560, 1440), ImageResolutions("fourk", 3840, 2160)
        ).also(Utils::setResolutions)
    }
/**
 * Map order is the order of the options and must match the icons list in ExportScreen; "SD" maps
 * to null.
 */
internal val resolutionKeys = mapOf("SD" to null, "HD" to "hd", "HDV" to "hdv", "Full HD" to "full_hd", "2K" to "twok", "4K" to "fourk")

/**
 * Both HD keys share one tier; null and unknown keys fall to SD, which is never locked.
 */
internal fun tierOf(key: String?) = when (key) {
    "hd", "hdv" -> ResolutionTier.HD
    "full_hd" -> ResolutionTier.FULL_HD
    "twok" -> ResolutionTier._2K
    "fourk" -> ResolutionTier._4K
    else -> ResolutionTier.SD
}

/** Sets EffectHandler's HD fields for a resolution key. */
internal fun pickResolution(key: String?) {
    // With the default list, "full_hd" sets 1920 by 1080 and turns hd_image on, while null or an
    // unknown key clears resolution, turns hd_image off and zeroes the size.
    val res = exportResolutions.firstOrNull { it.title == key }
    EffectHandler.resolution = res?.title
    EffectHandler.hd_image = res != null
    EffectHandler.hd_image_width = res?.width ?: 0
    EffectHandler.hd_image_height = res?.height ?: 0
}

@Composable
fun ExportScreen(activity: EditingActivity) {
    val scope = rememberCoroutineScope()
    // Runs once on entering composition: it resets to the editing size so an earlier pick does not
    // carry over, and creates the export interstitial unless one was already shown.
    LaunchedEffect(Unit) {
        pickResolution(null)
        if (!AppConstants.EXPORT_SCREEN_AD_SHOWED) FullScreenAdManager.createAdmobExportInterstitialAd(activity)
    }
    val adapter = remember {
        val user = UserStateProvider.current()
        val icons = listOf(R.drawable.high_quality, R.drawable.hd_icon, R.drawable.hd_icon, R.drawable.full_hd_logo, R.drawable.high_quality, R.drawable.fourk_logo)
        val options = resolutionKeys.entries.mapIndexed { i, (title, key) ->
            val tier = tierOf(key)
            // Locked when the tier is above SD, the user lacks pro, and the tier is not HD covered
            // by the HD unlock. For example, with only that unlock, HD and HDV are open and 2K is
            // locked.
            ExportOptionsView(title, icons[i], tier != ResolutionTier.SD && !user.hasPro && !(tier == ResolutionTier.HD && user.hasHdUnlock))
        }
        lateinit var exportAdapter: ExportOptionsAdapter
        exportAdapter = ExportOptionsAdapter(options, object : ExportOptionListener {
            override fun OnExportButtonClick(option: ExportOptionsView) {
                val key = resolutionKeys[option.title]
                val (action, tier) = MonetizationOrchestrator.onResolutionPicked(tierOf(key), UserStateProvider.current())
                // An open option just sets the size. A locked one needs a rewarded HD offer with
                // an ad loaded; otherwise the IAP screen opens.
                if (!option.isLocked) pickResolution(key)
                else if (action == MonetizationAction.SHOW_REWARDED_HD && FullScreenAdManager.isRewardedAdLoaded()) {
                    // After the reward, the option stays unlocked in this adapter, the list
                    // redraws and the size is applied.
                    FullScreenAdManager.showRewardedAd(activity) {
                        MonetizationOrchestrator.registerShown(action, tier)
                        option.isLocked = false
                        exportAdapter.notifyDataSetChanged()
                        pickResolution(key)
                    }
                } else activity.screenChange("IAPScreen", false)
            }
        })
        exportAdapter
    }

    fun export(type: ExportType) = scope.launch(Dispatchers.Main) {
        // The effect is re-run on the scaled photo only when both an HD size and an effect are
        // chosen; otherwise the editing bitmap, which may be null, is exported.
        val bitmap: Bitmap? = if (EffectHandler.hd_image && activity.effectName != null) withContext(Dispatchers.Default) {
            // HD results are cached under the resolution key alone, so another effect's result there is dropped first.
            CoilBitmapCacheManager.removeBitmapFromCache(EffectHandler.resolution!!)
            // Scaled to exactly width by height, so the aspect ratio follows the chosen size, not
            // the photo.
            val scaled = Bitmap.createScaledBitmap(activity.photo!!, EffectHandler.hd_image_width, EffectHandler.hd_image_height, true)
            EffectHandler.getEffectBitmap(activity.effectName, scaled) {}
        } else activity.effectBitmap.value
        when (type) {
            ExportType.SAVE -> saveExport(activity, bitmap)
            ExportType.FACEBOOK_SHARE -> ShareDialog(activity).apply { registerCallback(CallbackManager.Factory.create(), ShareCallback()) }
                .show(SharePhotoContent.Builder().addPhoto(SharePhoto.Builder().setBitmap(bitmap).build()).build())
            else -> ImageSharer.shareImage(activity, bitmap)
        }
    }

    Column {
        activity.effectBitmap.value?.let { Image(it.asImageBitmap(), "result", Modifier.fillMaxWidth().height(360.dp)) }
        AndroidView({ context ->
            RecyclerView(context).apply {
                layoutManager = LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false)
                this.adapter = adapter
            }
        }, Modifier.fillMaxWidth().height(100.dp))
        Row {
            Button(onClick = { export(ExportType.SAVE) }) { Text("Save") }
            Button(onClick = { export(ExportType.SHARE) }) { Text("Share") }
            Button(onClick = { export(ExportType.FACEBOOK_SHARE) }) { Text("Facebook") }
        }
    }
}

/**
 * The watermark step runs before the write. The rating and export-ad steps run only after a write
 * that threw nothing and had a non-null bitmap.
 */
internal suspend fun saveExport(activity: EditingActivity, bitmap: Bitmap?) {
    val user = UserStateProvider.current()
    // A stored clean export is spent first. Otherwise, if the orchestrator offers a rewarded
    // watermark removal and an ad is loaded, the reward records one.
    if (RewardUnlockManager.canExportClean()) RewardUnlockManager.onCleanExportUsed()
    else if (MonetizationOrchestrator.onExportAboutToSave(true, user) == MonetizationAction.SHOW_REWARDED_WATERMARK && FullScreenAdManager.isRewardedAdLoaded()) {
        FullScreenAdManager.showRewardedAd(activity) { RewardUnlockManager.onCleanExportUsed() }
    }
    activity.newQR_imageName()
    try {
        withContext(Dispatchers.IO) { activity.saveOnQR(bitmap, activity) }
    } catch (e: Exception) {
        showSaveFailureToast(activity)
        return
    }
    // saveOnQR has shown its own failure toast.
    if (bitmap == null) return
    PromptPrefsManager.recordExport()
    when (MonetizationOrchestrator.onSavedImage(UserStateProvider.current())) {
        MonetizationAction.SHOW_RATING -> {
            RatingPromptManager.showEnjoyDialog(activity)
            MonetizationOrchestrator.registerShown(MonetizationAction.SHOW_RATING)
        }
        else -> RatingPromptManager.onImageSaved(activity)
    }
    FullScreenAdManager.showExportAd(activity) {}
}
