package com.bribedex.pencil.sketch.photo.filters

import android.content.Context
import jp.co.cyberagent.android.gpuimage.filter.GPUImageColorMatrixFilter

/** Inkwell: black and white. */
class IFInkwellFilter(context: Context) : GPUImageColorMatrixFilter(
    1f, floatArrayOf(
        0.299f, 0.587f, 0.114f, 0f,
        0.299f, 0.587f, 0.114f, 0f,
        0.299f, 0.587f, 0.114f, 0f,
        0f, 0f, 0f, 1f
    )
)
