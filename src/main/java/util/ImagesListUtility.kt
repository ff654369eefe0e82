/*
 * Queries the device's MediaStore for images, newest first, and groups their file paths two ways:
 * by formatted modification date into RecentImages entries in recentItemList, and by bucket folder
 * name into Model_images entries in galleryItemsList. All lists live in this singleton object and
 * are shared by every caller. getImages clears them before refilling, and reloadimages resets and
 * reloads in one call. The lists hold Any?, and removeAdViews strips every entry that is not a
 * group object. After loading, the native ad count in Constants is raised to fit the number of
 * folders.
 */
package util

import android.content.Context
import android.provider.MediaStore
import android.util.Log
import helper.Constants

object ImagesListUtility {
    var boolean_folder = false
    var boolean_year = false
    private val al_images = ArrayList<Model_images>()
    private val recentImages = ArrayList<RecentImages>()
    /**
     * Holds Model_images folder groups in the order each folder is first seen, which is newest
     * image first. removegalleryItemAdViews drops any other entries.
     */
    private val galleryItemsList = ArrayList<Any?>()
    /**
     * Holds RecentImages date groups, newest date first, because cursor rows arrive sorted by
     * DATE_MODIFIED descending.
     */
    val recentItemList: MutableList<Any?> = ArrayList()


    val al_Image: List<Model_images>
        get() {
            return al_images
        }

    val galleryItemList: MutableList<Any?>
        get() {
            return galleryItemsList
        }

    fun resetList() {
        // clear all lists
        destroyList()
    }

    fun reloadimages(context: Context) {

        //first reset the static list
        resetList()

        //recall the method getImages
        getImages(context)
    }

    fun destroyList() {
        al_images.clear()
        recentImages.clear()
        galleryItemsList.clear()
        recentItemList.clear()
        boolean_folder = false
    }

    /**
     * Reverses in place by removing the head, reversing the rest and then appending the head:
     * [1,2,3] becomes [3,2] plus 1, giving [3,2,1]. Recursion depth grows with the list size.
     */
    fun <T> reverseWithRecursion(list: MutableList<T>) {
        if (list.size > 1) {
            val value = list.removeAt(0)
            reverseWithRecursion(list)
            list.add(value)
        }
    }

    fun getImages(context: Context) {
        // Clears the shared lists first so repeated calls do not duplicate groups.
        destroyList()

        val projection = arrayOf(
            MediaStore.Images.Media.DATE_MODIFIED,
            MediaStore.Images.Media.DATA,
            MediaStore.Images.Media.BUCKET_DISPLAY_NAME
        )

        // A null cursor is handled by the run block below and leaves all lists empty.
        context.contentResolver.query(
            MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
            projection,
            null,
            null,
            "${MediaStore.Images.Media.DATE_MODIFIED} DESC"
        )?.use { cursor ->
            val dataCol = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA)
            val dateCol = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATE_MODIFIED)
            val bucketCol = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.BUCKET_DISPLAY_NAME)

            if (dataCol == -1 || dateCol == -1 || bucketCol == -1) {
                Log.e("ImagesListUtility", "One or more columns not found")
                return
            }

            // Ensures that at most one folder "0" group is created for rows whose bucket name is
            // null.
            var zeroFolderPresent = false

            while (cursor.moveToNext()) {
                val path = cursor.getString(dataCol)
                val dateStr  = cursor.getString(dateCol)
                val folder = cursor.getString(bucketCol)

                // Recent Image grouping
                val formattedDate = try {
                    Utils.convertLongToDate(dateStr.toLong())
                } catch (e: Exception) {
                    null
                }

                if (formattedDate != null) {
                    var foundDate = false
                    // Scans the existing groups linearly for the same formatted date. Because rows
                    // come in descending date order, each new group is appended after all newer
                    // ones.
                    for (item in recentItemList) {
                        if (item is RecentImages && item.modifiedDate == formattedDate) {
                            foundDate = true
                            if (item.imagepath == null) {
                                item.set_imagepath(ArrayList<Any?>().apply { add(path) })
                            } else {
                                item.imagepath!!.add(path)
                            }
                            break
                        }
                    }
                    if (!foundDate) {
                        recentItemList.add(
                            RecentImages().apply {
                                modifiedDate = formattedDate
                                set_imagepath(ArrayList<Any?>().apply { add(path) })
                            }
                        )
                    }
                }

                // Folder grouping
                if (folder != null) {
                    var folderFound = false
                    // Folder groups are matched by exact bucket name, and only the first match
                    // receives the path.
                    for (item in galleryItemsList) {
                        if (item is Model_images && item.folderName == folder) {
                            folderFound = true
                            if (item.imagePaths == null) {
                                item.imagePaths = ArrayList<Any?>().apply { add(path) }
                            } else {
                                item.imagePaths!!.add(path)
                            }
                            break
                        }
                    }
                    if (!folderFound) {
                        galleryItemsList.add(
                            Model_images().apply {
                                folderName = folder
                                imagePaths = ArrayList<Any?>().apply { add(path) }
                            }
                        )
                    }
                } else {
                    // Images without a bucket name are collected in folder "0"
                    if (!zeroFolderPresent) {
                        galleryItemsList.add(
                            Model_images().apply {
                                folderName = "0"
                                imagePaths = ArrayList<Any?>().apply { add(path) }
                            }
                        )
                        zeroFolderPresent = true
                    } else {
                        for (item in galleryItemsList) {
                            if (item is Model_images && item.folderName == "0") {
                                item.imagePaths?.add(path)
                            }
                        }
                    }
                }
            }
        } ?: run {
            Log.w("ImagesListUtility", "Cursor is null. Possibly no permission or no media available.")
        }



        Log.d("RecentItemList", "Size: ${recentItemList.size}")
        recentItemList.forEach { item ->
            if (item is RecentImages) {
                Log.d("RecentItemList", "Date: ${item.modifiedDate}, Count: ${item.imagepath?.size ?: 0}")
            }
        }

        if (galleryItemsList.size > 0) {
            // Uses integer division: 25 folders with a spacing of 10 give an adRank of 2. The
            // shared count is only raised here and never lowered.
            val adRank = galleryItemsList.size / Constants.GALLERY_FOLDERS_AD_SPACE
            if (Constants.GALLERY_NATIVE_ADS_COUNT < adRank) {
                Constants.GALLERY_NATIVE_ADS_COUNT = adRank
            }
        }
    }

    fun removeAdViews() {
        removegalleryItemAdViews()
        removerecentItemAdViews()
    }

    fun removegalleryItemAdViews() {



        val adList: MutableList<Any> =
            ArrayList<Any>()
        for (i in 0 until galleryItemList.size) {
            // Every entry that is not a folder group is collected for removal.
            if (galleryItemList[i] !is Model_images) {
                adList.add(galleryItemList[i]!!)
            }
        }
        Log.d("adList ", "Size " + adList.size)


        // removeAll works by equality, so every occurrence of each collected entry is removed.
        galleryItemList.removeAll(adList)
    }


    fun removerecentItemAdViews() {



        val adList: MutableList<Any> =
            ArrayList<Any>()
        for (i in 0 until recentItemList.size) {
            // Applies the same filter to the recent list, removing anything that is not a
            // RecentImages group.
            if (recentItemList[i] !is RecentImages) {
                adList.add(recentItemList[i]!!)
            }
        }
        Log.d("adList ", "Size " + adList.size)


        recentItemList.removeAll(adList)
    }
}
