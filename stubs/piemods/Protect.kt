// Stand-in for piemods.Protect, outside code injected into the app's build; not served.
// It only has to be callable from App's companion: it does nothing.
package piemods

object Protect {
    @JvmStatic
    fun initDcc() {
    }
}
