package com.bribedex.pencil.sketch.photo.filters

import android.content.Context
import jp.co.cyberagent.android.gpuimage.filter.GPUImageColorMatrixFilter

/** Walden: washed-out yellow. */
class IFWaldenFilter(context: Context) : GPUImageColorMatrixFilter(
    1f, floatArrayOf(
        1.0f, 0.1f, 0f, 0f,
        0.05f, 1.0f, 0f, 0f,
        0.1f, 0.1f, 0.7f, 0f,
        0f, 0f, 0f, 1f
    )
)
