package listeners

/**
 * The clicked item is handed on as it is (the gallery passes a map of "Folder" or "ImagePath").
 */
interface ItemClickListener {
    fun OnClick(any: Any)
}
