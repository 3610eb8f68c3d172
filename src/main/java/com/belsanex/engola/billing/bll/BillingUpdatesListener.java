package com.belsanex.engola.billing.bll;

import com.android.billingclient.api.Purchase;

import java.util.List;

/**
 * Receives the billing events of a BillingManager.
 */
public interface BillingUpdatesListener {
    void onBillingClientSetupFinished();

    void onConsumeFinished(String token, int result);

    void onPurchasesUpdated(List<Purchase> purchases);
}
