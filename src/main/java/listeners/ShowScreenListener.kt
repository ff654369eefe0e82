/*
 * Single-method callback contract; launchActivity takes no arguments and returns nothing.
 */
package listeners

interface ShowScreenListener {
    fun launchActivity()
}
