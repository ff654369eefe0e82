package helper

import android.content.SharedPreferences

/** The prefs a process-long object holds; its init runs once per JVM, so tests clear them. */
fun heldPrefs(obj: Any): SharedPreferences =
    obj.javaClass.getDeclaredField("prefs").apply { isAccessible = true }.get(obj) as SharedPreferences

fun clearHeldPrefs(vararg objs: Any) = objs.forEach { heldPrefs(it).edit().clear().commit() }
