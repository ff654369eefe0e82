/*
 * Gives subclasses an AsyncTask-like lifecycle on coroutines. onPreExecute runs on the calling
 * thread, doInBackground runs on the Default dispatcher, and onPostExecute runs on the main
 * thread. The shared result_ field carries the background result both to onPostExecute and to
 * later getResult callers.
 */
package com.bribedex.pencil.sketch.photo

import android.util.Log
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

abstract class CoroutineAsyncTask<Params, Progress, Result> {
    var result_: Result? = null

    protected abstract fun doInBackground(vararg params: Params?): Result?
    protected open fun onPreExecute() {}
    protected open fun onPostExecute(result: Result?) {}
    protected open fun onProgressUpdate(vararg values: Progress?) {}

    // Returns immediately with the currently stored result; the new one is delivered to onPostExecute.
    fun execute(vararg params: Params?): Result? {
        onPreExecute()
        // GlobalScope ties this launch to no owner, so the work keeps running until doInBackground
        // returns.
        GlobalScope.launch(Dispatchers.Default) {
            result_ = doInBackground(*params)
            withContext(Dispatchers.Main) {
                onPostExecute(result_)
            }
        }
        return result_
    }

    fun getResult(): Result? {
        Log.d("EFBitmapTask", "result")
        return result_
    }
}
