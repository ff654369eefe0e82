package com.bribedex.pencil.sketch.photo.filters

import android.content.Context
import jp.co.cyberagent.android.gpuimage.filter.GPUImageColorMatrixFilter

/** Valencia: warm, faded. */
class IFValenciaFilter(context: Context) : GPUImageColorMatrixFilter(
    1f, floatArrayOf(
        1.05f, 0.1f, 0.05f, 0f,
        0.05f, 1.0f, 0.05f, 0f,
        0f, 0.05f, 0.85f, 0f,
        0f, 0f, 0f, 1f
    )
)
