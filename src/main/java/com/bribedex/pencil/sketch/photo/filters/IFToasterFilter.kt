package com.bribedex.pencil.sketch.photo.filters

import android.content.Context
import jp.co.cyberagent.android.gpuimage.filter.GPUImageColorMatrixFilter

/** Toaster: warm, burnt centre. */
class IFToasterFilter(context: Context) : GPUImageColorMatrixFilter(
    1f, floatArrayOf(
        1.2f, 0.1f, 0f, 0f,
        0.1f, 0.9f, 0f, 0f,
        0f, 0f, 0.7f, 0f,
        0f, 0f, 0f, 1f
    )
)
