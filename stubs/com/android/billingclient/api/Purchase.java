// Stand-in for Google Play Billing: a purchase (the stand-in store never makes one) and the result of asking for purchases.
package com.android.billingclient.api;

import java.util.List;

public class Purchase {
    public static final class PurchaseState {
        public static final int PURCHASED = 1;

        private PurchaseState() {
        }
    }

    private final String mSku;
    private final long mPurchaseTime;
    private final int mPurchaseState;

    /**
     * This purchase is built from plain fields, while Play Billing builds one from the store's
     * JSON and signature.
     */
    Purchase(String sku, long purchaseTime, int purchaseState) {
        mSku = sku;
        mPurchaseTime = purchaseTime;
        mPurchaseState = purchaseState;
    }

    public String getSku() {
        return mSku;
    }

    public long getPurchaseTime() {
        return mPurchaseTime;
    }

    public int getPurchaseState() {
        return mPurchaseState;
    }

    public static class PurchasesResult {
        private final BillingResult mBillingResult;
        private final List<Purchase> mPurchases;

        PurchasesResult(BillingResult billingResult, List<Purchase> purchases) {
            mBillingResult = billingResult;
            mPurchases = purchases;
        }

        public BillingResult getBillingResult() {
            return mBillingResult;
        }

        public int getResponseCode() {
            return mBillingResult.getResponseCode();
        }

        public List<Purchase> getPurchasesList() {
            return mPurchases;
        }
    }
}
