package com.bribedex.pencil.sketch.photo.filters

import android.content.Context
import jp.co.cyberagent.android.gpuimage.filter.GPUImageColorMatrixFilter

/** Lord Kelvin: burnt orange. */
class IFLordKelvinFilter(context: Context) : GPUImageColorMatrixFilter(
    1f, floatArrayOf(
        1.2f, 0.1f, 0f, 0f,
        0.05f, 0.95f, 0f, 0f,
        0f, 0f, 0.6f, 0f,
        0f, 0f, 0f, 1f
    )
)
