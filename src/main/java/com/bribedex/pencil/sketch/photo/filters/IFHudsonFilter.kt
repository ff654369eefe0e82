package com.bribedex.pencil.sketch.photo.filters

import android.content.Context
import jp.co.cyberagent.android.gpuimage.filter.GPUImageColorMatrixFilter

/** Hudson: cool, bright. */
class IFHudsonFilter(context: Context) : GPUImageColorMatrixFilter(
    1f, floatArrayOf(
        0.9f, 0f, 0.05f, 0f,
        0f, 1.0f, 0.1f, 0f,
        0.05f, 0.1f, 1.2f, 0f,
        0f, 0f, 0f, 1f
    )
)
