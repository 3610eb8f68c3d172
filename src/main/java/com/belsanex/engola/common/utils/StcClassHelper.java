/*
 * Joins the current user to a teacher's class. A join by code runs StcClassSimpleSyncTask, then
 * findStcClass on the UI thread, which reads the global STC_SIMPLE_CLASS and runs
 * StcClassSyncTask. Its callback, also on the UI thread, passes the global STC_CLASS to
 * joinToClassByStcClass, which branches on the public flag. Public joins write a local connection
 * and befriend the teacher at once. Private joins write an unapproved Firebase connection plus a
 * local record. Both raise the class's connection count and save the class to Firebase, and both
 * read GlobalVariables fields inside callbacks, so those must be filled by then.
 */
package com.belsanex.engola.common.utils;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

import com.belsanex.engola.authentication.dll.resource.firebase.AppUserSyncTask;
import com.belsanex.engola.common.bll.GlobalFunctions;
import com.belsanex.engola.common.bll.GlobalVariables;
import com.belsanex.engola.common.dll.TaskHandler;
import com.belsanex.engola.friends.dll.FriendManager;
import com.belsanex.engola.friends.dll.entities.FrdFriend;
import com.belsanex.engola.friends.dll.resource.firebase.FrdFriendFirebaseResource;
import com.belsanex.engola.friends.dll.resource.local.FrdFriendResource;
import com.belsanex.engola.studycentre.teachers.classes.dll.entities.StcClass;
import com.belsanex.engola.studycentre.teachers.classes.dll.entities.StcClassPublicUserConnection;
import com.belsanex.engola.studycentre.teachers.classes.dll.entities.StcClassUserConnection;
import com.belsanex.engola.studycentre.teachers.classes.dll.entities.StcClassUserConnectionUser;
import com.belsanex.engola.studycentre.teachers.classes.dll.resource.firebase.StcClassFirebaseResource;
import com.belsanex.engola.studycentre.teachers.classes.dll.resource.firebase.StcClassUserConnectionFirebaseResource;
import com.belsanex.engola.studycentre.teachers.classes.dll.resource.local.StcClassPublicUserConnectionResource;
import com.belsanex.engola.studycentre.users.classes.dll.resource.StcClassSimpleSyncTask;
import com.belsanex.engola.studycentre.users.classes.dll.resource.StcClassSyncTask;

public class StcClassHelper {

    /**
     * Joins a public class with no approval step. It writes a local connection for the current
     * user, adds the teacher as a friend, then raises the class's connection count and pushes the
     * class to Firebase.
     */
    private static void joinToPublicClass(StcClass connectedStcClass) {
        StcClassPublicUserConnectionResource cpucr = new StcClassPublicUserConnectionResource();
        // The lookup key is the current user id plus the class code, so joining the same class
        // twice finds the first record and writes nothing.
        StcClassPublicUserConnection stcClassPublicUserConnection = cpucr.findByUidAndClassCode(GlobalVariables.APP_GLOBAL_CURRENT_USER.getUserId(), connectedStcClass.getCode());

        // Create the connection only if the current user has not joined the class yet
        if (stcClassPublicUserConnection == null) {
            stcClassPublicUserConnection = new StcClassPublicUserConnection();
            stcClassPublicUserConnection.setCpucuId(null);
            // The owner is the teacher who holds the class, and userId below is the joining
            // student.
            stcClassPublicUserConnection.setOwnerUserId(connectedStcClass.getUserId());
            stcClassPublicUserConnection.setClassCode(connectedStcClass.getCode());
            stcClassPublicUserConnection.setUserId(GlobalVariables.APP_GLOBAL_CURRENT_USER.getUserId());
            stcClassPublicUserConnection.setCreateDate(GlobalFunctions.getCurrentDateTimeByFormat("yyyy-MM-dd HH:mm:ss Z"));

            // All three steps share one try. If the local save throws, the teacher is not
            // befriended and the count is left alone. If only the Firebase class save throws, the
            // local connection stays and the teacher lookup has already started.
            try {
                stcClassPublicUserConnection.save();
                saveTeacherAsFriendByStcClassPublicUserConnection(stcClassPublicUserConnection);

                // Update number of connections
                int conn = connectedStcClass.getConnections();
                // Example: a class showing 4 connections becomes 5, and saveStcClass then receives
                // that updated object.
                connectedStcClass.setConnections(conn + 1);

                StcClassFirebaseResource cfr = new StcClassFirebaseResource();
                cfr.saveStcClass(connectedStcClass);

            } catch (Exception e) {
                Log.e("EngolaLog", e.getLocalizedMessage(), e);
            }
        }
    }

