/*
 * Holds a named filter for a Compose picker, with its preview bitmap in observable state, a
 * checked flag, and either a GPUImageFilter or a string constant depending on the constructor
 * used.
 */
package helper

import android.graphics.Bitmap

import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf

import jp.co.cyberagent.android.gpuimage.filter.GPUImageFilter

class Filter() {
    val filter_bitmap = mutableStateOf<Bitmap?>(null)
    var checked = mutableStateOf<Boolean>(false)
    public fun isChecked(): MutableState<Boolean> {
        return checked
    }

    private var filterName: String? = null
    private var filterConstant: String? = null

    /**
     * Null for instances built with a GPUImageFilter.
     */
    fun getFilterConstant(): String? = filterConstant

    constructor(filter_name: String, bitmap_: Bitmap? = null, filter: GPUImageFilter) : this() {
        filterName = filter_name
        this.filter = filter
        filter_bitmap.value = bitmap_
    }

    constructor(filter_name: String, bitmap_: Bitmap, filter_constant: String) : this() {
        filterName = filter_name
        filterConstant = filter_constant
        filter_bitmap.value = bitmap_
    }

    fun getFilterName(): String {
        // Throws only on instances made through the bare primary constructor, which leaves
        // filterName null.
        return filterName!!
    }

    fun getBitmap(): MutableState<Bitmap?> {
        return filter_bitmap
    }

    fun setBitmap(bmp: Bitmap) {
        filter_bitmap.value = bmp
    }

    private var filter: GPUImageFilter? = null

    fun getFilter(): GPUImageFilter {
        // Throws NullPointerException for instances built with the filter-constant constructor,
        // since that one never sets filter.
        return filter!!
    }
}
