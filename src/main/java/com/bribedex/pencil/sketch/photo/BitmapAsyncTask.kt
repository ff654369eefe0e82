/*
 * CustomAsyncTask subclass whose background step always yields a null bitmap.
 */
package com.bribedex.pencil.sketch.photo

import android.graphics.Bitmap


class BitmapAsyncTask : CustomAsyncTask<Void, Void, Bitmap>() {

    override fun doInBackground(vararg params: Void?): Bitmap? {
        return null
    }

}
