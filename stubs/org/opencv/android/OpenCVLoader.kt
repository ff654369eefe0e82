// Stand-in for OpenCV's Android loader (the served AAR's natives are Android builds that cannot load
// on this host). It hands on to org.openpnp:opencv, the same Java API with Linux natives.
package org.opencv.android

object OpenCVLoader {
    @JvmStatic
    fun initLocal(): Boolean = try {
        nu.pattern.OpenCV.loadLocally()
        true
    } catch (e: Throwable) {
        false
    }
}
