/*
 * One gallery folder: its bucket name and the image paths grouped in it.
 */
package util

class Model_images {
    var folderName: String? = null

    var imagePaths: ArrayList<Any?>? = null
}
