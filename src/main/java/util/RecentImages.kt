/*
 * Groups image paths that share one formatted modification date; modifiedDate and set_imagepath
 * are accessors over imageModifiedDate and imagepath.
 */
package util

class RecentImages {

    var imagepath: ArrayList<Any?>? = null

    var imageModifiedDate: String? = null
    var modifiedDate: String?
        get() = imageModifiedDate
        set(date) {
            this.imageModifiedDate = date
        }

    fun set_imagepath(paths: ArrayList<Any?>) {
        this.imagepath = paths
    }
}
