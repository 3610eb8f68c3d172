/*
 * Brings local data in line with Firebase for the current user. syncDatabase compares the local
 * change date with the one stored in Firebase and, when they differ or either is empty, starts a
 * BootSyncTask that reports back to the calling context. syncLicenses runs the licence read, the
 * coupon read and then the license manager in that order. Both read the user id from
 * GlobalVariables, so a user must be set first.
 */
package com.belsanex.engola.common.bll;

import android.content.Context;
import android.util.Log;

import com.belsanex.engola.authentication.dll.entities.AppDatabaseChange;
import com.belsanex.engola.authentication.dll.resource.firebase.AppLicenceFirebaseResource;
import com.belsanex.engola.authentication.dll.resource.local.AppDatabaseChangeResource;
import com.belsanex.engola.billing.bll.LicenseManager;
import com.belsanex.engola.common.dll.BootSyncTask;
import com.belsanex.engola.common.dll.FirebaseResource;
import com.belsanex.engola.common.dll.TaskHandler;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseException;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.ValueEventListener;

public class DatabaseHandler {


    /**
     * The private constructor blocks instances, since all members are static.
     */
    private DatabaseHandler() {

    }

    protected static TaskHandler.OnTaskCompleteListener callback;

    public static void syncDatabase(final Context context) {

        // A one-element array lets the anonymous listener assign the remote date, because captured
        // locals must be effectively final.
        String mLocalModDate, mFirebaseModDate[] = {""};

        AppDatabaseChangeResource databaseChangeResource = new AppDatabaseChangeResource();
        AppDatabaseChange dbChange = databaseChangeResource.getAppDatabaseChange(GlobalVariables.APP_GLOBAL_CURRENT_USER.getUserId());

        FirebaseResource firebaseResource = new FirebaseResource();
        DatabaseReference mDatabase = firebaseResource.getReference(AppDatabaseChange.class).child(GlobalVariables.APP_GLOBAL_CURRENT_USER.getUserId());


        mLocalModDate = (dbChange == null ? "" : dbChange.getModeDate());


        mDatabase.addListenerForSingleValueEvent(
                new ValueEventListener() {
                    @Override
                    public void onDataChange(DataSnapshot snapshot) {
                        try {
                            // String.valueOf turns a missing value into the text "null", which is
                            // not empty, so it is compared with the local date instead of forcing
                            // an update.
                            mFirebaseModDate[0] = String.valueOf(snapshot.child("moddate").getValue());

                            Boolean needUpdate = false;
                            // With local "" (no local record) an update always runs; with equal
                            // non-empty dates it is skipped.
                            if (!mLocalModDate.isEmpty() && !mFirebaseModDate[0].isEmpty()) {
                                if (!mLocalModDate.equals(mFirebaseModDate[0])) {
                                    needUpdate = true;
                                }
                            } else
                                needUpdate = true;
                            if (needUpdate) {

                                // The context must implement TaskHandler.OnTaskCompleteListener,
                                // or this cast throws ClassCastException, which the catch blocks
                                // below do not handle.
                                BootSyncTask bootSyncTask = new BootSyncTask((TaskHandler.OnTaskCompleteListener) context);

                                bootSyncTask.execute();

                            }
                        } catch (NullPointerException ex) {
                            Log.e("EngolaLog", "Ex: SyncDatabase nullPointer", ex);
                        } catch (DatabaseException dx) {
                            Log.e("EngolaLog", "Ex: DatabaseExc", dx);
                        }

                    }

                    @Override
                    public void onCancelled(DatabaseError databaseError) {

                    }
                });
    }

    public static void syncLicenses(Context context) {
        AppLicenceFirebaseResource licenseResource = new AppLicenceFirebaseResource();
        licenseResource.getLicence();
        licenseResource.getCoupons();
        LicenseManager licenseManager = new LicenseManager();
        licenseManager.run();
    }

}
