package listeners

/**
 * The clicked item is identified by an Int value.
 */
interface ItemClickListener {
    fun itemClick(itemName: Int)
}
