package com.bribedex.pencil.sketch.photo.filters

import android.content.Context
import jp.co.cyberagent.android.gpuimage.filter.GPUImageColorMatrixFilter

/** Amaro: brighter, lifted shadows, cool tint. */
class IFAmaroFilter(context: Context) : GPUImageColorMatrixFilter(
    1f, floatArrayOf(
        1.1f, 0f, 0f, 0f,
        0f, 1.1f, 0.05f, 0f,
        0f, 0.05f, 1.15f, 0f,
        0f, 0f, 0f, 1f
    )
)
