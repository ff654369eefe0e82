/*
 * Holds one enhance-filter entry: an image id, label text, FilterType, an optional title and its
 * EditorFilterData adjustments, plus a Compose checked flag for selection.
 */
package helper

import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf

import com.bribedex.pencil.sketch.photo.EditorFilterData

class EnhanceFilters {
    /**
     * Neither constructor fills seeks or seekIds, so both start empty.
     */
    var seeks: MutableList<String> = mutableListOf<String>()
    var seekIds: MutableList<String> = mutableListOf<String>()
    var editorFilterDataList: MutableList<EditorFilterData> = mutableListOf<EditorFilterData>()
    var isChecked: MutableState<Boolean> = mutableStateOf(value = false)

    var imageId: Int = 0
    lateinit var txt: String
    /**
     * Both constructors set txt and type, so these lateinit fields are always initialized after
     * construction.
     */
    lateinit var type: FilterType
    var filterTitle: String? = null

    constructor(
        imageId: Int,
        text: String,
        type: FilterType,
        name: String?,
        filterAdjustList: MutableList<EditorFilterData>
    ) {
        this.imageId = imageId
        this.txt = text
        this.type = type
        // Keeps the caller's list itself, so changes through either reference are shared.
        editorFilterDataList = filterAdjustList
        this.filterTitle = name
    }

    /**
     * Same as above, but filterTitle stays null.
     */
    constructor(
        imageId: Int,
        text: String,
        type: FilterType,
        filterAdjustList: MutableList<EditorFilterData>
    ) {
        this.imageId = imageId
        this.txt = text
        this.type = type
        editorFilterDataList = filterAdjustList
    }

}
