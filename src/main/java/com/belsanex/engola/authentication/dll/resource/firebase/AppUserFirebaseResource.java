/*
 * Moves user profiles between Firebase Realtime Database and the app, under the AppUser table name
 * keyed by user id. Writes send the current user's profile. Reads use single-value listeners that
 * fire once and convert the AppUserFirebase snapshot into an AppUser, taking the password from
 * local data rather than from the remote record. Depending on the method, the result is saved
 * locally, placed in GlobalVariables, or both. Conversion errors are logged and swallowed, so
 * completion is still reported where a callback is present.
 */
package com.belsanex.engola.authentication.dll.resource.firebase;

import android.util.Log;

import com.belsanex.engola.authentication.dll.entities.AppUser;
import com.belsanex.engola.authentication.dll.entities.AppUserFirebase;
import com.belsanex.engola.common.bll.GlobalVariables;
import com.belsanex.engola.common.dll.Dao;
import com.belsanex.engola.common.dll.FirebaseResourceBase;
import com.belsanex.engola.common.dll.TaskHandler;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseException;
import com.google.firebase.database.ValueEventListener;

public class AppUserFirebaseResource extends FirebaseResourceBase {

    public AppUserFirebaseResource() {

    }

    /**
     * Registers the task with onTaskAdd at construction, and getUserFromFirebase later reports
     * onTaskComplete to this same callback.
     */
    public AppUserFirebaseResource(FirebaseResourceBase.OnTaskExecute onTaskExecute) {
        callback = onTaskExecute;
        callback.onTaskAdd();
    }

    /**
     * setValue replaces the whole node with the item's fields, so remote fields that the item
     * leaves null are removed.
     */
    public void saveAppUser(final AppUserFirebase item) {
        getFirebaseDatabase().child(Dao.getTableName(AppUser.class))
                .child(GlobalVariables.APP_GLOBAL_CURRENT_USER.getUserId())
                .setValue(item);
    }

    /**
     * Requires APP_GLOBAL_CURRENT_USER to be set. It refreshes that user from Firebase, saves the
     * result locally and replaces the global user.
     */
    public void getUserFromFirebase() {
        getFirebaseInstance().getReference(Dao.getTableName(AppUser.class))
                .child(GlobalVariables.APP_GLOBAL_CURRENT_USER.getUserId())
                .addListenerForSingleValueEvent(new ValueEventListener() {
                    @Override
                    public void onDataChange(DataSnapshot dataSnapshot) {
                        try {
                            AppUserFirebase fbUser = dataSnapshot.getValue(AppUserFirebase.class);
                            AppUser localUser = new AppUser(fbUser);
                            localUser.setUserId(dataSnapshot.getKey());
                            // The password comes from the previous global user, so it survives the
                            // refresh.
                            localUser.setPassword(GlobalVariables.APP_GLOBAL_CURRENT_USER.getPassword());
                            localUser.saveLocalOnly();
                            // The global is replaced only after the local save succeeds. On any
                            // exception, the old user object stays in place.
                            GlobalVariables.APP_GLOBAL_CURRENT_USER = localUser;
                        } catch (NullPointerException e) {
                            Log.e("EngolaLog", "NullPointer: getUserFromFirebase", e);
                        } catch (DatabaseException e) {
                            Log.e("EngolaLog", "DatabaseEx: getUserFromFirebase", e);
                        } catch (Exception e) {
                            Log.e("EngolaLog", "Ex: getUserFromFirebase", e);
                        }

                        // Completion is reported whether or not the conversion succeeded, and also
                        // on cancel.
                        if (callback != null) {
                            callback.onTaskComplete();
                        }
                    }

                    @Override
                    public void onCancelled(DatabaseError databaseError) {
                        if (callback != null) {
                            callback.onTaskComplete();
                        }
                    }
                });
    }

