/*
 * Shows a list of subscription products as RecyclerView rows, each inflated from the iap_view
 * layout. A row gets its duration label and price by matching the product's productDuration
 * against four fixed strings. It reads IAPBilling.premiumUsagePremission at bind time to grey out
 * and disable the buy button for a plan the user already holds. Taps pass the row's productId to
 * the listener.
 */
package com.bribedex.pencil.sketch.photo

import android.content.Context
import android.graphics.Color
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import helper.IAP_Product
import listeners.IAP_ProductListener

class IAP_Adapter(
    context: Context,
    inappProductList: List<IAP_Product>,
    productClickListener: IAP_ProductListener
) :
    RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    inner class IAPViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        /**
         * The safe cast followed by !! and the plain casts below all throw if a view id is missing
         * from the row layout or has another type.
         */
        var headerText: TextView = (view.findViewById<View>(R.id.header) as? TextView)!!
        var durationText: TextView = view.findViewById<View>(R.id.duration_text) as TextView
        var priceTag: TextView = view.findViewById<View>(R.id.price_text_id) as TextView
        var buyButton: RelativeLayout = (view.findViewById<View>(R.id.purchase_button) as? RelativeLayout)!!
        var buyButtonText:TextView = view.findViewById<View>(R.id.purchase_button_text) as TextView
    }

    /**
     * The init block replaces this empty list, so the adapter always shows the list passed to the
     * constructor.
     */
    var productList: List<IAP_Product> = ArrayList()
    var mContext: Context?
    var itemListener: IAP_ProductListener?

    init {
        mContext = context
        itemListener = productClickListener
        productList =  inappProductList
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val view: View =
            LayoutInflater.from(parent.context).inflate(R.layout.iap_view, parent, false)
        return IAPViewHolder(view)
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val item = productList[position]
        // This cast holds because onCreateViewHolder only ever creates IAPViewHolder.
        val itemHolder = holder as IAPViewHolder

        // Throws if productDuration is null. A duration that matches none of the four strings
        // leaves the row's texts as the layout or a recycled row left them.
        if (item.productDuration!! == "one_month") {
            // "Subscribe Now" is set only when there is no premiumUsagePremission at all. A
            // permission for a different plan leaves the button text untouched.
            if (IAPBilling.premiumUsagePremission != null) {
                // premium_hd_pack counts as owning every duration. For example, a user holding
                // premium_hd_pack sees all four rows marked Subscribed.
                if(IAPBilling.premiumUsagePremission!!.productId == "premium_monthly" || IAPBilling.premiumUsagePremission!!.productId == "premium_hd_pack"){
                    itemHolder.buyButton.setBackgroundColor(Color.parseColor("#666666"))
                    itemHolder.buyButton.isEnabled = false
                    itemHolder.buyButtonText.text = "Subscribed"
                }
            }else{
                itemHolder.buyButtonText.text = "Subscribe Now"
            }
            itemHolder.durationText.text = "Monthly"
            // Only the monthly row adds a suffix. A price of "$2.99" shows as "$2.99 / month",
            // while the other rows show the bare price.
            itemHolder.priceTag.text = item.productPrice + " / month"
        }

        if (item.productDuration!! == "three_month") {
            if (IAPBilling.premiumUsagePremission != null) {
                if(IAPBilling.premiumUsagePremission!!.productId == "premium_3month" || IAPBilling.premiumUsagePremission!!.productId == "premium_hd_pack"){
                    itemHolder.buyButton.setBackgroundColor(Color.parseColor("#666666"))
                    itemHolder.buyButton.isEnabled = false
                    itemHolder.buyButtonText.text = "Subscribed"
                }
            }else{
                itemHolder.buyButtonText.text = "Subscribe Now"
            }
            itemHolder.durationText.text = "3 Months"
            itemHolder.priceTag.text = item.productPrice
        }

        if (item.productDuration!! == "six_month") {
            if (IAPBilling.premiumUsagePremission != null) {
                if(IAPBilling.premiumUsagePremission!!.productId == "premium_6month" || IAPBilling.premiumUsagePremission!!.productId == "premium_hd_pack"){
                    itemHolder.buyButton.setBackgroundColor(Color.parseColor("#666666"))
                    itemHolder.buyButton.isEnabled = false
                    itemHolder.buyButtonText.text = "Subscribed"
                }
            }else{
                itemHolder.buyButtonText.text = "Subscribe Now"
            }
            itemHolder.durationText.text = "6 Months"
            itemHolder.priceTag.text = item.productPrice
        }

        if (item.productDuration!! == "12_month") {
            if (IAPBilling.premiumUsagePremission != null) {
                if(IAPBilling.premiumUsagePremission!!.productId == "premium_12month" ||  IAPBilling.premiumUsagePremission!!.productId == "premium_hd_pack"){
                    itemHolder.buyButton.setBackgroundColor(Color.parseColor("#666666"))
                    itemHolder.buyButton.isEnabled = false
                    itemHolder.buyButtonText.text = "Subscribed"
                }
            }else{
                itemHolder.buyButtonText.text = "Subscribe Now"
            }
            itemHolder.durationText.text = "Annual"
            itemHolder.priceTag.text = item.productPrice
        }


        // The click captures this row's item, so a recycled holder always reports the product it
        // was last bound to. With a null listener the tap does nothing.
        itemHolder.buyButton.setOnClickListener {
            itemListener?.onProductSelect(item.productId)
        }
    }

    override fun getItemCount(): Int {
        return productList.size
    }

}
