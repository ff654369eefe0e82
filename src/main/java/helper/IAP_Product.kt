/*
 * Wraps a Qonversion product for a purchase screen: the init block copies the constructor's id,
 * price, type, duration and QProduct into nullable fields, the getters unwrap them, and a Compose
 * checked state marks which product is selected.
 */
package helper

import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf

import com.qonversion.android.sdk.dto.products.QProduct
import com.qonversion.android.sdk.dto.products.QProductType

class IAP_Product(id: String, price: String, type: QProductType, time: String, qproduct: QProduct) {
    var checked = mutableStateOf<Boolean>(false)
    /**
     * Starts false and nothing here changes it.
     */
    var consumable_: Boolean? = false
    var productId: String? = null
    var productPrice: String? = null
    var product: QProduct? = null
    /**
     * The constructor never sets this, so it stays null unless assigned later.
     */
    var trialDuration: String? = null
    var productType: QProductType? = null
    var productDuration: String? = null
    fun isChecked(): MutableState<Boolean> {
        return checked
    }

    fun isConsumable(): Boolean? {
        return consumable_
    }

    init {
        productId = id
        productPrice = price
        productType = type
        productDuration = time
        product = qproduct
    }

    /**
     * These getters use !!, so they throw only if a field was set to null after construction.
     */
    fun getProduct_Id(): String {
        return productId!!
    }

    fun getQonversionProduct(): QProduct {
        return product!!
    }

    fun getProduct_Price(): String {
        return productPrice!!
    }

    fun getProduct_Type(): QProductType {
        return productType!!
    }

    fun getProduct_Duration(): String {
        return productDuration!!
    }
}
