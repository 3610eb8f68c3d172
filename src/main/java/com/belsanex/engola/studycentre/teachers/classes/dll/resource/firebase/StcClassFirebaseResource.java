/*
 * Keeps teacher classes in step between the Firebase Realtime Database and the local store. Each
 * class lives at <table>/<userId>/<"true"|"false">/<classCode>, so owner, visibility and code are
 * path keys, and the node holds only the other fields. Two side trees support this layout:
 * stc_class_simple maps a simple code back to that path, and stc_class_public lists one entry per
 * teacher with public classes. Writes and deletes address these paths directly. Reads attach
 * listeners that either replace local copies through saveLocalOnly or fill GlobalVariables lists
 * and fields, then report completion through the inherited callback or a passed
 * OnTaskCompleteListener.
 */
package com.belsanex.engola.studycentre.teachers.classes.dll.resource.firebase;

import android.util.Log;

import com.belsanex.engola.common.bll.GlobalVariables;
import com.belsanex.engola.common.dll.Dao;
import com.belsanex.engola.common.dll.FirebaseResourceBase;
import com.belsanex.engola.common.dll.TaskHandler;
import com.belsanex.engola.studycentre.teachers.classes.dll.entities.StcClass;
import com.belsanex.engola.studycentre.teachers.classes.dll.entities.StcClassPublic;
import com.belsanex.engola.studycentre.teachers.classes.dll.resource.local.StcClassResource;
import com.belsanex.engola.studycentre.teachers.school.dll.resource.firebase.StcSchoolFirebaseResource;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.ValueEventListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.regex.Pattern;

/**
 * @class StcClassFirebaseResource: this is the data layer resource class to manage the class save on the firebase engine<br>
 * This class contains Methods to save, delete and get the STC classes
 */
public class StcClassFirebaseResource extends FirebaseResourceBase {
    /**
     * Leaves callback unset, so when getAllStcClass reaches onTaskComplete the resulting
     * NullPointerException is caught and printed; the methods that take their own listener do not
     * depend on it.
     */
    public StcClassFirebaseResource() {
    }
    /**
     * Registers one pending task with onTask at construction. getAllStcClass is the method that
     * later calls onTaskComplete, once per remote change. A null onTask throws here.
     */
    public StcClassFirebaseResource(OnTaskExecute onTask) {
        callback = onTask;
        callback.onTaskAdd();
    }

    public void saveStcClass(StcClass stcClass) {
        // setValue replaces the whole node, so any field left out of this map is removed remotely.
        // userId, isPublic and code are not stored as fields because they form the path below.
        Map stcClassMap = new HashMap();
        stcClassMap.put("createdate", stcClass.getCreateDate());
        stcClassMap.put("descript", stcClass.getDescript());
        stcClassMap.put("isavailable", stcClass.getIsAvailable());
        stcClassMap.put("schoolcode", stcClass.getSchoolCode());
        stcClassMap.put("title", stcClass.getTitle());
        stcClassMap.put("simplecode", stcClass.getSimpleCode());
        stcClassMap.put("connections", stcClass.getConnections());

        // Boolean.toString yields the branch key "true" or "false". If isPublic changed since the
        // last save, this writes under the other branch. The node under the old branch stays until
        // deleteStcClass is called with the old value.
        getFirebaseDatabase()
                .child(Dao.getTableName(StcClass.class))
                .child(stcClass.getUserId())
                .child(stcClass.getIsPublic().toString())
                .child(stcClass.getCode())
                .setValue(stcClassMap)
        ;

        // if isPublic - save on StcClassPublic, by the class owner only
        if(stcClass.getIsPublic() && stcClass.getUserId().equals(GlobalVariables.APP_GLOBAL_CURRENT_USER.getUserId())) {
            // One entry per teacher, not per class. Each public save by the owner rewrites it
            // whole with only teachername, the owner's name; a student's save leaves it alone.
            Map stcClassPublicMap = new HashMap();
            stcClassPublicMap.put("teachername", GlobalVariables.APP_GLOBAL_CURRENT_USER.getUsername());

            getFirebaseDatabase()
                    .child("stc_class_public")
                    .child(stcClass.getUserId())
                    .setValue(stcClassPublicMap)
            ;
        }
    }

