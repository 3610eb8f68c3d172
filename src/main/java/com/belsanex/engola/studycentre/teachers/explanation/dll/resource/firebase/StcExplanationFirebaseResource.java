/*
 * Syncs explanations between Firebase Realtime Database and the local table. The two readers
 * attach persistent value listeners. Each time the remote node changes, they first delete the
 * matching local rows through StcExplanationResource, then rebuild entities from the snapshot's
 * child values and store them with saveLocalOnly. The writers put the same six fields under
 * table/userId/code, and StcExplanation calls them after its own local save and delete. An
 * optional OnTaskExecute callback is announced on construction and told when the full-user load
 * ends, whether the load succeeded or was cancelled.
 */
package com.belsanex.engola.studycentre.teachers.explanation.dll.resource.firebase;

import android.util.Log;

import com.belsanex.engola.common.bll.GlobalVariables;
import com.belsanex.engola.common.dll.Dao;
import com.belsanex.engola.common.dll.FirebaseResourceBase;
import com.belsanex.engola.studycentre.teachers.explanation.dll.entities.StcExplanation;
import com.belsanex.engola.studycentre.teachers.explanation.dll.resource.local.StcExplanationResource;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.ValueEventListener;

import java.util.HashMap;
import java.util.Map;

public class StcExplanationFirebaseResource extends FirebaseResourceBase {

    public StcExplanationFirebaseResource() {
    }

    /**
     * onTaskAdd is called at once so the caller counts this load as pending; the matching
     * onTaskComplete comes from the listener in getAllStcExplanation.
     */
    public StcExplanationFirebaseResource(OnTaskExecute callback) {
        this.callback = callback;
        callback.onTaskAdd();
    }

    /**
     * Loads every explanation of the current user, whose id must already be set in
     * GlobalVariables. addValueEventListener stays attached, so the handler runs again on each
     * later change under that node, not just once.
     */
    public void getAllStcExplanation() {
        getFirebaseInstance()
                .getReference(Dao.getTableName(StcExplanation.class))
                .child(GlobalVariables.APP_GLOBAL_CURRENT_USER.getUserId())
                .addValueEventListener(new ValueEventListener() {
                    @Override
                    public void onDataChange(DataSnapshot dataSnapshot) {
                        // The snapshot key is the user id, so all of that user's local rows are
                        // wiped before the fresh set is written, and local rows with no remote
                        // node disappear.
                        new StcExplanationResource().deleteAll(dataSnapshot.getKey());

                        for (DataSnapshot snapShot : dataSnapshot.getChildren()) {
                            StcExplanation tempEntity = new StcExplanation();

                            // Each child key is the explanation code; the owner comes from the
                            // parent key rather than from a stored field.
                            String code = snapShot.getKey();
                            DataSnapshot dataSnapCreateDate = snapShot.child("createdate");
                            DataSnapshot dataSnapDescript = snapShot.child("descript");
                            DataSnapshot dataSnapExplanation = snapShot.child("explanation");
                            DataSnapshot dataSnapIsAvailable = snapShot.child("isavailable");
                            DataSnapshot dataSnapLevels = snapShot.child("levels");
                            DataSnapshot dataSnapTitle = snapShot.child("title");

                            tempEntity.setCode(code);
                            tempEntity.setUserId(dataSnapshot.getKey());
                            // String.valueOf turns a missing child's null value into the text
                            // "null"; isavailable becomes true only when the stored value prints
                            // as "true", ignoring case.
                            tempEntity.setCreateDate(String.valueOf(dataSnapCreateDate.getValue()));
                            tempEntity.setDescript(String.valueOf(dataSnapDescript.getValue()));
                            tempEntity.setExplanation(String.valueOf(dataSnapExplanation.getValue()));
                            tempEntity.setIsAvailable(Boolean.parseBoolean(String.valueOf(dataSnapIsAvailable.getValue())));
                            tempEntity.setLevels(String.valueOf(dataSnapLevels.getValue()));
                            tempEntity.setTitle(String.valueOf(dataSnapTitle.getValue()));

                            // A row that fails to save is logged and skipped, so the remaining
                            // children are still stored.
                            try {
                                tempEntity.saveLocalOnly();
                            } catch (Exception e) {
                                Log.e("EngolaLog", "Ex: getAllStcExplanation", e);
                            }
                        }

                        // Reached once every child has been handled; the catch keeps a missing
                        // callback from throwing out of the Firebase listener.
                        try {
                            callback.onTaskComplete();
                        } catch (NullPointerException ne) {
                            ne.printStackTrace();
                        } catch (Exception ex) {
                            ex.printStackTrace();
                        }
                    }

                    @Override
                    public void onCancelled(DatabaseError databaseError) {
                        // A cancelled read still completes the task, so a caller waiting on its
                        // callback is not left counting it as pending.
                        Log.e("EngolaLog", "Ex: getAllStcExplanation " + databaseError.getMessage());
                        try {
                            callback.onTaskComplete();
                        } catch (Exception ex) {
                            ex.printStackTrace();
                        }
                    }
                });
    }

