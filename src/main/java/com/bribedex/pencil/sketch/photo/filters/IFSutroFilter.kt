package com.bribedex.pencil.sketch.photo.filters

import android.content.Context
import jp.co.cyberagent.android.gpuimage.filter.GPUImageColorMatrixFilter

/** Sutro: dark, purple-brown. */
class IFSutroFilter(context: Context) : GPUImageColorMatrixFilter(
    1f, floatArrayOf(
        0.9f, 0.05f, 0.1f, 0f,
        0f, 0.75f, 0.05f, 0f,
        0.05f, 0.05f, 0.8f, 0f,
        0f, 0f, 0f, 1f
    )
)
