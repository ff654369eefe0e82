package com.bribedex.pencil.sketch.photo.filters

import android.content.Context
import jp.co.cyberagent.android.gpuimage.filter.GPUImageColorMatrixFilter

/** Nashville: pink-peach, faded. */
class IFNashvilleFilter(context: Context) : GPUImageColorMatrixFilter(
    1f, floatArrayOf(
        1.1f, 0.1f, 0.05f, 0f,
        0.05f, 0.95f, 0.05f, 0f,
        0.1f, 0.1f, 0.8f, 0f,
        0f, 0f, 0f, 1f
    )
)
