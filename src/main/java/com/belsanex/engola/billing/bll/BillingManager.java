/*
 * Wraps a Play BillingClient for one activity. The constructor connects it and tells the
 * BillingUpdatesListener once setup succeeds. Callers fetch SKU details through
 * querySkuDetailsAsync and pass a chosen SkuDetails to startPurchaseFlow, and the client reports
 * results back through onPurchasesUpdated, which forwards only paid purchases. The shared
 * mIsServiceConnected flag, set and cleared by the connection callbacks, decides whether
 * executeServiceRequest runs a request at once or reconnects first.
 */
package com.belsanex.engola.billing.bll;

import android.app.Activity;
import android.util.Log;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.android.billingclient.api.SkuDetails;
import com.android.billingclient.api.SkuDetailsParams;
import com.android.billingclient.api.SkuDetailsResponseListener;
import com.belsanex.engola.common.bll.GlobalVariables;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Connects the Play billing client, queries the subscriptions and starts the purchase flow.
 * Only completed purchases reach the listener.
 */
public class BillingManager implements PurchasesUpdatedListener {
    private static final String TAG = "BillingManager";

    private final Activity mActivity;
    private final BillingUpdatesListener mBillingUpdatesListener;
    private final BillingClient mBillingClient;
    /**
     * True only between a setup callback that answered OK and a later disconnect;
     * executeServiceRequest reads it to decide whether to reconnect first.
     */
    private boolean mIsServiceConnected;

    public BillingManager(Activity activity, BillingUpdatesListener updatesListener) {
        mActivity = activity;
        mBillingUpdatesListener = updatesListener;
        // The builder enables pending purchases and sets this manager as the purchases listener,
        // so every result of launchBillingFlow comes back through onPurchasesUpdated below.
        mBillingClient = BillingClient.newBuilder(activity).enablePendingPurchases().setListener(this).build();

        // The listener hears of setup only when this first connection answers OK; a failed setup
        // logs a warning and the callback is never made.
        startServiceConnection(new Runnable() {
            @Override
            public void run() {
                mBillingUpdatesListener.onBillingClientSetupFinished();
            }
        });
    }

    /**
     * The subscription SKUs on sale; no other item type is sold.
     */
    public List<String> getSkus(String itemType) {
        if (BillingClient.SkuType.SUBS.equals(itemType)) {
            return Arrays.asList(GlobalVariables.APP_LICENSE_USER_MONTHLY, GlobalVariables.APP_LICENSE_USER_YEARLY,
                    GlobalVariables.APP_LICENSE_TEACHER_MONTHLY, GlobalVariables.APP_LICENSE_TEACHER_YEARLY);
        }
        // Any other type, such as in-app products, gets a new empty list; the SUBS list above is
        // fixed-size, so callers must not add to or remove from it.
        return new ArrayList<>();
    }

    public void querySkuDetailsAsync(final String itemType, final List<String> skuList,
                                     final SkuDetailsResponseListener listener) {
        // Runs at once when connected, otherwise after a reconnect succeeds; the SKU details
        // arrive asynchronously in the caller's listener.
        executeServiceRequest(new Runnable() {
            @Override
            public void run() {
                SkuDetailsParams params = SkuDetailsParams.newBuilder()
                        .setSkusList(skuList).setType(itemType).build();
                mBillingClient.querySkuDetailsAsync(params, listener);
            }
        });
    }

    public void startPurchaseFlow(final SkuDetails skuDetails) {
        executeServiceRequest(new Runnable() {
            @Override
            public void run() {
                BillingFlowParams params = BillingFlowParams.newBuilder().setSkuDetails(skuDetails).build();
                // Uses the activity given to the constructor; the outcome is not returned here but
                // delivered to onPurchasesUpdated.
                mBillingClient.launchBillingFlow(mActivity, params);
            }
        });
    }

    @Override
    public void onPurchasesUpdated(BillingResult billingResult, List<Purchase> purchases) {
        // A cancelled or failed flow, or an OK result with no list, ends here with only a log
        // line, so the listener hears nothing.
        if (billingResult.getResponseCode() != BillingClient.BillingResponseCode.OK || purchases == null) {
            Log.w(TAG, "onPurchasesUpdated: response code " + billingResult.getResponseCode());
            return;
        }
        // pending purchases are not paid yet
        List<Purchase> purchased = new ArrayList<>();
        for (Purchase purchase : purchases) {
            if (purchase.getPurchaseState() == Purchase.PurchaseState.PURCHASED)
                purchased.add(purchase);
        }
        // Example: a result with one PURCHASED and one PENDING purchase forwards a list of one; if
        // every purchase is pending the listener gets an empty list.
        mBillingUpdatesListener.onPurchasesUpdated(purchased);
    }

    private void startServiceConnection(final Runnable executeOnSuccess) {
        mBillingClient.startConnection(new BillingClientStateListener() {
            @Override
            public void onBillingSetupFinished(BillingResult billingResult) {
                if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                    mIsServiceConnected = true;
                    if (executeOnSuccess != null)
                        executeOnSuccess.run();
                } else {
                    Log.w(TAG, "Billing setup failed: " + billingResult.getResponseCode());
                }
            }

            @Override
            public void onBillingServiceDisconnected() {
                mIsServiceConnected = false;
            }
        });
    }

    private void executeServiceRequest(Runnable runnable) {
        // When not connected, the request becomes the success action of a new connection, so it
        // runs only if that setup returns OK.
        if (mIsServiceConnected)
            runnable.run();
        else
            startServiceConnection(runnable);
    }
}
