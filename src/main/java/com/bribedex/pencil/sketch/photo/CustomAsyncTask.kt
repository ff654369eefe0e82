/*
 * Runs a fixed chain of steps from a suspending execute: onPreExecute on the main thread,
 * IO_OPerations on IO, LongTask on Default, doInBackground on Default, then onPostExecute on the
 * main thread. Each step ends before the next begins, because execute suspends on every
 * withContext and on await.
 */
package com.bribedex.pencil.sketch.photo

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.async
import kotlinx.coroutines.withContext

abstract class CustomAsyncTask<Params, Progress, Result> : CoroutineScope by MainScope() {
    var result_: Result? = null
    protected abstract fun doInBackground(vararg params: Params?): Result?
    protected open fun LongTask() {}
    protected open fun IO_OPerations() {}
    protected open fun onPreExecute() {}
    protected open fun onPostExecute(result: Result?) {}
    protected open fun onProgressUpdate(vararg values: Progress?) {}
    suspend fun execute(vararg params: Params?): Result? {
        withContext(Dispatchers.Main) {
            onPreExecute()
        }

        kotlinx.coroutines.withContext(Dispatchers.IO) {
            IO_OPerations()
        }

        kotlinx.coroutines.withContext(Dispatchers.Default) {
            LongTask()
        }
        // Runs in this task's own scope, off the main thread.
        val deff: kotlinx.coroutines.Deferred<Unit> = async(Dispatchers.Default) {
            result_ = doInBackground(*params)
        }
        // Suspends until result_ is set, and rethrows here any exception thrown by doInBackground.
        deff.await()
        withContext(Dispatchers.Main) {
            onPostExecute(result_)
        }
        // This is the same value that was passed to onPostExecute.
        return result_
    }
}
