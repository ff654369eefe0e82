/*
 * Declares two callbacks, one for a product becoming active and one for it being deactivated.
 */
package com.bribedex.pencil.sketch.photo;

public interface InAppPurchaseListener {

   void onIAP_Product_Activated();
    void onIAP_Product_DeActivated();
}
