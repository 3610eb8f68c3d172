/*
 * Shows the subscription upgrade screen and runs Google Play Billing purchases for the current
 * user. onCreate builds a BillingManager with the inner UpdateListener; once billing setup
 * finishes, the subscription SKU details are fetched and cached, and a tap on the monthly or
 * yearly button finds the cached SKU for the user's role and starts the purchase flow. When
 * purchases are reported, the first one is saved as a subscription with a premium licence, the
 * global licence string becomes PREMIUM and the texts refresh. Teacher status and licence come
 * from GlobalVariables, shared with the rest of the app.
 */
package com.belsanex.engola.billing.ui;

import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.support.annotation.Nullable;
import android.support.annotation.StringRes;
import android.support.annotation.UiThread;
import android.support.design.widget.NavigationView;
import android.support.v7.app.AlertDialog;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.SkuDetails;
import com.android.billingclient.api.SkuDetailsResponseListener;
import com.belsanex.engola.R;
import com.belsanex.engola.authentication.dll.entities.AppLicense;
import com.belsanex.engola.billing.bll.BillingManager;
import com.belsanex.engola.billing.bll.BillingProvider;
import com.belsanex.engola.billing.bll.BillingUpdatesListener;
import com.belsanex.engola.billing.dll.entities.AppSubscriptions;
import com.belsanex.engola.common.bll.GlobalFunctions;
import com.belsanex.engola.common.bll.GlobalVariables;
import com.belsanex.engola.common.bll.SWEET_ALERT_LEVEL;
import com.belsanex.engola.common.ui.CouponActivity;
import com.belsanex.engola.common.ui.MasterActivity;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class IabActivity extends MasterActivity implements BillingProvider,
        SkuDetailsResponseListener, View.OnClickListener {
    private static final String TAG = "IabActivity";
    private BillingManager mBillingManager;
    private UpdateListener mUpdateListener;
    private Button mMonthlyButton;
    private Button mYearlyButton;
    private TextView mUpgradeInfo;
    private TextView mPaymentInfo;
    private TextView mLicenseSatus;
    private ImageView mPremiumLogo;
    private View mScreenWait;
    private View mScreenMain;
    /**
     * Filled only by a successful SKU query after billing setup; until then the purchase buttons
     * find no match and do nothing.
     */
    private List<SkuDetails> mSkuDetailsList = new ArrayList<>();
    String mSelectedSubscriptionPeriod = "";
    private Integer devCounter = 0;
    private View.OnClickListener onPremiumLogoClick = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            devCounter++;
            if (devCounter == 5) {
                Toast.makeText(mContext, "You have premium license temporary, developer mode: ", Toast.LENGTH_SHORT).show();

                GlobalVariables.APP_GLOBAL_CURRENT_USER_LICENSE = "PREMIUM";
                updateUi();
            }

            if (devCounter == 10) {
                Toast.makeText(mContext, "You have free license", Toast.LENGTH_SHORT).show();

                GlobalVariables.APP_GLOBAL_CURRENT_USER_LICENSE = "FREE";
                devCounter = 0;
                updateUi();
            }


        }
    };
    /**
     * Used by both purchase buttons; each button's view tag supplies the period part of the SKU
     * id.
     */
    private View.OnClickListener onPurchaseButtonClick = new View.OnClickListener() {
        @Override
        public void onClick(View v) {

            // Checks run in order: no network shows an error, an existing premium licence shows a
            // notice, and only then is a SKU chosen.
            if (!GlobalVariables.APP_NETWORK_CONNECTED) {
                showSweetDialog(SWEET_ALERT_LEVEL.ERROR, getString(R.string.app_error_nonetwork));
                return;
            }

            if (GlobalVariables.APP_GLOBAL_CURRENT_USER_LICENSE.equals("PREMIUM")) {
                showSweetDialog(SWEET_ALERT_LEVEL.INFO, "You are now premium user.");
                return;
            }

            String selectedSubs = String.valueOf(v.getTag());

            // For a tag of monthly this gives user_monthly, or teacher_monthly when the user's
            // isTeacher is 1; these are types AppSubscriptionsResource turns into a subscription
            // period.
            String selectedSkuId = "user_" + selectedSubs;

            if (GlobalVariables.APP_GLOBAL_CURRENT_USER.isTeacher.equals(1)) {

                selectedSkuId = "teacher_" + selectedSubs;

            }


            // The first cached SKU with exactly that id starts the purchase; if none matches, the
            // click ends without any message.
            if (mSkuDetailsList.size() > 0) {

                for (int i = 0; i < mSkuDetailsList.size(); i++) {
                    SkuDetails skuDetails = mSkuDetailsList.get(i);

                    if (skuDetails.getSku().equals(selectedSkuId)) {
                        Log.i(TAG, "Selected subs: " + selectedSkuId);
                        Log.i(TAG, "Selected Sku details: " + skuDetails);

                        mBillingManager.startPurchaseFlow(skuDetails);


                        return;
                    }


                }


            }


        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The layout is inflated into the frameLayout container from MasterActivity, so the views
        // looked up below come from it.
        getLayoutInflater().inflate(R.layout.common_billing, frameLayout);
        super.initToolbar(getString(R.string.iab_activity_title));
        mUpdateListener = new UpdateListener();

        // The billing client reports setup through mUpdateListener, which starts the SKU query
        // once the client is ready.
        mBillingManager = new BillingManager(this, mUpdateListener);

        mUpgradeInfo = (TextView) findViewById(R.id.upgrade_info);
        mPaymentInfo = (TextView) findViewById(R.id.payment_info);

        mLicenseSatus = (TextView) findViewById(R.id.license_status);
        mMonthlyButton = (Button) findViewById(R.id.app_billing_monthly);
        mYearlyButton = (Button) findViewById(R.id.app_billing_yearly);

        mPremiumLogo = (ImageView) findViewById(R.id.premium_logo);
        mMonthlyButton.setOnClickListener(onPurchaseButtonClick);
        mYearlyButton.setOnClickListener(onPurchaseButtonClick);


        // Sets texts from the current teacher flag and global licence before any billing result
        // arrives.
        updateUi();


    }

    public UpdateListener getUpdateListener() {
        return mUpdateListener;
    }

    @Override
    public void onClick(View v) {
        // Opens the coupon screen for any view that has this activity as its click listener.
        startActivity(new Intent(this, CouponActivity.class));

    }

    private class UpdateListener implements BillingUpdatesListener {
        @Override
        public void onBillingClientSetupFinished() {
            Log.d(TAG, "onBillingManagerSetupFinished");
            // SKU details can only be queried after the client finishes setup, so the query starts
            // here.
            handleManagerAndUiReady();
        }

        @Override
        public void onConsumeFinished(String token, int result) {
            Log.d(TAG, "Consumption finished. Purchase token: " + token + ", result: " + result);

            // The outcome is shown in a dialog; alert throws unless this runs on the main thread.
            if (result == BillingClient.BillingResponseCode.OK) {
                Log.d(TAG, "Consumption successful. Provisioning.");
                alert(R.string.app_user_registered_success);
            } else {
                alert(R.string.failed);
            }


            updateUi();


            Log.d(TAG, "End consumption flow.");

        }

        @Override
        public void onPurchasesUpdated(List<Purchase> purchaseList) {


            // An empty list changes nothing; otherwise only the first purchase is stored, followed
            // by the premium licence.
            if (purchaseList.size() > 0) {
                saveAppSubscription(purchaseList.get(0));
                saveAppLicense();

                //update global license
                GlobalVariables.APP_GLOBAL_CURRENT_USER_LICENSE = "PREMIUM";

                // Runs after the global licence is set to PREMIUM, so the status text shows the
                // new licence.
                updateUi();

            }

        }
    }

    /**
     * Records the purchase for the current user and device, with the SKU upper-cased as the type
     * and the purchase time formatted as yyyy-MM-dd HH:mm:ss, the pattern
     * AppSubscriptionsResource.isPremium parses back.
     */
    private void saveAppSubscription(Purchase purchase) {

        AppSubscriptions subscriptions = new AppSubscriptions();

        subscriptions.setUserId(GlobalVariables.APP_GLOBAL_CURRENT_USER.getUserId());
        subscriptions.setDevice(GlobalVariables.APP_GLOBAL_DEVICE_OS);
        subscriptions.setType(purchase.getSku().toUpperCase());

        String createDate = GlobalFunctions.convertDateToStringByFormat(new Date(purchase.getPurchaseTime()), "yyyy-MM-dd HH:mm:ss");

        subscriptions.setCreateDate(createDate);

        // A failing save is only printed; the caller still marks the user as premium.
        try {
            subscriptions.save();
        } catch (Exception e) {
            e.printStackTrace();

        }

    }

    /**
     * Stores a PREMIUM licence record for the current user; a failing save is only printed.
     */
    private void saveAppLicense() {
        AppLicense appLicense = new AppLicense();
        appLicense.setUserId(GlobalVariables.APP_GLOBAL_CURRENT_USER.getUserId());
        appLicense.setLicenseId("PREMIUM");
        try {
            appLicense.save();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

    }

    @Override
    protected void onResume() {
        super.onResume();


    }

    @Override
    public void onSkuDetailsResponse(BillingResult billingResult, List<SkuDetails> skuDetailsList) {
        // Only logs the response; handleManagerAndUiReady passes its own listener to the query,
        // and that listener fills mSkuDetailsList.
        Log.i(TAG, "Billing result response code: " + billingResult.getResponseCode());
        Log.i(TAG, "Sku details: " + skuDetailsList);


    }


    /**
     * Chooses teacher or student texts from getIsTeacher, which must not be null, and the status
     * text from the global licence string.
     */
    public void updateUi() {
        if (GlobalVariables.APP_GLOBAL_CURRENT_USER.getIsTeacher().intValue() == 1) {
            mUpgradeInfo.setText(R.string.app_info_teacher);
            mPaymentInfo.setText(R.string.app_payment_info_teacher);
        } else {
            mUpgradeInfo.setText(R.string.app_info_stundent);
            mPaymentInfo.setText(R.string.app_payment_info_student);

        }


        NavigationView navigationView = (NavigationView) findViewById(R.id.nav_view);
        navigationView.getMenu();

        //show user current license information

        if (GlobalVariables.APP_GLOBAL_CURRENT_USER_LICENSE.equals("PREMIUM")) {
            mLicenseSatus.setText(R.string.app_billing_your_current_status_is_premium);


        } else {
            mLicenseSatus.setText(R.string.app_billing_your_current_status_is_free);

        }


    }

    @Override
    public BillingManager getBillingManager() {
        return mBillingManager;
    }

    /**
     * Shows an alert with the given message.
     */
    @UiThread
    void alert(@StringRes int messageId) {
        alert(messageId, null);
    }

    /**
     * Shows an alert with the given message, optionally formatted with the given argument.
     */
    @UiThread
    void alert(@StringRes int messageId, @Nullable Object optionalParam) {
        // Dialogs are built only on the main thread; any other thread gets a RuntimeException
        // instead.
        if (Looper.getMainLooper().getThread() != Thread.currentThread()) {
            throw new RuntimeException("Dialog could be shown only from the main thread");
        }
        AlertDialog.Builder bld = new AlertDialog.Builder(this);
        bld.setNeutralButton("OK", null);

        // Without a parameter the resource text is shown as is; otherwise it is formatted with the
        // parameter.
        if (optionalParam == null) {
            bld.setMessage(messageId);
        } else {
            bld.setMessage(getResources().getString(messageId, optionalParam));
        }

        bld.create().show();
    }


    /**
     * Enables or disables the "please wait" screen.
     */
    private void setWaitScreen(boolean set) {
        mScreenMain.setVisibility(set ? View.GONE : View.VISIBLE);
        mScreenWait.setVisibility(set ? View.VISIBLE : View.GONE);
    }

    /**
     * Asks the billing manager for its subscription SKU ids and fetches their details; a non-OK
     * response is logged and keeps the previous list, while an OK response replaces it.
     */
    private void handleManagerAndUiReady() {
        List<String> skuList = getBillingManager().getSkus(BillingClient.SkuType.SUBS);
        getBillingManager().querySkuDetailsAsync(BillingClient.SkuType.SUBS, skuList,
                new SkuDetailsResponseListener() {
                    @Override
                    public void onSkuDetailsResponse(BillingResult billingResult,
                                                     List<SkuDetails> skuDetailsList) {
                        if (billingResult.getResponseCode() != BillingClient.BillingResponseCode.OK) {
                            Log.w(TAG, "Billing result debug message: " + billingResult.getDebugMessage());
                            return;
                        }
                        Log.i(TAG, "Billing result response code: " + billingResult.getResponseCode());
                        Log.i(TAG, "Sku details: " + skuDetailsList);

                        mSkuDetailsList = skuDetailsList;


                    }
                });
    }


}
