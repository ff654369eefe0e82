package com.bribedex.pencil.sketch.photo.filters

import android.content.Context
import jp.co.cyberagent.android.gpuimage.filter.GPUImageColorMatrixFilter

/** Lomo: strong saturation and contrast. */
class IFLomoFilter(context: Context) : GPUImageColorMatrixFilter(
    1f, floatArrayOf(
        1.3f, -0.1f, -0.1f, 0f,
        -0.1f, 1.3f, -0.1f, 0f,
        -0.1f, -0.1f, 1.2f, 0f,
        0f, 0f, 0f, 1f
    )
)
