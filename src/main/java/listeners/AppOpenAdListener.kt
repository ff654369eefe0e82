/*
 * Callback contract with two no-argument methods that return nothing.
 */
package listeners

interface AppOpenAdListener {
    fun launchScreen()
    fun appOpenShowListener()
}
