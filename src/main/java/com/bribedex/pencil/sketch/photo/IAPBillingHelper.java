/*
 * Wraps the Qonversion SDK for the app's in-app purchases behind one shared instance. initIAP
 * stores the context, then asks Qonversion for the main offering, whose products fill a list of
 * IAPProductDetails, and for the user's entitlements, where an active "PPS_Premium" entitlement is
 * passed to IAPBilling.INSTANCE.recordUnlock. Both requests answer through callbacks, so the list
 * and the stored entitlement stay empty or null until those callbacks run. purchaseProduct later
 * reuses the stored context to launch a purchase and reports an active "PPS_Premium" the same way,
 * while the UI reads the products through getIapProductDetailsList.
 */
package com.bribedex.pencil.sketch.photo;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

import androidx.annotation.NonNull;

import com.qonversion.android.sdk.Qonversion;
import com.qonversion.android.sdk.dto.QonversionError;
import com.qonversion.android.sdk.dto.QonversionErrorCode;
import com.qonversion.android.sdk.dto.entitlements.QEntitlement;
import com.qonversion.android.sdk.dto.entitlements.QEntitlementRenewState;
import com.qonversion.android.sdk.dto.offerings.QOfferings;
import com.qonversion.android.sdk.dto.products.QProduct;
import com.qonversion.android.sdk.listeners.QonversionEntitlementsCallback;
import com.qonversion.android.sdk.listeners.QonversionOfferingsCallback;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class IAPBillingHelper {
    /**
     * Set by each successful entitlement check, whether the entry is active or not. It is null
     * before the first check returns or when the map has no "PPS_Premium" key, and purchases do
     * not update it.
     */
    private QEntitlement premiumPermission;
    /**
     * Must hold an Activity, because purchaseProduct casts it to one; only initIAP sets it.
     */
    private Context mContext =null;
    private static IAPBillingHelper instance;
    private List<IAPProductDetails> iapProductDetailsList = new ArrayList<>();
    /**
     * Creates the single instance on the first call, and every later call returns that same
     * object.
     */
    public static IAPBillingHelper getInstance()
    {
        if(instance == null)
            instance = new IAPBillingHelper();
        return instance;
    }
    /**
     * Must run before purchaseProduct, which needs the context stored here. The two requests are
     * only started here, and their results arrive later through callbacks.
     */
    public void initIAP(Context context)
    {
        mContext = context;
        LoadIAP();
        CheckPurchasedIAP();
    }

    public void LoadIAP() {

        // The callback runs once the SDK answers. A main offering that is missing or has no
        // products leaves the list as it was.
        Qonversion.getSharedInstance().offerings(new QonversionOfferingsCallback() {
            @Override
            public void onSuccess(@NonNull QOfferings offerings) {

                if (offerings.getMain() != null) {

                    if (!offerings.getMain().getProducts().isEmpty()) {

                        if(iapProductDetailsList == null)
                            iapProductDetailsList = new ArrayList<>();
                        // Each load replaces the previous one, so calling initIAP again does not repeat products.
                        iapProductDetailsList.clear();
                        for(int i=0;i < offerings.getMain().getProducts().size();i++)
                        {
                            QProduct product = offerings.getMain().getProducts().get(i);
                            // Caps the list at five entries per load; further products are
                            // only logged. E.g. seven offered products give five entries and seven
                            // log lines.
                            if(iapProductDetailsList.size() < 5 && iapProductDetailsList != null)
                            {
                                // Stores the Qonversion id as the product id and the pretty price
                                // string for display, and keeps the product itself for
                                // purchaseProduct.
                                iapProductDetailsList.add(new IAPProductDetails(product.getQonversionId(), product.getPrettyPrice(), product, product.getStoreDetails()));
                            }
                            Log.d("IAPBillingHelper :", " product id " + offerings.getMain().getProducts().get(i).getQonversionId());
                        }
                    }
                }
            }

            @Override
            public void onError(@NonNull QonversionError qonversionError)
            {

            }
        });

    }
    /**
     * Looks up "PPS_Premium" and records an active one's unlock; no renew state triggers any
     * further action.
     */
    public void CheckPurchasedIAP()
    {
        // Check the current user's permissions
        Qonversion.getSharedInstance().checkEntitlements(new QonversionEntitlementsCallback() {
            @Override
            public void onSuccess(@NonNull Map<String, QEntitlement> map)
            {
                // Keeps the entry in the field for getPremiumPermission, whether or not it is
                // active.
                premiumPermission = map.get("PPS_Premium");
                QEntitlement premiumPermission = map.get("PPS_Premium");
                if (premiumPermission != null)
                {

                    if (premiumPermission.isActive())
                    {
                        IAPBilling.INSTANCE.recordUnlock(premiumPermission);

                        QEntitlementRenewState  renewState = premiumPermission.getRenewState();
                        switch (renewState)
                        {

                            case Canceled:
                                // permission was cancelled
                                break;

                            case BillingIssue:
                                // permission is in billing retry period

                                break;

                            case WillRenew:
                                // permission will renew or has already renewed

                                break;

                            case NonRenewable:
                                // permission is non-renewing

                                break;
                        }

                    }

                }
            }

            @Override
            public void onError(@NonNull QonversionError qonversionError)
            {

            }
        });

    }

    public void purchaseProduct(QProduct product) {

        // The cast needs initIAP to have been given an Activity; any other Context throws
        // ClassCastException here.
        Qonversion.getSharedInstance().purchase((Activity) mContext, product, new QonversionEntitlementsCallback() {
            @Override
            public void onSuccess(@NonNull Map<String, QEntitlement> map) {

                // Mirrors the entitlement check: only an active "PPS_Premium" entry reaches
                // recordUnlock, and the premiumPermission field is left unchanged.
                QEntitlement premiumPermission = map.get("PPS_Premium");
                if (premiumPermission != null)
                {

                    if (premiumPermission.isActive())
                    {
                        IAPBilling.INSTANCE.recordUnlock(premiumPermission);
                    }

                }

            }

            @Override
            public void onError(@NonNull QonversionError qonversionError) {

                if(qonversionError.getCode() == QonversionErrorCode.PurchaseCanceled)
                {
                    // purchase was canceled

                }

            }

        });


    }
    /**
     * Returns the list object itself rather than a copy. LoadIAP clears and refills this same
     * object, so holders see each new load.
     */
    public List<IAPProductDetails> getIapProductDetailsList() {
        return iapProductDetailsList;
    }
    /**
     * Null until CheckPurchasedIAP's callback has stored an entry.
     */
    public QEntitlement getPremiumPermission() {
        return premiumPermission;
    }
}
