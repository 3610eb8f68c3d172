/*
 * Coupon screen that lets a free user redeem a code for a PREMIUM license. It asks
 * AppLicenceFirebaseResource for coupons on create; on a click it checks the code against
 * GlobalVariables.COUPON_LIST, then the coupon's usage limit, before saving the license locally
 * and remotely, recording the coupon use and setting the global license. updateUi reads that same
 * global license to decide whether the code input, button and upgrade text are shown.
 */
package com.belsanex.engola.common.ui;

import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.NavigationView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.belsanex.engola.R;
import com.belsanex.engola.authentication.dll.entities.AppCoupon;
import com.belsanex.engola.authentication.dll.entities.AppLicense;
import com.belsanex.engola.authentication.dll.resource.firebase.AppLicenceFirebaseResource;
import com.belsanex.engola.common.bll.GlobalVariables;
import com.belsanex.engola.common.bll.SWEET_ALERT_LEVEL;

public class CouponActivity extends MasterActivity
{
    private final static String TAG = "engola_free_coupon";

    private TextView mLicenseSatus, mCouponCode, mUpgradeInfo;
    private ImageView mCouponButton;

    /**
     * Reset to false at the start of each click and set only when a listed coupon code matches
     * exactly.
     */
    private Boolean mCouponIsValid = false;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        getLayoutInflater().inflate(R.layout.common_coupon, frameLayout);
        super.initToolbar(getString(R.string.coupon_activity_title));

        // The click handler reads GlobalVariables.COUPON_LIST as it stands at click time, not
        // anything returned by this call.
        new AppLicenceFirebaseResource().getCoupons();

        mLicenseSatus = (TextView) findViewById(R.id.license_status);
        mCouponCode = (TextView) findViewById(R.id.coupon_code);
       
        mCouponButton = (ImageView) findViewById(R.id.action_free_coupon_activate);
        mUpgradeInfo = (TextView) findViewById(R.id.upgrade_info);

        mCouponButton.setOnClickListener(onButtonClickListener);
        // Sets the initial visibility from the current global license.
        updateUi();
    }

    private View.OnClickListener onButtonClickListener = new View.OnClickListener()
    {
        @Override
        public void onClick(View v)
        {
            if(GlobalVariables.APP_GLOBAL_CURRENT_USER_LICENSE == "PREMIUM"){
                showSweetDialog(SWEET_ALERT_LEVEL.INFO, getString(R.string.coupon_premium_message));
                return;
            }

            // The input is compared exactly, case and spaces included; only an empty string is
            // rejected here.
            String couponCode = mCouponCode.getText().toString();
            if(couponCode.length()<1){
                showSweetDialog(SWEET_ALERT_LEVEL.INFO, getString(R.string.coupon_empty_message));
                return;
            }

            AppCoupon appCoupon = new AppCoupon();
            mCouponIsValid = false;

            // Check if code exists
            for(int i=0;i<GlobalVariables.COUPON_LIST.size();i++){
                AppCoupon _appCoupon = GlobalVariables.COUPON_LIST.get(i);
                if(couponCode.equals(_appCoupon.getCode())) {
                    mCouponIsValid = true;
                    appCoupon = _appCoupon;
                    break;
                }
             }

            if(mCouponIsValid == false){
                showSweetDialog(SWEET_ALERT_LEVEL.INFO, getString(R.string.coupon_not_exists_message));
                return;
            }

            // If entered was valid, check the limits
            if(appCoupon.limit<=appCoupon.number){
                showSweetDialog(SWEET_ALERT_LEVEL.INFO, getString(R.string.coupon_expired_message));
                return;
            }

            // Valid code and limit ok
            AppLicense appLicense = new AppLicense();
            appLicense.setUserId(GlobalVariables.APP_GLOBAL_CURRENT_USER.getUserId());
            appLicense.setLicenseId("PREMIUM");

            // One try covers every step, so if the local save throws, nothing remote is written,
            // the global license stays unchanged and the user sees no dialog, only a printed stack
            // trace.
            try {
                // update local
                appLicense.save();
                //update remote
                new AppLicenceFirebaseResource().saveAppLicense(GlobalVariables.APP_GLOBAL_CURRENT_USER.getUserId(), "PREMIUM");
                //update the coupon usage
                new AppLicenceFirebaseResource().saveCouponData(GlobalVariables.APP_GLOBAL_CURRENT_USER.getUserId(), appCoupon);
                // update the global variable
                GlobalVariables.APP_GLOBAL_CURRENT_USER_LICENSE = "PREMIUM";
                // notify the user
                showSweetDialog(SWEET_ALERT_LEVEL.INFO, getString(R.string.coupon_you_are_premium_message));
                // update ui and view
                updateUi();

            }catch (Exception e){
                e.printStackTrace();
            }
        }
    };

    @Override
    public void onDestroy()
    {
        super.onDestroy();
    }

    @Override
    protected void onResume()
    {
        super.onResume();
    }

    @Override
    public void onBackPressed() {
        // Starts the dashboard without calling finish, so this screen stays on the back stack.
        Intent i = new Intent(getApplicationContext(), DashboardActivity.class);
        startActivity(i);
    }

    /**
     * Shows the premium status and hides the redeem controls for a PREMIUM license; otherwise
     * shows them with the free status.
     */
    public void updateUi(){
        ((NavigationView) findViewById(R.id.nav_view)).getMenu();

        if(GlobalVariables.APP_GLOBAL_CURRENT_USER_LICENSE == "PREMIUM"){
            mLicenseSatus.setText(R.string.app_billing_your_current_status_is_premium);
            mCouponCode.setVisibility(View.GONE);
            mCouponButton.setVisibility(View.GONE);
            mUpgradeInfo.setVisibility(View.GONE);

        }else{
            mCouponCode.setVisibility(View.VISIBLE);
            mCouponButton.setVisibility(View.VISIBLE);
            mUpgradeInfo.setVisibility(View.VISIBLE);
            mLicenseSatus.setText(R.string.app_billing_your_current_status_is_free);

        }
    }
}
