/*
 * Completion callback; AdsTest expects LoadingScreen to invoke it once.
 */
package listeners

interface TaskCompleteListener {
    fun OnTaskComplete()
}