    /**
     * Adds the class owner as an approved friend of the connection's user, unless a local friend
     * record for that pair already exists. The teacher's profile is fetched by AppUserSyncTask
     * first. Its callback copies email, name and image from GlobalVariables.TEMP_TEACHER, so the
     * record takes whatever that global holds when the task completes. The friend is saved
     * locally, then to Firebase, and a local failure skips the Firebase write.
     */
    public static void saveTeacherAsFriendByStcClassPublicUserConnection(final StcClassPublicUserConnection stcClassPublicUserConnection) {
        FrdFriendResource fr = new FrdFriendResource();
        FrdFriend frdFriend = fr.getFriendByUserIdFriendId(stcClassPublicUserConnection.getUserId(), stcClassPublicUserConnection.getOwnerUserId());
        if (frdFriend != null) {
            return;
        }
        new AppUserSyncTask(stcClassPublicUserConnection.getOwnerUserId(), new TaskHandler.OnTaskCompleteListener() {
            @Override
            public void onTaskComplete() {
                String currentDateTime = GlobalFunctions.getCurrentDateTimeByFormat("yyyy-MM-dd HH:mm:ss Z");
                FrdFriend nFrdFriend = new FrdFriend();
                nFrdFriend.setFriendId(null);
                nFrdFriend.setFriendUserId(stcClassPublicUserConnection.getOwnerUserId());
                nFrdFriend.setUserId(GlobalVariables.APP_GLOBAL_CURRENT_USER.getUserId());
                nFrdFriend.setCreateDate(currentDateTime);
                nFrdFriend.setApprovedDate(currentDateTime);
                nFrdFriend.setIsApproved(true);
                nFrdFriend.setFriendEmail(GlobalVariables.TEMP_TEACHER.getEmail());
                nFrdFriend.setFriendName(GlobalVariables.TEMP_TEACHER.getUsername());
                nFrdFriend.setFriendImage(GlobalVariables.TEMP_TEACHER.getImage());
                try {
                    nFrdFriend.save();
                    FrdFriendFirebaseResource ffr = new FrdFriendFirebaseResource();
                    ffr.save(nFrdFriend);
                } catch (Exception e) {
                    Log.e("EngolaLog", e.getLocalizedMessage(), e);
                }
            }
        }).execute();
    }

    /**
     * Fetches the teacher's profile, then hands the global TEMP_TEACHER to
     * FriendManager.createFriendshipWithoutMessage. It is called only from the private-join path
     * when qrCodeData is true.
     */
    private static void saveFriendshipBetweenTeacherAndStudent(final String teacherUserId) {
        new AppUserSyncTask(teacherUserId, new TaskHandler.OnTaskCompleteListener() {
            @Override
            public void onTaskComplete() {
                FriendManager fm = new FriendManager();
                fm.createFriendshipWithoutMessage(GlobalVariables.TEMP_TEACHER);
            }
        }).execute();
    }

