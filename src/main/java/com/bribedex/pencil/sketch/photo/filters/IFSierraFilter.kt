package com.bribedex.pencil.sketch.photo.filters

import android.content.Context
import jp.co.cyberagent.android.gpuimage.filter.GPUImageColorMatrixFilter

/** Sierra: faded, soft. */
class IFSierraFilter(context: Context) : GPUImageColorMatrixFilter(
    1f, floatArrayOf(
        0.85f, 0.1f, 0.1f, 0f,
        0.1f, 0.85f, 0.1f, 0f,
        0.1f, 0.1f, 0.8f, 0f,
        0f, 0f, 0f, 1f
    )
)
