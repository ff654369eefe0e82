package com.bribedex.pencil.sketch.photo.filters

import android.content.Context
import jp.co.cyberagent.android.gpuimage.filter.GPUImageColorMatrixFilter

/** 1977: pink, faded highlights. */
class IF1977Filter(context: Context) : GPUImageColorMatrixFilter(
    1f, floatArrayOf(
        1.1f, 0.1f, 0.1f, 0f,
        0f, 0.9f, 0.1f, 0f,
        0.1f, 0.1f, 1.0f, 0f,
        0f, 0f, 0f, 1f
    )
)
