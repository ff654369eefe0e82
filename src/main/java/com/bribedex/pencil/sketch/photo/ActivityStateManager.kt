/*
 * Keeps a process-wide record of each activity's latest lifecycle state, keyed by localClassName,
 * plus the key of the most recently resumed activity. App's lifecycle callbacks feed update, and
 * other code queries by name; two live instances of one activity share a single entry, so the last
 * update wins.
 */
package com.bribedex.pencil.sketch.photo

import android.app.Activity
import android.util.Log

import java.util.concurrent.ConcurrentHashMap

object ActivityStateManager {
    enum class ActivityState {
        CREATED, STARTED, RESUMED, PAUSED, STOPPED, DESTROYED
    }

    private val activityStates = ConcurrentHashMap<String, ActivityState>()

    fun update(activity: Activity, state: ActivityState) {
        val key = activity.localClassName
        activityStates[key] = state

        // Only a pause under the same key clears the marker, so if B resumes before A's pause
        // arrives, the marker stays on B.
        if (state == ActivityState.RESUMED) {
            currentResumedActivity = key
        } else if (state == ActivityState.PAUSED) {
            if (currentResumedActivity == key) {
                currentResumedActivity = null
            }
        }

        Log.d("ActivityState", "$key -> $state | resumed=$currentResumedActivity")
    }

    fun getState(activityName: String): ActivityState? = activityStates[activityName]

    fun isResumed(activityName: String) = activityStates[activityName] == ActivityState.RESUMED

    fun isDestroyed(activityName: String) = activityStates[activityName] == ActivityState.DESTROYED

    fun isStopped(activityName: String) = activityStates[activityName] == ActivityState.STOPPED

    fun isPaused(activityName: String) = activityStates[activityName] == ActivityState.PAUSED

    /**
     * Reads the resumed marker rather than the map, so a state removed by clear does not change
     * this result.
     */
    fun isAnyActivityResumed() = currentResumedActivity != null

    fun dumpStates() {
        Log.d("ActivityStateDump", "$activityStates")
    }

    fun clear(activity: Activity) {
        activityStates.remove(activity.localClassName)
    }

    var currentResumedActivity: String? = null
        private set

}
