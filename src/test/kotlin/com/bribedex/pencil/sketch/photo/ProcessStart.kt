package com.bribedex.pencil.sketch.photo

import android.content.pm.PackageManager
import androidx.compose.runtime.snapshots.Snapshot
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.LifecycleRegistry
import androidx.lifecycle.ProcessLifecycleOwner
import androidx.startup.AppInitializer
import androidx.test.core.app.ApplicationProvider
import helper.AppUsageTracker
import helper.PromptPrefsManager
import helper.clearHeldPrefs
import org.junit.rules.ExternalResource
import util.SharedPrefsManager

/**
 * The host's part of starting the app's process, which Robolectric leaves out: Android creates each
 * provider that the manifest declares before the first activity starts (androidx.startup's attaches
 * ProcessLifecycleOwner, which brings the app's foreground and background to AppProcessObserver).
 *
 * Robolectric keeps ProcessLifecycleOwner, androidx.startup's record of what it ran and the app's
 * objects from one test to the next in a JVM, so what earlier tests left there goes first: their
 * apps' observers, the process lifecycle's counts, the usage tracker's foreground flag and the
 * preferences the objects hold.
 */
internal fun startAppProcess() {
    val app = ApplicationProvider.getApplicationContext<App>()
    val registry = ProcessLifecycleOwner.get().lifecycle as LifecycleRegistry
    @Suppress("UNCHECKED_CAST")
    val observers = (LifecycleRegistry::class.java.getDeclaredField("observerMap").apply { isAccessible = true }
        .get(registry) as Iterable<Map.Entry<LifecycleObserver, *>>).map { it.key }
    // Each App adds one observer in onCreate; the last is this test's App's.
    val appObservers = observers.filterIsInstance<AppProcessObserver>()
    appObservers.forEach(registry::removeObserver)
    if (registry.currentState.isAtLeast(Lifecycle.State.STARTED)) registry.currentState = Lifecycle.State.CREATED
    val owner = ProcessLifecycleOwner::class.java
    mapOf("startedCounter" to 0, "resumedCounter" to 0, "pauseSent" to true, "stopSent" to true).forEach { (name, value) ->
        owner.getDeclaredField(name).apply { isAccessible = true }.set(ProcessLifecycleOwner.get(), value)
    }
    appObservers.lastOrNull()?.let(registry::addObserver)
    AppUsageTracker::class.java.getDeclaredField("isInForeground").apply { isAccessible = true }.set(null, false)
    AppInitializer::class.java.getDeclaredField("sInstance").apply { isAccessible = true }.set(null, null)
    clearHeldPrefs(PromptPrefsManager, SharedPrefsManager, AppUsageTracker)

    app.packageManager.getPackageInfo(app.packageName, PackageManager.GET_PROVIDERS).providers.orEmpty()
        .forEach { app.contentResolver.acquireContentProviderClient(it.authority)!!.close() }
}

/**
 * Goes before a compose rule: applies the snapshot state that earlier tests wrote outside any
 * composition. Compose applies it on a main-thread dispatch, which Robolectric may drop when it
 * clears the main looper between tests; the compose rule would then wait for it for ever.
 */
internal fun appliedSnapshots() = object : ExternalResource() {
    override fun before() = Snapshot.sendApplyNotifications()
}
