/*
 * Shows the offered products in a vertical list. Creating the screen starts the billing helper
 * with this activity as its context and binds the helper's product list to an adapter.
 */
package com.bribedex.pencil.sketch.photo;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

public class IAPPurchaseActivity extends AppCompatActivity {
    public RecyclerView recyclerView = null;
    public LinearLayoutManager layoutManager = null;
    public IAPViewAdapter adapter = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.inapppurchase);
        recyclerView = findViewById(R.id.my_recycler_view);
        layoutManager = new LinearLayoutManager(this);
        // This screen is where the helper is started: it loads the offerings and the entitlement.
        IAPBillingHelper.getInstance().initIAP(this);
        // The adapter gets the helper's own list, which the offerings callback fills after initIAP
        // returns.
        adapter = new IAPViewAdapter(IAPBillingHelper.getInstance().getIapProductDetailsList());
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(adapter);
    }
}
