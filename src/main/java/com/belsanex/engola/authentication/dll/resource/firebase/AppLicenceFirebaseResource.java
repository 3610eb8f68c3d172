/*
 * Reads and writes licence and coupon data in Firebase Realtime Database and mirrors licences into
 * local storage. Licences live under the AppLicense table name, keyed by user id and then licence
 * id, each with a createdate child. Coupons live under the AppCoupon table name with limit and
 * number, and per-user redemptions live under app_coupon_data/code/userId. Readers attach value
 * listeners and publish results through GlobalVariables fields, then report either to the
 * OnTaskExecute given to the constructor or to a listener passed per call. Listeners added with
 * addValueEventListener stay attached and run again on each remote change.
 */
package com.belsanex.engola.authentication.dll.resource.firebase;

import android.support.annotation.NonNull;
import android.util.Log;

import com.belsanex.engola.authentication.dll.entities.AppCoupon;
import com.belsanex.engola.authentication.dll.entities.AppLicense;
import com.belsanex.engola.authentication.dll.resource.local.AppLicenseResource;
import com.belsanex.engola.billing.bll.LicenseManager;
import com.belsanex.engola.common.bll.GlobalFunctions;
import com.belsanex.engola.common.bll.GlobalVariables;
import com.belsanex.engola.common.dll.Dao;
import com.belsanex.engola.common.dll.FirebaseResourceBase;
import com.belsanex.engola.common.dll.TaskHandler;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.ValueEventListener;

public class AppLicenceFirebaseResource extends FirebaseResourceBase {

    public AppLicenceFirebaseResource() {

    }


    /**
     * The task is registered with onTaskAdd at construction, and getLicence and getCoupons report
     * onTaskComplete to this same callback.
     */
    public AppLicenceFirebaseResource(FirebaseResourceBase.OnTaskExecute onTaskExecute) {
        callback = onTaskExecute;
        callback.onTaskAdd();
    }

    /**
     * First removes the node at the item's user id, then writes createdate under the current
     * user's id and the item's licence id. When both ids are equal, the removal clears the user's
     * other licences, so only this one remains.
     */
    public void saveAppLicense(AppLicense item) {
        getFirebaseDatabase().child(Dao.getTableName(AppLicense.class))
                .child(item.getUserId()).removeValue();

        getFirebaseDatabase().child(Dao.getTableName(AppLicense.class))
                .child(GlobalVariables.APP_GLOBAL_CURRENT_USER.getUserId())
                .child(item.getLicenseId())
                .child("createdate")
                .setValue(item.getCreateDate());
    }

    /**
     * Records that userId redeemed the coupon, with the date and the device OS. It then sets the
     * coupon's number to item.number + 1 (4 becomes 5). The count comes from the in-memory item,
     * not from a fresh read.
     */
    public void saveCouponData(String userId, AppCoupon item) {
        DatabaseReference coupon = getFirebaseInstance().getReference("app_coupon_data");
        coupon.child(item.getCode()).child(userId).child("createddate").setValue(GlobalFunctions.getCurrentDateTime());
        coupon.child(item.getCode()).child(userId).child("ops").setValue(GlobalVariables.APP_GLOBAL_DEVICE_OS);

        coupon = getFirebaseInstance().getReference("app_coupon");
        coupon.child(item.getCode()).child("number").setValue(item.number + 1);
    }

    /**
     * Replaces every licence of userId with the single licenceId, dated now, by removing the
     * user's node before writing.
     */
    public void saveAppLicense(String userId, String licenceId) {
        getFirebaseDatabase().child(Dao.getTableName(AppLicense.class)).child(userId).removeValue();


        getFirebaseDatabase().child(Dao.getTableName(AppLicense.class))
                .child(userId)
                .child(licenceId)
                .child("createdate").setValue(GlobalFunctions.getCurrentDateTime());
    }


    public void deleteAppLicense(AppLicense item) {
        getFirebaseDatabase().child(Dao.getTableName(AppLicense.class))
                .child(item.getUserId()).removeValue();
    }

