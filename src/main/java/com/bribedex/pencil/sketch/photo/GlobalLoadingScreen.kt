package com.bribedex.pencil.sketch.photo

import android.content.Context
import androidx.fragment.app.FragmentActivity
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

/**
 * Singleton: mContext and tag are shared by every caller, and each loadScreen call overwrites
 * both.
 */
object GlobalLoadingScreen: CustomAsyncTask<Void, Void, Void>() {
    var mContext: Context? = null
    var tag: String? = null
    fun loadScreen(context: Context, tag: String){
        GlobalLoadingScreen.mContext = context
        GlobalLoadingScreen.tag = tag
        GlobalScope.launch {
            execute()
        }
    }

    override fun doInBackground(vararg params: Void?): Void? {
        // Requires mContext to be a FragmentActivity, or this cast throws. The dialog is shown on
        // the main thread, and the activity is not held once it is handed on.
        val activity = mContext as FragmentActivity
        mContext = null
        activity.runOnUiThread { LoadingScreen.show(activity.supportFragmentManager,tag) }
        return null
    }

}
