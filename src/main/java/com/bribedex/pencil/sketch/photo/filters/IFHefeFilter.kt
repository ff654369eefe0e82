package com.bribedex.pencil.sketch.photo.filters

import android.content.Context
import jp.co.cyberagent.android.gpuimage.filter.GPUImageColorMatrixFilter

/** Hefe: saturated, warm. */
class IFHefeFilter(context: Context) : GPUImageColorMatrixFilter(
    1f, floatArrayOf(
        1.2f, 0f, 0f, 0f,
        0f, 1.05f, 0f, 0f,
        0f, 0f, 0.85f, 0f,
        0f, 0f, 0f, 1f
    )
)