    /**
     * createSimpleCode: this method takes in the stcClass object and create a simple code<br>
     * to locate a stcClass instance in the Firebase engine
     * @param stcClass: the object we want to alter its simple code
     */
    public void createSimpleCode(StcClass stcClass) {
        // The three values stored are exactly the path keys used by saveStcClass, so a reader of
        // stc_class_simple/<simpleCode> can rebuild the full class path. A second class saved with
        // the same simple code overwrites this mapping.
        Map stcClassSimple = new HashMap();
        stcClassSimple.put("CODE", stcClass.getCode());
        stcClassSimple.put("ISPUBLIC", stcClass.getIsPublic());
        stcClassSimple.put("UID", stcClass.getUserId());

        getFirebaseDatabase()
                .child("stc_class_simple")
                .child(stcClass.getSimpleCode())
                .setValue(stcClassSimple)
        ;
    }

    /**
     * deleteSimpleCode:: this method delete the simple code associated to this stcClass
     * @param stcClass: the object we want to delete its simple code
     */
    public void deleteSimpleCode(StcClass stcClass) {
        // Removes only the lookup entry; the class node itself is left to deleteStcClass.
        getFirebaseDatabase()
                .child("stc_class_simple")
                .child(stcClass.getSimpleCode())
                .removeValue();
    }

    public void deleteStcClass(StcClass stcClass) {
        // Removes the node at the same path saveStcClass wrote, so isPublic must match the stored
        // branch for the right node to go.
        getFirebaseDatabase()
                .child(Dao.getTableName(StcClass.class))
                .child(stcClass.getUserId())
                .child(stcClass.getIsPublic().toString())
                .child(stcClass.getCode())
                .removeValue()
        ;

        // if isPublic and no public class remains - delete on StcClassPublic
        if(stcClass.getIsPublic()) {
            // Reads the owner's "true" branch once. The teacher's stc_class_public entry is
            // removed only when that branch has no children left, so a teacher with other public
            // classes stays listed. Unlike saveStcClass, no check against the current user is made
            // here.
            getFirebaseDatabase()
                    .child(Dao.getTableName(StcClass.class))
                    .child(stcClass.getUserId())
                    .child("true")
                    .addListenerForSingleValueEvent(new ValueEventListener() {
                        @Override
                        public void onDataChange(DataSnapshot dataSnapshot) {
                            // hasChildren is false both for an empty branch and for a missing one,
                            // and removing the last public class leaves the branch missing.
                            if (!dataSnapshot.hasChildren()) {
                                getFirebaseDatabase()
                                        .child("stc_class_public")
                                        .child(stcClass.getUserId())
                                        .removeValue()
                                ;
                            }
                        }

                        // A cancelled read removes nothing, so the stc_class_public entry stays.
                        @Override
                        public void onCancelled(DatabaseError databaseError) {
                        }
                    })
            ;
        }
    }

    /**** Synchronize Methods ***/

