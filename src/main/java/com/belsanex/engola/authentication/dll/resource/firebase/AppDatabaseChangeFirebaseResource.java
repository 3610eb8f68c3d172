/*
 * Publishes a record of a local database change to Firebase. The record holds the change's
 * modification date plus the global device id and device OS. It is stored under the
 * AppDatabaseChange table name and the current user's id.
 */
package com.belsanex.engola.authentication.dll.resource.firebase;

import com.belsanex.engola.authentication.dll.entities.AppDatabaseChange;
import com.belsanex.engola.common.bll.GlobalVariables;
import com.belsanex.engola.common.dll.Dao;
import com.belsanex.engola.common.dll.FirebaseResourceBase;

import java.util.HashMap;

public class AppDatabaseChangeFirebaseResource extends FirebaseResourceBase {

    public AppDatabaseChangeFirebaseResource (){

    }

    /**
     * Requires GlobalVariables.APP_GLOBAL_CURRENT_USER to be set, since its id picks the node.
     */
    public void saveAppDatabaseChange(AppDatabaseChange item) {
        HashMap firebaseHashMap = new HashMap();
        firebaseHashMap.put("moddate", item.getModeDate());
        firebaseHashMap.put("deviceid", GlobalVariables.APP_GLOBAL_DEVICE_ID);
        firebaseHashMap.put("ops", GlobalVariables.APP_GLOBAL_DEVICE_OS);
        // setValue replaces the whole node, so each user holds only the latest change record,
        // whichever device wrote it.
        getFirebaseDatabase().child(Dao.getTableName(AppDatabaseChange.class))
                .child(GlobalVariables.APP_GLOBAL_CURRENT_USER.getUserId()).setValue(firebaseHashMap);
    }
}
