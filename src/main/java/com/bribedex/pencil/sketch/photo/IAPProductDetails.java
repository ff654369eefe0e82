/*
 * Holds what the purchase screen shows for one offered product, its id and formatted price. It
 * also keeps the Qonversion product that a purchase needs, along with that product's store
 * details.
 */
package com.bribedex.pencil.sketch.photo;

import com.qonversion.android.sdk.dto.products.QProduct;
import com.qonversion.android.sdk.dto.products.QProductStoreDetails;
import com.qonversion.android.sdk.dto.products.QProductType;

public class IAPProductDetails {

    private String productId;
    private  String productPrice;

    private com.qonversion.android.sdk.dto.products.QProduct product;
    private QProductStoreDetails storeDetails;
    private QProductType productType = null;
    public String productDuration = null;

    /**
     * The fields are set once here and have no setters; LoadIAP passes the Qonversion id and the
     * pretty price.
     */
    public IAPProductDetails(String id, String price,QProduct iproduct, QProductStoreDetails details)
    {

         productId = id;
         productPrice = price;
         product = iproduct;
        storeDetails = details;
    }

    public String getProductId() {
        return productId;
    }

    public String getProductPrice() {
        return productPrice;
    }

    public QProduct getProduct() {
        return product;
    }

    public QProductStoreDetails getStoreDetails() {
        return storeDetails;
    }
}