    /**
     * Refreshes one explanation from userId/code; this listener also stays attached and reruns on
     * each change of that node.
     */
    public void getStcExplanationByUidAndCode(String userId, String code) {
        getFirebaseInstance()
                .getReference(Dao.getTableName(StcExplanation.class))
                .child(userId)
                .child(code)
                .addValueEventListener(new ValueEventListener() {
                    @Override
                    public void onDataChange(DataSnapshot snapShot) {
                        // The local row is deleted before the existence check, so when the node is
                        // gone remotely the explanation is also removed locally.
                        new StcExplanationResource().deleteByUidAndCode(userId, code);
                        if (!snapShot.exists()) {
                            return;
                        }

                        StcExplanation tempEntity = new StcExplanation();

                        DataSnapshot dataSnapCreateDate = snapShot.child("createdate");
                        DataSnapshot dataSnapDescript = snapShot.child("descript");
                        DataSnapshot dataSnapExplanation = snapShot.child("explanation");
                        DataSnapshot dataSnapIsAvailable = snapShot.child("isavailable");
                        DataSnapshot dataSnapLevels = snapShot.child("levels");
                        DataSnapshot dataSnapTitle = snapShot.child("title");

                        // code and userId come from the arguments rather than the snapshot,
                        // matching the path being listened to.
                        tempEntity.setCode(code);
                        tempEntity.setUserId(userId);
                        tempEntity.setCreateDate(String.valueOf(dataSnapCreateDate.getValue()));
                        tempEntity.setDescript(String.valueOf(dataSnapDescript.getValue()));
                        tempEntity.setExplanation(String.valueOf(dataSnapExplanation.getValue()));
                        tempEntity.setIsAvailable(Boolean.parseBoolean(String.valueOf(dataSnapIsAvailable.getValue())));
                        tempEntity.setLevels(String.valueOf(dataSnapLevels.getValue()));
                        tempEntity.setTitle(String.valueOf(dataSnapTitle.getValue()));

                        try {
                            tempEntity.saveLocalOnly();
                        } catch (Exception e) {
                            Log.e("EngolaLog", "Ex: getAllStcExplanation", e);
                        }
                    }

                    @Override
                    public void onCancelled(DatabaseError databaseError) {

                    }
                });
    }

    /**
     * Sends the six content fields as one map through setValue, which replaces the whole node.
     * isavailable is written as a Boolean, and the readers parse it back from its text.
     */
    public void saveStcExplanation(StcExplanation entity) {
        Map<String, Object> data = new HashMap<>();
        data.put("createdate", entity.getCreateDate());
        data.put("descript", entity.getDescript());
        data.put("explanation", entity.getExplanation());
        data.put("isavailable", entity.getIsAvailable());
        data.put("levels", entity.getLevels());
        data.put("title", entity.getTitle());

        getFirebaseDatabase()
                .child(Dao.getTableName(StcExplanation.class))
                .child(entity.getUserId())
                .child(entity.getCode())
                .setValue(data);
    }

    /**
     * Removes the node at the same table/userId/code path that saveStcExplanation writes to.
     */
    public void deleteStcExplanation(StcExplanation entity) {
        getFirebaseDatabase()
                .child(Dao.getTableName(StcExplanation.class))
                .child(entity.getUserId())
                .child(entity.getCode())
                .removeValue();
    }
}
