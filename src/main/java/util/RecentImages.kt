package util

class RecentImages {

    var imagepath: ArrayList<Any?>? = null

    var imageModifiedDate: String? = null
    /**
     * This is an alias that reads and writes imageModifiedDate.
     */
    var modifiedDate: String?
        get() = imageModifiedDate
        set(str_folder) {
            this.imageModifiedDate = str_folder
        }

    fun set_imagepath(al_imagepath: ArrayList<Any?>) {
        this.imagepath = al_imagepath
    }
}
