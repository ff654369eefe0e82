/*
 * Holds an initialized flag and an initializ method whose body does nothing.
 */
package helper

import android.content.Context

// ====================== Dummy AdManager ======================
object AdManager {
    var initialized = false
    fun initializ(context: Context) {  }
}
