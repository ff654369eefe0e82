/*
 * Runs one task as a fixed chain of stages, each on its own dispatcher: onPreExecute on Main,
 * Pre_IO_OPerations on IO, LongTask and doInBackground on Default, Post_IO_OPerations on IO, and
 * onPostExecute on Main. Each stage finishes before the next one starts. The result passes through
 * result_, which execute also returns. Subclasses must supply doInBackground, and the other hooks
 * do nothing unless overridden.
 */
package com.bribedex.pencil.sketch.photo

import kotlin.coroutines.CoroutineContext

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.async
import kotlinx.coroutines.withContext

abstract class EffectAsyncTask<Params, Progress, Result> : CoroutineScope {

    /**
     * MainScope combines a SupervisorJob with Dispatchers.Main, and the async in execute runs as a
     * child of this scope.
     */
    private val mainScope = MainScope()
    override val coroutineContext: CoroutineContext
        get() = mainScope.coroutineContext


    protected abstract fun doInBackground(vararg params: Params):Result?
    protected open fun onPreExecute(){}
    protected open fun onPostExecute(result: Result?){}
    protected open fun onProgressUpdate(vararg values: Progress){}
    protected open fun Pre_IO_OPerations(){}
    protected open fun Post_IO_OPerations(){}
    protected open fun LongTask(){}


    /**
     * Each execute overwrites this before onPostExecute reads it and before it is returned.
     */
    var result_: Result? = null


    suspend fun execute(params: Array<Params>): Result?{
        withContext(Dispatchers.Main) {
            onPreExecute()
        }
        withContext(Dispatchers.IO){
            Pre_IO_OPerations()
        }
        withContext(Dispatchers.Default){
            LongTask()
        }

        // This uses the class's own scope, with doInBackground on Dispatchers.Default, off the
        // main thread.
        val async = async(Dispatchers.Default) {
           result_=doInBackground(*params)
        }
        // await suspends until doInBackground returns and rethrows any exception it threw, so the
        // later stages run only after result_ has been set.
        async.await()
        withContext(Dispatchers.IO){
            Post_IO_OPerations()
        }

        withContext(Dispatchers.Main){
            onPostExecute(result_)
        }

        return result_
    }


}
