package com.bribedex.pencil.sketch.photo.filters

import android.content.Context
import jp.co.cyberagent.android.gpuimage.filter.GPUImageColorMatrixFilter

/** Brannan: high contrast, yellow-green cast. */
class IFBrannanFilter(context: Context) : GPUImageColorMatrixFilter(
    1f, floatArrayOf(
        1.1f, 0.1f, 0f, 0f,
        0.05f, 1.05f, 0f, 0f,
        0f, 0f, 0.8f, 0f,
        0f, 0f, 0f, 1f
    )
)