    public void getAllStcClass() {
        // addValueEventListener keeps the listener attached: onDataChange runs once with current
        // data and again after every change under this user's node. Each call to this method adds
        // another such listener.
        getFirebaseInstance()
                .getReference(Dao.getTableName(StcClass.class))
                .child(GlobalVariables.APP_GLOBAL_CURRENT_USER.getUserId())
                .addValueEventListener(new ValueEventListener() {
                            @Override
                            public void onDataChange(DataSnapshot dataSnapshot) {
                                // delete all stc classes for this userId
                                StcClassResource stcClassResource = new StcClassResource();
                                // getKey() is the last path segment, the current user's id.
                                // Clearing first makes the loop below a full replacement, so
                                // classes removed remotely also vanish locally. An empty remote
                                // node leaves no local classes for the user.
                                stcClassResource.deleteAll(dataSnapshot.getKey());

                                // retrieve again all stc classes for this userId
                                for (DataSnapshot ispublic : dataSnapshot.getChildren()) {
                                    // The branch key is "true" or "false"; Boolean.valueOf turns
                                    // any key other than a case-insensitive "true" into false.
                                    String isPublicId = ispublic.getKey();
                                    for (DataSnapshot classCode : ispublic.getChildren()) {
                                        String classCodeId = classCode.getKey();
                                        DataSnapshot createDateSnapshot = classCode.child("createdate");
                                        DataSnapshot descriptSnapshot = classCode.child("descript");
                                        DataSnapshot isAvailableSnapshot = classCode.child("isavailable");
                                        DataSnapshot schoolCodeSnapshot = classCode.child("schoolcode");
                                        DataSnapshot titleSnapshot = classCode.child("title");
                                        // connections may be absent and then becomes 0 below. A
                                        // stored 3 is parsed from its text "3", while a
                                        // non-integer text such as "3.5" throws
                                        // NumberFormatException into the catch and skips that
                                        // class.
                                        DataSnapshot connectionsSnapshot = classCode.child("connections");
                                        DataSnapshot simpleCodeSnapshot = classCode.child("simplecode");

                                        // Each class has its own try, so one malformed class is
                                        // logged and skipped while the rest of the loop still
                                        // saves.
                                        try {
                                            StcClass stcClass = new StcClass();

                                            // Left null; the remote node carries no class id.
                                            stcClass.setClassId(null);

                                            // extract classCode key
                                            stcClass.setCode(classCodeId);

                                            // extract userId key
                                            stcClass.setUserId(dataSnapshot.getKey());

                                            //extract title
                                            stcClass.setTitle(FirebaseResourceBase.getValue(titleSnapshot));

                                            //extract IsPublic
                                            stcClass.setIsPublic(Boolean.valueOf(isPublicId));

                                            //extract IsAvailable
                                            stcClass.setIsAvailable(Boolean.valueOf(FirebaseResourceBase.getValue(isAvailableSnapshot)));

                                            //extract School Code
                                            stcClass.setSchoolCode(FirebaseResourceBase.getValue(schoolCodeSnapshot));

                                            //extract description
                                            stcClass.setDescript(FirebaseResourceBase.getValue(descriptSnapshot));

                                            //extract createdate
                                            stcClass.setCreateDate(FirebaseResourceBase.getValue(createDateSnapshot));

                                            // simplecode
                                            stcClass.setSimpleCode(FirebaseResourceBase.getValue(simpleCodeSnapshot));

                                            //extract connections
                                            stcClass.setConnections(connectionsSnapshot.getValue() != null ? Integer.valueOf(connectionsSnapshot.getValue().toString()) : 0);

                                            //save locally only
                                            stcClass.saveLocalOnly();

                                        } catch (Exception ex) {
                                            Log.e("EngolaLog", "Ex: getAllStcClass", ex);
                                        }
                                    }
                                }

                                // run delegate callback
                                try {
                                    // Runs after all classes are saved and once per data change,
                                    // so a callback that counted onTaskAdd once can see
                                    // onTaskComplete many times.
                                    callback.onTaskComplete();
                                }
                                catch (NullPointerException e) {
                                    e.printStackTrace();
                                }
                                catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }

                            // A cancelled read, such as a permission denial, still completes the
                            // task, so whatever waits on onTaskComplete goes on.
                            @Override
                            public void onCancelled(DatabaseError databaseError) {
                                // Here a null callback is checked, whereas onDataChange relies on
                                // catching the exception.
                                if (callback != null) {
                                    callback.onTaskComplete();
                                }
                            }
                        }
                );
    }

