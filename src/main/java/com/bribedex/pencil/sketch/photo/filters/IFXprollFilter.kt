package com.bribedex.pencil.sketch.photo.filters

import android.content.Context
import jp.co.cyberagent.android.gpuimage.filter.GPUImageColorMatrixFilter

/** X-Pro II: cross-processed, strong contrast. */
class IFXprollFilter(context: Context) : GPUImageColorMatrixFilter(
    1f, floatArrayOf(
        1.25f, 0f, -0.1f, 0f,
        0f, 1.15f, -0.05f, 0f,
        -0.1f, 0f, 0.9f, 0f,
        0f, 0f, 0f, 1f
    )
)
