package com.belsanex.engola.billing.bll;

import com.belsanex.engola.authentication.dll.resource.firebase.AppLicenceFirebaseResource;
import com.belsanex.engola.authentication.dll.resource.local.AppLicenseResource;
import com.belsanex.engola.billing.dll.resources.local.AppSubscriptionsResource;
import com.belsanex.engola.common.bll.GlobalVariables;

/**
 * Decides the current user's license. An active subscription makes the user premium at once; a
 * premium license row counts only together with a used coupon, which Firebase reports later.
 * Anything else leaves the user free.
 */
public class LicenseManager {

    public interface OnTaskCompleteListener {
        void onTaskComplete(Boolean hasCoupon);
    }

    public void run() {
        if (GlobalVariables.APP_GLOBAL_CURRENT_USER == null
                || GlobalVariables.APP_GLOBAL_CURRENT_USER.getUserId() == null)
            return;
        final String uid = GlobalVariables.APP_GLOBAL_CURRENT_USER.getUserId();

        if (new AppSubscriptionsResource().isPremium(uid))
            GlobalVariables.APP_GLOBAL_CURRENT_USER_LICENSE = GlobalVariables.APP_LICENSE_TYPE_PREMIUM;

        new AppLicenceFirebaseResource().isHaveCoupon(new OnTaskCompleteListener() {
            @Override
            public void onTaskComplete(Boolean hasCoupon) {
                // the user may have logged out or changed before Firebase answered
                if (GlobalVariables.APP_GLOBAL_CURRENT_USER == null
                        || !uid.equals(GlobalVariables.APP_GLOBAL_CURRENT_USER.getUserId()))
                    return;

                boolean premium = new AppSubscriptionsResource().isPremium(uid)
                        || (Boolean.TRUE.equals(hasCoupon) && new AppLicenseResource().isPremiumLicense(uid));

                GlobalVariables.APP_GLOBAL_CURRENT_USER_LICENSE = premium
                        ? GlobalVariables.APP_LICENSE_TYPE_PREMIUM : GlobalVariables.APP_LICENSE_TYPE_FREE;
            }
        }, uid);
    }
}
