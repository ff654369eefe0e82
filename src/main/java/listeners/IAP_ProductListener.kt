package listeners

/** Told which product's buy button was tapped in IAP_Adapter. */
interface IAP_ProductListener {
    fun onProductSelect(productId: String?)
}