    /**
     * Requests membership in a private class, stored with isApproved false and an empty approval
     * date. No existing connection is looked up first, so each call writes new records and raises
     * the count by one. Each save has its own try, so a failed Firebase connection write still
     * lets the local record and the count update go ahead.
     */
    private static void joinToPrivateClass(StcClass connectedStcClass, boolean qrCodeData) {
        String currentDateTime = GlobalFunctions.getCurrentDateTimeByFormat("yyyy-MM-dd HH:mm:ss Z");

        // Written from the owner's side: userId is the teacher and connectedUserId is the student.
        StcClassUserConnection stcClassUserConnection = new StcClassUserConnection();
        stcClassUserConnection.setCucId(null);
        stcClassUserConnection.setUserId(connectedStcClass.getUserId());
        stcClassUserConnection.setClassCode(connectedStcClass.getCode());
        stcClassUserConnection.setConnectedUserId(GlobalVariables.APP_GLOBAL_CURRENT_USER.getUserId());
        stcClassUserConnection.setIsApproved(false);
        stcClassUserConnection.setApprovedDate("");
        stcClassUserConnection.setCreateDate(currentDateTime);

        try {
            final StcClassUserConnectionFirebaseResource cucfr = new StcClassUserConnectionFirebaseResource();
            cucfr.saveStcClassUserConnection(stcClassUserConnection);
        } catch (Exception e) {
            Log.e("EngolaLog", e.getLocalizedMessage(), e);
        }

        // Local record from the student's side: userId is the current user and ownerUserId is the
        // teacher.
        StcClassUserConnectionUser stcClassUserConnectionUser = new StcClassUserConnectionUser();
        stcClassUserConnectionUser.setCucuId(null);
        stcClassUserConnectionUser.setUserId(GlobalVariables.APP_GLOBAL_CURRENT_USER.getUserId());
        stcClassUserConnectionUser.setOwnerUserId(connectedStcClass.getUserId());
        stcClassUserConnectionUser.setClassCode(connectedStcClass.getCode());
        stcClassUserConnectionUser.setCreateDate(currentDateTime);

        try {
            stcClassUserConnectionUser.save();
        } catch (Exception e) {
            Log.e("EngolaLog", e.getLocalizedMessage(), e);
        }

        // Update number of connections
        int conn = connectedStcClass.getConnections();
        connectedStcClass.setConnections(conn + 1);

        try {
            StcClassFirebaseResource cfr = new StcClassFirebaseResource();
            cfr.saveStcClass(connectedStcClass);

            // This is the only place qrCodeData has any effect. It runs after saveStcClass inside
            // the same try, so a failed class save skips the friendship.
            if (qrCodeData) {
                saveFriendshipBetweenTeacherAndStudent(connectedStcClass.getUserId());
            }
        } catch (Exception e) {
            Log.e("EngolaLog", e.getLocalizedMessage(), e);
        }
    }

    /**
     * Second stage of a join. It returns with no effect when STC_SIMPLE_CLASS is null; otherwise
     * it fetches the full class by owner id, class code and public flag. context must be an
     * Activity or the cast throws ClassCastException. The callback joins whatever STC_CLASS holds
     * at that moment.
     */
    public static void findStcClass(final Context context, final boolean qrCodeData) {
        if (GlobalVariables.STC_SIMPLE_CLASS == null) {
            return;
        }

        new StcClassSyncTask(GlobalVariables.STC_SIMPLE_CLASS.getUserId(), GlobalVariables.STC_SIMPLE_CLASS.getClassCode(), GlobalVariables.STC_SIMPLE_CLASS.isPublic(), new TaskHandler.OnTaskCompleteListener() {
            @Override
            public void onTaskComplete() {
                ((Activity) context).runOnUiThread(new Runnable() {
                    public void run() {
                        joinToClassByStcClass(GlobalVariables.STC_CLASS, qrCodeData);
                    }
                });
            }
        }).execute();
    }

    /**
     * connectedStcClass must be non-null, because its public flag is read first.
     */
    public static void joinToClassByStcClass(StcClass connectedStcClass, boolean qrCodeData) {

        // Public classes are joined directly, private ones wait for approval
        if (connectedStcClass.getIsPublic()) {
            joinToPublicClass(connectedStcClass);
        } else {
            joinToPrivateClass(connectedStcClass, qrCodeData);
        }
    }

    /**
     * First stage of a join by code. It resolves the code with StcClassSimpleSyncTask, then calls
     * findStcClass with qrCodeData true, so a private class found this way also befriends its
     * teacher. context must be an Activity.
     */
    public static void joinToClassByConnectionCode(final Context context, final String code) {
        new StcClassSimpleSyncTask(code, new TaskHandler.OnTaskCompleteListener() {
            @Override
            public void onTaskComplete() {
                ((Activity) context).runOnUiThread(new Runnable() {
                    public void run() {
                        findStcClass(context, true);
                    }
                });
            }
        }).execute();
    }
}
