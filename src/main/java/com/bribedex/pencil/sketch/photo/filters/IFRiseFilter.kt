package com.bribedex.pencil.sketch.photo.filters

import android.content.Context
import jp.co.cyberagent.android.gpuimage.filter.GPUImageColorMatrixFilter

/** Rise: soft golden glow. */
class IFRiseFilter(context: Context) : GPUImageColorMatrixFilter(
    1f, floatArrayOf(
        1.1f, 0.05f, 0.05f, 0f,
        0.05f, 1.05f, 0.05f, 0f,
        0f, 0.05f, 0.9f, 0f,
        0f, 0f, 0f, 1f
    )
)