    /**
     * Loads another user's profile by uid into GlobalVariables without saving it. It copies fewer
     * fields than getAndSaveAppUserByUid: there is no teacher flag, registration type or mobile.
     */
    public void getAppUserFromFirebaseByUid(final String uid, final TaskHandler.OnTaskCompleteListener callback) {
        getFirebaseInstance().getReference(Dao.getTableName(AppUser.class))
                .child(uid)
                .addListenerForSingleValueEvent(new ValueEventListener() {
                    @Override
                    public void onDataChange(DataSnapshot dataSnapshot) {
                        try {
                            AppUserFirebase fbUser = dataSnapshot.getValue(AppUserFirebase.class);

                            AppUser localUser = new AppUser();
                            localUser.setUserId(uid);
                            // If the uid has no node, fbUser is null and this first access throws.
                            // The exception is logged below, and the temp globals keep their
                            // earlier values.
                            localUser.setBirthdate(fbUser.getBirthdate());
                            localUser.setCity(fbUser.getCity());
                            localUser.setCountry(fbUser.getCountry());
                            localUser.setCreateDate(fbUser.getCreatedate());
                            localUser.setDataIsVisible(fbUser.getDataisvisible());
                            localUser.setEmail(fbUser.getEmail());
                            localUser.setGender(fbUser.getGender());
                            localUser.setUsername(fbUser.getUsername());
                            localUser.setImage(fbUser.getImage());
                            localUser.setMood(fbUser.getMood());
                            // The password is taken from the current user, not from the loaded
                            // profile.
                            localUser.setPassword(GlobalVariables.APP_GLOBAL_CURRENT_USER.getPassword());
                            GlobalVariables.TEMP_USER = localUser;
                            // TEMP_USER and TEMP_TEACHER end up pointing to the same object.
                            GlobalVariables.TEMP_TEACHER = localUser;

                        } catch (NullPointerException e) {
                            Log.d("EngolaLog", e.getLocalizedMessage(), e);
                        } catch (DatabaseException e) {
                            Log.d("EngolaLog", e.getLocalizedMessage(), e);
                        } catch (Exception e) {
                            Log.d("EngolaLog", e.getLocalizedMessage(), e);
                        }

                        if (callback != null) {
                            callback.onTaskComplete();
                        }
                    }

                    // On cancel the callback is not called.
                    @Override
                    public void onCancelled(DatabaseError databaseError) {
                    }
                });
    }

    /**
     * Loads a profile by uid, copies all mapped fields including teacher flag, registration type
     * and mobile, and saves it locally; GlobalVariables stay untouched.
     */
    public void getAndSaveAppUserByUid(final String uid, final TaskHandler.OnTaskCompleteListener callback) {
        getFirebaseInstance().getReference(Dao.getTableName(AppUser.class))
                .child(uid)
                .addListenerForSingleValueEvent(new ValueEventListener() {
                    @Override
                    public void onDataChange(DataSnapshot dataSnapshot) {
                        try {
                            AppUserFirebase fbUser = dataSnapshot.getValue(AppUserFirebase.class);

                            AppUser localUser = new AppUser();
                            localUser.setUserId(uid);
                            localUser.setBirthdate(fbUser.getBirthdate());
                            localUser.setCity(fbUser.getCity());
                            localUser.setCountry(fbUser.getCountry());
                            localUser.setCreateDate(fbUser.getCreatedate());
                            localUser.setDataIsVisible(fbUser.getDataisvisible());
                            localUser.setEmail(fbUser.getEmail());
                            localUser.setGender(fbUser.getGender());
                            localUser.setUsername(fbUser.getUsername());
                            localUser.setImage(fbUser.getImage());
                            localUser.setIsTeacher(fbUser.getIsteacher());
                            localUser.setRegistrationType(fbUser.getRegistrationtype());
                            localUser.setMobile(fbUser.getMobile());
                            localUser.setMood(fbUser.getMood());
                            // The row is stored with an empty password rather than any known one.
                            localUser.setPassword("");
                            localUser.saveLocalOnly();

                        } catch (NullPointerException e) {
                            Log.d("EngolaLog", e.getLocalizedMessage(), e);
                        } catch (DatabaseException e) {
                            Log.d("EngolaLog", e.getLocalizedMessage(), e);
                        } catch (Exception e) {
                            Log.d("EngolaLog", e.getLocalizedMessage(), e);
                        }

                        // Completion is reported even when the node was missing or saving failed.
                        if (callback != null) {
                            callback.onTaskComplete();
                        }
                    }

                    @Override
                    public void onCancelled(DatabaseError databaseError) {
                    }
                });
    }
}