    public void getStcClassByUserIdAndIsPublicAndClassCode(String userId, String isPublic, String classCode) {
        // Persistent listener on one class node. Each change replaces the single local copy and
        // then requests the class's school, and no callback is signalled.
        getFirebaseInstance()
                .getReference(Dao.getTableName(StcClass.class))
                .child(userId)
                .child(isPublic)
                .child(classCode)
                .addValueEventListener(new ValueEventListener() {
                            @Override
                            public void onDataChange(DataSnapshot dataSnapshot) {
                                // A missing node, deleted or never written, leaves the local copy
                                // untouched.
                                if(dataSnapshot.getValue() != null) {
                                    StcClassResource stcClassResource = new StcClassResource();

                                    // delete the local copy of this stc class
                                    stcClassResource.deleteByUserIdAndIsPublicAndClassCode(userId,isPublic,classCode);


                                    // retrieve again this stc class

                                    DataSnapshot createDateSnapshot = dataSnapshot.child("createdate");
                                    DataSnapshot descriptSnapshot = dataSnapshot.child("descript");
                                    DataSnapshot isAvailableSnapshot = dataSnapshot.child("isavailable");
                                    DataSnapshot schoolCodeSnapshot = dataSnapshot.child("schoolcode");
                                    DataSnapshot titleSnapshot = dataSnapshot.child("title");
                                    DataSnapshot connectionsSnapshot = dataSnapshot.child("connections");
                                    DataSnapshot simpleCodeSnapshot = dataSnapshot.child("simplecode");


                                    //extract createdate
                                    String createdate = createDateSnapshot.getValue().toString();

                                    //extract description
                                    String description = descriptSnapshot.getValue().toString();

                                    //extract IsAvailable
                                    Boolean isAvailable = Boolean.valueOf(isAvailableSnapshot.getValue().toString());

                                    //extract School Code
                                    String schoolCode = schoolCodeSnapshot.getValue().toString();

                                    //extract title
                                    String title = titleSnapshot.getValue().toString();


                                    // createdate, descript, isavailable, schoolcode and title must
                                    // exist in the node, because they are read with
                                    // getValue().toString() before this try. Only simplecode and
                                    // connections have fallbacks.
                                    try {
                                        StcClass stcClass = new StcClass();

                                        stcClass.setClassId(null);

                                        // extract classCode key
                                        stcClass.setCode(classCode);

                                        // extract userId key
                                        stcClass.setUserId(userId);

                                        //extract title
                                        stcClass.setTitle(title);

                                        //extract IsPublic
                                        stcClass.setIsPublic(Boolean.valueOf(isPublic));

                                        //extract IsAvailable
                                        stcClass.setIsAvailable(isAvailable);

                                        //extract School Code
                                        stcClass.setSchoolCode(schoolCode);

                                        //extract description
                                        stcClass.setDescript(description);

                                        //extract createdate
                                        stcClass.setCreateDate(createdate);

                                        // simplecode
                                        stcClass.setSimpleCode(FirebaseResourceBase.getValue(simpleCodeSnapshot));

                                        //extract connections
                                        stcClass.setConnections(connectionsSnapshot.getValue() != null ? Integer.valueOf(connectionsSnapshot.getValue().toString()) : 0);

                                        //save locally only
                                        stcClass.saveLocalOnly();

                                    } catch (Exception ex) {
                                        Log.e("EngolaLog", ex.getLocalizedMessage(), ex);
                                    }

                                    // Runs even when building the class failed, using the school
                                    // code taken from the remote node, so the school record is
                                    // fetched alongside every class refresh.
                                    StcSchoolFirebaseResource stcSchoolFirebaseResource = new StcSchoolFirebaseResource();
                                    stcSchoolFirebaseResource.getStcSchoolByUidAndSchoolCode(userId,schoolCode);
                                }


                            }

                            @Override
                            public void onCancelled(DatabaseError databaseError) {
                            }
                        }
                );
    }
    /**** end ***/


