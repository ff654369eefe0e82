/*
 * Runs overridable hooks in a fixed order as one suspend call: onPreExecute on Main, IO_OPerations
 * on IO, LongTask on Default, then doInBackground on Default. The value from doInBackground is
 * stored in result_, passed to onPostExecute on Main and returned. Each stage finishes before the
 * next starts.
 */
package helper

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.async
import kotlinx.coroutines.withContext

abstract class CustomAsyncTask<Params, Progress, Result>() :
    CoroutineScope by MainScope() {
    var result_: Result? = null

    suspend fun execute(vararg params: Params): Result? {
        withContext(Dispatchers.Main) { onPreExecute() }
        withContext(Dispatchers.IO) { IO_OPerations() }
        withContext(Dispatchers.Default) { LongTask() }
        // Started in this object's MainScope, with doInBackground on Dispatchers.Default.
        val asyncJob = async(Dispatchers.Default) {
            result_ = doInBackground(*params)
        }
        // Suspends until result_ has been assigned, so onPostExecute and the return see the
        // computed value.
        asyncJob.await()
        withContext(Dispatchers.Main) {
            onPostExecute(result_)
        }
        return result_
    }

    protected open fun IO_OPerations() {

    }

    protected open fun LongTask() {

    }

    protected abstract fun doInBackground(vararg params: Params): Result
    protected open fun onPostExecute(result: Result?) {
    }

    protected open fun onPreExecute() {}
    protected open fun onProgressUpdate(vararg values: Progress) {}
}
