package com.bribedex.pencil.sketch.photo.filters

import android.content.Context
import jp.co.cyberagent.android.gpuimage.filter.GPUImageColorMatrixFilter

/** Earlybird: warm, washed sepia. */
class IFEarlybirdFilter(context: Context) : GPUImageColorMatrixFilter(
    1f, floatArrayOf(
        0.9f, 0.2f, 0.1f, 0f,
        0.1f, 0.8f, 0.1f, 0f,
        0.05f, 0.1f, 0.6f, 0f,
        0f, 0f, 0f, 1f
    )
)
