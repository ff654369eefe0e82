/*
 * Builds its view in code as a single RecyclerView and picks the grid and adapter from the
 * fragment arguments. It reads the shared lists in ImagesListUtility directly, so that list must
 * be filled before the fragment is created.
 */
package ui

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.bribedex.pencil.sketch.photo.FolderImageAdapter
import com.bribedex.pencil.sketch.photo.PhotosFolderView
import helper.Constants
import listeners.ItemClickListener
import util.ImagesListUtility
import util.Model_images

/**
 * The gallery's grid: the image folders when "gallery_start" is set, else the images of folder
 * "value" (its index in ImagesListUtility.galleryItemList). Clicks go to the ItemClickListener.
 */
class PhotosFolderFragment(private val itemClickListener: ItemClickListener) : Fragment() {

    /**
     * Both adapters take MutableList<Any>, so the typed gallery lists are cast unchecked; a cast
     * like this wraps nothing and copies nothing.
     */
    @Suppress("UNCHECKED_CAST")
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        // Throws if the fragment was created without a Bundle, so every caller must set arguments.
        val args = requireArguments()
        val grid = RecyclerView(requireContext())
        if (args.getBoolean("gallery_start")) {
            grid.layoutManager = GridLayoutManager(context, Constants.GALLERY_FOLDER_SPANCOUNT)
            grid.adapter = PhotosFolderView(requireContext(), ImagesListUtility.galleryItemList as MutableList<Any>, itemClickListener)
        } else {
            val folder = args.getInt("value")
            // A missing "value" key reads as 0, the first folder; an index past the list throws,
            // and a non-Model_images entry fails the cast.
            val images = (ImagesListUtility.galleryItemList[folder] as Model_images).imagePaths as MutableList<Any>
            grid.layoutManager = GridLayoutManager(context, Constants.GALLERY_FOLDER_IMAGES_SPANCOUNT)
            // The folder index travels with the adapter alongside the shared path list.
            grid.adapter = FolderImageAdapter(requireContext(), images, itemClickListener, folder)
        }
        return grid
    }
}
