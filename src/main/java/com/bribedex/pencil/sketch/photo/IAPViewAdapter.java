/*
 * Binds each IAPProductDetails to a row inflated from iap_view, showing the product id as the
 * title and the price string. It wires the row's purchase button to
 * IAPBillingHelper.purchaseProduct for that row's product. Rows are read from the list passed to
 * the constructor, while the count comes from the helper's list; the purchase activity passes that
 * same list, so the two agree.
 */
package com.bribedex.pencil.sketch.photo;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

public class IAPViewAdapter extends RecyclerView.Adapter<IAPViewAdapter.IAPHolder>
{
    /**
     * Holds the reference it was given, so the helper's later changes to the list show up here.
     */
    private List<IAPProductDetails> iapProductDetailsList;

    public IAPViewAdapter(List<IAPProductDetails> pList)
    {
        this.iapProductDetailsList = pList;
    }

    @Override
    public IAPHolder onCreateViewHolder(ViewGroup parent, int position)
    {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.iap_view, parent, false);

        return new IAPHolder(view);
    }


    @Override
    public void onBindViewHolder(@NonNull final IAPHolder holder, int position)
    {
       IAPProductDetails iapProductDetails = iapProductDetailsList.get(position);
       holder.getTitleTextView().setText(iapProductDetails.getProductId());
       holder.getPriceTextView().setText(iapProductDetails.getProductPrice());
       // The listener captures this row's product, so a holder that is rebound gets a fresh
       // listener for its new product.
       holder.getPurchaseButton().setOnClickListener(v -> IAPBillingHelper.getInstance().purchaseProduct(iapProductDetails.getProduct()));



    }

    @Override
    public int getItemCount() {

        // Reads the size from the singleton's list rather than from the field, so the list gives
        // no rows while it is still empty before the offerings arrive.
        return IAPBillingHelper.getInstance().getIapProductDetailsList().size();
    }


    /**
     * Looks up the row's views once per inflation. The description and terms views are found here,
     * but this adapter never fills them.
     */
    public class IAPHolder extends RecyclerView.ViewHolder
    {
        private final TextView titleTextView;
        private final TextView descriptionTextView;
        private final TextView priceTextView;
        private final TextView iapTermsTextView;
        private final RelativeLayout purchaseButton;

        public IAPHolder(View view)
        {
            super(view);
            titleTextView = view.findViewById(R.id.iapp_title_text);

            descriptionTextView = view.findViewById(R.id.iapp_description);
            priceTextView = view.findViewById(R.id.iapp_price_textView);
            iapTermsTextView = view.findViewById(R.id.iapp_terms);
            purchaseButton = view.findViewById(R.id.purchaseButton);

        }


        public TextView getTitleTextView() {
            return titleTextView;
        }

        public TextView getDescriptionTextView() {
            return descriptionTextView;
        }

        public TextView getPriceTextView() {
            return priceTextView;
        }

        public TextView getIapTermsTextView() {
            return iapTermsTextView;
        }

        public RelativeLayout getPurchaseButton() {
            return purchaseButton;
        }
    }
}
