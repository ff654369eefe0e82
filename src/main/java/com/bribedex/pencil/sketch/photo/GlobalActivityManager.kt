package com.bribedex.pencil.sketch.photo

import android.content.Context

/**
 * Hands the composables the context of the activity that hosts them.
 */
class GlobalActivityManager(val context: Context)
