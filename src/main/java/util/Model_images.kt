package util

/**
 * One folder name with its image paths. "0" stands for images without a bucket name.
 */
class Model_images {
    var str_folder: String? = null

    var al_imagepath: ArrayList<Any?>? = null
}