    /**
     * The callback parameter shadows the field of the same name, so this method reports only to
     * the listener passed in.
     */
    public void isPremiumUser(String userId, final TaskHandler.OnTaskCompleteListener callback) {
        DatabaseReference databaseReference = getFirebaseInstance().getReference(Dao.getTableName(AppLicense.class))
                .child(userId);

        ValueEventListener valueEventListener = new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {
                // The flag is reset before each scan, so a PREMIUM key that has since been removed
                // turns it back to false.
                GlobalVariables.TEMP_USER_IS_PREMIUM = false;
                for (DataSnapshot issue : dataSnapshot.getChildren()) {
                    String key = issue.getKey();
                    if (key.equals("PREMIUM")) {
                        GlobalVariables.TEMP_USER_IS_PREMIUM = true;
                    }
                }

                // Exceptions thrown by the listener are printed and kept out of the Firebase
                // callback.
                try {
                    callback.onTaskComplete();
                } catch (NullPointerException e) {
                    e.printStackTrace();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onCancelled(DatabaseError databaseError) {
            }
        };

        databaseReference.addValueEventListener(valueEventListener);
    }

    /**
     * Rebuilds the current user's local licences from Firebase, running again on each remote
     * change.
     */
    public void getLicence() {
        DatabaseReference databaseReference = getFirebaseInstance().getReference(Dao.getTableName(AppLicense.class))
                .child(GlobalVariables.APP_GLOBAL_CURRENT_USER.getUserId());

        databaseReference.addValueEventListener(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {
                // The local rows are cleared first, so on each run the local copy matches the
                // remote node exactly.
                new AppLicenseResource().deleteAll(GlobalVariables.APP_GLOBAL_CURRENT_USER.getUserId());

                // When the node has no children, the user gets one local FREE licence dated now in
                // the "yyyy-MM-dd HH:mm:ss Z" format.
                if (dataSnapshot.getChildrenCount() < 1) {
                    AppLicense item = new AppLicense();
                    item.setUserId(GlobalVariables.APP_GLOBAL_CURRENT_USER.getUserId());
                    item.setLicenseId("FREE");
                    item.setCreateDate(GlobalFunctions.getCurrentDateTimeByFormat("yyyy-MM-dd HH:mm:ss Z"));
                    try {
                        item.saveLocalOnly();
                    } catch (Exception ex) {
                        Log.e("EngolaLog", ex.getLocalizedMessage(), ex);
                    }
                } else {
                    for (DataSnapshot issue : dataSnapshot.getChildren()) {
                        String key = issue.getKey();

                        // The global licence is only ever raised to PREMIUM here and is not set
                        // back otherwise.
                        if ("PREMIUM".equals(key)) {
                            GlobalVariables.APP_GLOBAL_CURRENT_USER_LICENSE = "PREMIUM";
                        }

                        DataSnapshot createDate = issue.child("createdate");

                        AppLicense item = new AppLicense();
                        item.setUserId(GlobalVariables.APP_GLOBAL_CURRENT_USER.getUserId());
                        item.setLicenseId(key);
                        // Every licence node must have a createdate child, because its value is
                        // dereferenced outside the try below.
                        item.setCreateDate(createDate.getValue().toString());
                        try {
                            item.saveLocalOnly();
                        } catch (Exception ex) {
                            Log.e("EngolaLog", ex.getLocalizedMessage(), ex);
                        }
                    }
                }

                // onDataChange runs on every update, so the callback can complete more than once.
                if(callback != null){
                    callback.onTaskComplete();
                }
            }

            @Override
            public void onCancelled(DatabaseError databaseError) {
            }
        });
    }

    /**
     * Loads every coupon and appends each to GlobalVariables.COUPON_LIST. The list is not cleared
     * here, so each later change event adds the coupons again.
     */
    public void getCoupons() {
        DatabaseReference databaseReference = getFirebaseInstance().getReference(Dao.getTableName(AppCoupon.class));

        databaseReference.addValueEventListener(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {
                if (dataSnapshot.getChildrenCount() > 0) {
                    for (DataSnapshot issue : dataSnapshot.getChildren()) {
                        String key = issue.getKey();

                        if ("code".equals(key)) {
                            // skip the "code" key, it is not a coupon
                            continue;
                        }

                        AppCoupon item = new AppCoupon();
                        item.setCode(issue.getKey());
                        try {
                            // Integer.parseInt throws NumberFormatException on null or non-numeric
                            // text. That exception is caught below, so one bad coupon is skipped
                            // and the loop goes on.
                            item.setLimit(Integer.parseInt(getValue(issue.child("limit"))));
                            item.setNumber(Integer.parseInt(getValue(issue.child("number"))));

                            // A coupon is added only after both limit and number have parsed.
                            GlobalVariables.COUPON_LIST.add(item);
                        } catch (NumberFormatException e) {
                            e.printStackTrace();
                        }
                    }
                }

                if(callback != null){
                    callback.onTaskComplete();
                }

            }

            @Override
            public void onCancelled(DatabaseError databaseError) {
            }
        });
    }

    /**
     * Reports true once any coupon under app_coupon_data has a child named userId, and reports
     * false on cancel. Because the listener stays attached, the callback may fire again on later
     * changes.
     */
    public void isHaveCoupon(final LicenseManager.OnTaskCompleteListener callback, String userId) {

        DatabaseReference ref = getFirebaseInstance().getReference("app_coupon_data");
        ref.addValueEventListener(new ValueEventListener() {
            @Override
            public void onDataChange(@NonNull DataSnapshot dataSnapshot) {
                Boolean hasCoupon  = false;
                if( dataSnapshot.getChildrenCount() > 0){
                    for (DataSnapshot couponData : dataSnapshot.getChildren()){
                        if (couponData.hasChild(userId)){
                            hasCoupon = true;
                            break;
                        }
                    }
                }

                callback.onTaskComplete(hasCoupon);
            }

            @Override
            public void onCancelled(@NonNull DatabaseError databaseError) {
                callback.onTaskComplete(false);
            }
        });



    }
}
