/*
 * Handles the end of a purchase restore by logging it and showing a short toast that asks the user
 * to restart the app.
 */
package com.bribedex.pencil.sketch.photo

import android.util.Log
import android.widget.Toast

class IAPScreenRestoreListener internal constructor() :IAPBilling.RestoreListener{
    override fun onRestoreFinish() {
        Log.d("iap_view ","restore finish")
        Toast.makeText(IAPBilling.context,"Restore Finish , Please Restart the app to enable packs & subscriptions",Toast.LENGTH_SHORT).show()

    }
}
