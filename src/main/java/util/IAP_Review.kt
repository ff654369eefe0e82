/*
 * Tracks a launch count, an install timestamp and a review-event counter through
 * SharedPreferencesManager, and answers threshold questions about them. initialize must run first,
 * because most methods read the context it stores. monitor records the install date once and then
 * raises the launch count. IncrementEvent and ResetIncrement manage the event counter, which
 * isOverIncrementCount compares with Constants.INAPP_EVENT_COUNT.
 */
package util

import android.content.Context
import android.util.Log

import helper.Constants

import java.util.Date

object IAP_Review{


    private var mContext: Context? = null

    // days
    private const val installDate = 5

    // counts
    private const val launchTimes = 8
    private var event = 0

    private const val PREF_INSTALL_DATE = "android_iap_install_date"
    private const val PREF_LAUNCH_TIMES = "android_iap_launch_times"

    fun setInstallDate() {
        SharedPreferencesManager.setSomeLongValue(mContext, PREF_INSTALL_DATE, Date().time)
    }

    fun setLaunchTimes(launchTimes: Int) {
        SharedPreferencesManager.setSomeIntValue(mContext, PREF_LAUNCH_TIMES, launchTimes)
    }

    private fun getLaunchTimes(): Int {
        return SharedPreferencesManager.getSomeIntValue(mContext, PREF_LAUNCH_TIMES)
    }

    private fun getInstallDate(context: Context): Long {
        return SharedPreferencesManager.getSomeLongValue(context,PREF_INSTALL_DATE)
    }

    /**
     * True only above 8, so the ninth recorded launch is the first to pass.
     */
    fun isOverLaunchTimes(): Boolean? {
        return getLaunchTimes() > launchTimes
    }

    fun isOverInstallDate(threshold: Int): Boolean {
        return isOverDate(getInstallDate(mContext!!), threshold)
    }

    /**
     * Widening to Long before multiplying keeps large thresholds from overflowing Int; for
     * example, 5 days is 432,000,000 ms.
     */
    fun isOverDate(targetDate: Long, threshold: Int): Boolean {
        val today = Date()
        return today.time - targetDate >= threshold.toLong() * 1000 * 60 * 60 * 24
    }

    /**
     * monitor runs here only when an install date is already stored, so the first launch is not
     * counted here.
     */
    fun initialize(context: Context) {
        mContext = context
        if (SharedPreferencesManager.HasKey(context, PREF_INSTALL_DATE))
            monitor()
    }

    fun monitor() {
        if (!SharedPreferencesManager.HasKey(mContext, PREF_INSTALL_DATE))
            setInstallDate()
        setLaunchTimes(getLaunchTimes() + 1)
        check()
    }

    /**
     * Does nothing once INAPP_RATED is true. With no stored value, the in-memory counter is
     * incremented and saved, so right after ResetIncrement the first stored value is 1.
     */
    fun IncrementEvent(context: Context) {

        if (!SharedPreferencesManager.getSomeBoolValue(context, Constants.INAPP_RATED)) {
            if (!SharedPreferencesManager.HasKey(context, Constants.INAPP_EVENT)) {
                event++
                SharedPreferencesManager.setSomeIntValue(context, Constants.INAPP_EVENT, event)
            } else {
                event = SharedPreferencesManager.getSomeIntValue(context, Constants.INAPP_EVENT) + 1
                SharedPreferencesManager.setSomeIntValue(context, Constants.INAPP_EVENT, event)
            }
        }
        Log.d("incrementIAP_Review", "increment")

    }

    fun isOverIncrementCount(): Boolean? {
        return SharedPreferencesManager.getSomeIntValue(mContext, Constants.INAPP_EVENT) > Constants.INAPP_EVENT_COUNT
    }

    fun ResetIncrement(){
        Log.d("in_app_review IncrementEvent","reset")
        SharedPreferencesManager.Remove(mContext,Constants.INAPP_EVENT)
        event = 0
    }



    fun check() {
    }


}
