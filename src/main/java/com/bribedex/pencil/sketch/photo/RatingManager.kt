package com.bribedex.pencil.sketch.photo

import com.google.android.gms.tasks.Task
import kotlinx.coroutines.suspendCancellableCoroutine

// Resumes with the task's result on success, or with null on failure.
private suspend fun <T> Task<T>.awaitOrNull(): T? = suspendCancellableCoroutine { cont ->
    addOnCompleteListener { task ->
        if (task.isSuccessful) cont.resume(task.result, null) else cont.resume(null, null)
    }
}