    /**
     *  getAllStcClassPublic: gets all the teachers with published(public) classes <br>
     *  whose names contain the searchText
     *  @param searchText : the text to find in the teacher name
     */
    public void getAllStcClassPublic(String searchText, final TaskHandler.OnTaskCompleteListener onTask) {
        final String search = searchText;
        // Reads the whole stc_class_public tree once, rebuilds PUBLIC_TEACHER_LIST with the
        // matching teachers, then calls onTask. A cancelled read leaves the list as it was and
        // never calls onTask.
        getFirebaseInstance()
                .getReference("stc_class_public")
                .addListenerForSingleValueEvent(new ValueEventListener() {
                    @Override
                    public void onDataChange(DataSnapshot dataSnapshot) {
                        // reset the public teacher list
                        GlobalVariables.PUBLIC_TEACHER_LIST = new ArrayList<>();

                        // retrieve all teachers with public classes whose names match the search text
                        for (DataSnapshot data : dataSnapshot.getChildren()) {
                            String teacherId = data.getKey();

                            // An entry keyed "UID" is skipped rather than listed as a teacher.
                            if(teacherId.equals("UID")) continue;

                            DataSnapshot teachername = data.child("teachername");

                            StcClassPublic stcClassPublic = new StcClassPublic();
                            stcClassPublic.setUserId(teacherId);
                            stcClassPublic.setTeacherName(teachername.getValue().toString());

                            // search text is matched literally
                            String regex = "(.*)"+ Pattern.quote(String.valueOf(search)) + "(.*)";

                            // matches needs the whole name to fit, so the (.*) on each side turn
                            // it into a case-sensitive contains test. For example, search "ann"
                            // keeps "Joanna" but not "ANNA", and an empty search keeps every
                            // teacher. A null search becomes the text "null". Because . stops at
                            // line breaks, a name spanning lines is not matched.
                            if (teachername.getValue().toString().matches(regex))
                                GlobalVariables.PUBLIC_TEACHER_LIST.add(stcClassPublic);
                        }

                        // run delegate callback
                        try {
                            onTask.onTaskComplete();
                        }
                        catch (NullPointerException e) {
                            e.printStackTrace();
                        }
                        catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onCancelled(DatabaseError databaseError) {
                    }
                })
        ;
    }

    /**
     * getAllStcPublicClassByUid: gets all the public class for a give teacher by his Uid and fits the description<br>
     *     where,you give a search text to match the names of the class
     * @param uid  : the teacher Uid
     * @param searchText: the search text to fits the class.
     */
    public void getAllStcPublicClassByUid(String uid, String searchText, final TaskHandler.OnTaskCompleteListener onTask) {
        // Lists only the "true" branch, which holds the public classes. Reads once, then
        // rebuilds PUBLIC_CLASS_LIST and calls onTask.
        final String search = searchText;
        getFirebaseInstance()
                .getReference(Dao.getTableName(StcClass.class))
                .child(uid)
                .child("true")
                .addListenerForSingleValueEvent(new ValueEventListener() {
                            @Override
                            public void onDataChange(DataSnapshot dataSnapshot) {
                                // reset the public class list
                                GlobalVariables.PUBLIC_CLASS_LIST.clear();

                                // retrieve all public stc classes for this userId
                                for (DataSnapshot classCode : dataSnapshot.getChildren()) {
                                    String classCodeId = classCode.getKey();
                                    DataSnapshot createDateSnapshot = classCode.child("createdate");
                                    DataSnapshot descriptSnapshot = classCode.child("descript");
                                    DataSnapshot isAvailableSnapshot = classCode.child("isavailable");
                                    DataSnapshot schoolCodeSnapshot = classCode.child("schoolcode");
                                    DataSnapshot titleSnapshot = classCode.child("title");
                                    DataSnapshot connectionsSnapshot = classCode.child("connections");
                                    DataSnapshot simpleCodeSnapshot = classCode.child("simplecode");

                                    // title, isavailable, schoolcode, descript and createdate are
                                    // read with getValue().toString() inside this try, so a class
                                    // missing any of them is logged and left out of the list.
                                    // simplecode falls back to "" and connections to 0.
                                    try {
                                        StcClass stcClass = new StcClass();

                                        stcClass.setClassId(null);

                                        // extract classCode key
                                        stcClass.setCode(classCodeId);

                                        // extract userId key
                                        stcClass.setUserId(uid);

                                        //extract title
                                        stcClass.setTitle(titleSnapshot.getValue().toString());

                                        //extract IsPublic
                                        stcClass.setIsPublic(Boolean.valueOf("true"));

                                        //extract IsAvailable
                                        stcClass.setIsAvailable(Boolean.valueOf(isAvailableSnapshot.getValue().toString()));

                                        //extract School Code
                                        stcClass.setSchoolCode(schoolCodeSnapshot.getValue().toString());

                                        //extract description
                                        stcClass.setDescript(descriptSnapshot.getValue().toString());

                                        //extract createdate
                                        stcClass.setCreateDate(createDateSnapshot.getValue().toString());

                                        // extract simple code
                                        stcClass.setSimpleCode(simpleCodeSnapshot.getValue() != null ? simpleCodeSnapshot.getValue().toString() : "");

                                        //extract connections
                                        stcClass.setConnections(connectionsSnapshot.getValue() != null ? Integer.valueOf(connectionsSnapshot.getValue().toString()) : 0);

                                        // keep the class if its title matches the search text literally
                                        String regex = "(.*)"+ Pattern.quote(String.valueOf(search)) + "(.*)";
                                        // Example: search "Math" keeps "Applied Math 2" but not
                                        // "applied math"; an empty search keeps every class that
                                        // parsed.
                                        if(stcClass.getTitle().matches(regex)) {
                                            GlobalVariables.PUBLIC_CLASS_LIST.add(stcClass);
                                        }

                                    } catch (Exception ex) {
                                        Log.e("EngolaLog", "Ex: getAllStcClass", ex);
                                    }
                                }

                                // run delegate callback
                                try {
                                    onTask.onTaskComplete();
                                }
                                catch (NullPointerException e) {
                                    e.printStackTrace();
                                }
                                catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }

                            @Override
                            public void onCancelled(DatabaseError databaseError) {
                            }
                        }
                )
        ;

    }

    public void findStcClassByUserIdAndIsPublicAndClassCode(String userId, String isPublic, String classCode, final TaskHandler.OnTaskCompleteListener onTask) {
        // Reads one class once into GlobalVariables.STC_CLASS without touching the local store.
        getFirebaseInstance()
                .getReference(Dao.getTableName(StcClass.class))
                .child(userId)
                .child(isPublic)
                .child(classCode)
                .addListenerForSingleValueEvent(new ValueEventListener() {
                            @Override
                            public void onDataChange(DataSnapshot dataSnapshot) {
                                // reset the global stc class
                                GlobalVariables.STC_CLASS = null;

                                // When the node does not exist, onTask is not called at all, so a
                                // caller waiting only on onTask gets no signal for an absent
                                // class.
                                if(dataSnapshot.getValue() != null) {
                                    // retrieve this stc class
                                    DataSnapshot createDateSnapshot = dataSnapshot.child("createdate");
                                    DataSnapshot descriptSnapshot = dataSnapshot.child("descript");
                                    DataSnapshot isAvailableSnapshot = dataSnapshot.child("isavailable");
                                    DataSnapshot schoolCodeSnapshot = dataSnapshot.child("schoolcode");
                                    DataSnapshot titleSnapshot = dataSnapshot.child("title");
                                    DataSnapshot connectionsSnapshot = dataSnapshot.child("connections");
                                    DataSnapshot simpleCodeSnapshot = dataSnapshot.child("simplecode");

                                    //extract createdate
                                    String createdate = createDateSnapshot.getValue().toString();

                                    //extract description
                                    String description = descriptSnapshot.getValue().toString();

                                    //extract IsAvailable
                                    Boolean isAvailable = Boolean.valueOf(isAvailableSnapshot.getValue().toString());

                                    //extract School Code
                                    String schoolCode = schoolCodeSnapshot.getValue().toString();

                                    //extract title
                                    String title = titleSnapshot.getValue().toString();


                                    try {
                                        StcClass stcClass = new StcClass();

                                        stcClass.setClassId(null);
                                        stcClass.setCode(classCode);
                                        stcClass.setUserId(userId);

                                        //extract title
                                        stcClass.setTitle(title);

                                        //extract IsPublic
                                        stcClass.setIsPublic(Boolean.valueOf(isPublic));

                                        //extract IsAvailable
                                        stcClass.setIsAvailable(isAvailable);

                                        //extract School Code
                                        stcClass.setSchoolCode(schoolCode);

                                        //extract description
                                        stcClass.setDescript(description);

                                        //extract createdate
                                        stcClass.setCreateDate(createdate);

                                        //extract simple code
                                        stcClass.setSimpleCode(simpleCodeSnapshot.getValue() != null ? simpleCodeSnapshot.getValue().toString() : "");

                                        //extract connections
                                        stcClass.setConnections(connectionsSnapshot.getValue() != null ? Integer.valueOf(connectionsSnapshot.getValue().toString()) : 0);

                                        //saveGlobal
                                        GlobalVariables.STC_CLASS = stcClass;

                                    } catch (Exception ex) {
                                        Log.e("EngolaLog", ex.getLocalizedMessage(), ex);
                                    }

                                    // run delegate callback
                                    try {
                                        // Placed after the try, so onTask also runs when parsing
                                        // failed; STC_CLASS is then null and callers must check
                                        // it.
                                        onTask.onTaskComplete();
                                    } catch (NullPointerException e) {
                                        e.printStackTrace();
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                }
                            }

                            // A cancelled read leaves STC_CLASS null and does not call onTask.
                            @Override
                            public void onCancelled(DatabaseError databaseError) {
                            }
                        }
                );
    }

}
