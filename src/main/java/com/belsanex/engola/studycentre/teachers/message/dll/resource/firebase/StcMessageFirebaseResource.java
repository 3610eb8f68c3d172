/*
 * Mirrors teacher messages between Firebase Realtime Database and the local store. Sending writes
 * each message twice, under the sender's OUT branch and the recipient's IN branch, keyed by its
 * code, and also drops a marker for the recipient in the new-message node. listenNewMessage
 * watches the current user's markers, removes each one and calls getInboxMessageByCode, which
 * fetches that inbox entry, saves it locally and broadcasts its type. getAllStcMessage instead
 * rebuilds the current user's whole local copy from the remote subtree. A caller passing an
 * OnTaskExecute gets onTaskAdd at construction and onTaskComplete from the read listeners.
 */
package com.belsanex.engola.studycentre.teachers.message.dll.resource.firebase;

import android.app.Activity;
import android.content.Intent;
import android.util.Log;

import com.belsanex.engola.R;
import com.belsanex.engola.common.BelsaNexApplication;
import com.belsanex.engola.common.bll.GlobalFunctions;
import com.belsanex.engola.common.bll.GlobalVariables;
import com.belsanex.engola.common.dll.Dao;
import com.belsanex.engola.common.dll.FirebaseResource;
import com.belsanex.engola.common.dll.FirebaseResourceBase;
import com.belsanex.engola.common.utils.DialogHelper;
import com.belsanex.engola.studycentre.teachers.message.bll.EnumMessageType;
import com.belsanex.engola.studycentre.teachers.message.dll.entities.StcMessage;
import com.belsanex.engola.studycentre.teachers.message.dll.entities.StcMessageNew;
import com.belsanex.engola.studycentre.teachers.message.dll.resource.local.StcMessageResource;
import com.google.firebase.database.ChildEventListener;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.ValueEventListener;

import java.util.HashMap;
import java.util.Map;

public class StcMessageFirebaseResource extends FirebaseResourceBase {
    public StcMessageFirebaseResource() {
    }

    /**
     * Registers a pending task with the caller at construction; the matching onTaskComplete is
     * sent from the listeners of getAllStcMessage or getInboxMessageByCode.
     */
    public StcMessageFirebaseResource(OnTaskExecute callback) {
        this.callback = callback;
        callback.onTaskAdd();
    }

    /**
     * Writes the sender's copy at table/userId/OUT/code. setValue replaces the whole node there,
     * so every field is sent each time; touserid keeps the recipient.
     */
    public void saveStcOutMessage(StcMessage message) {
        Map<String, Object> map = new HashMap<>();
        map.put("createdate", message.getCreateDate());
        map.put("ispublic", message.getIsPublic());
        map.put("isread", message.getIsRead());
        map.put("message", message.getMessage());
        map.put("parentmessagecode", message.getParentMessageCode());
        map.put("readdate", message.getReadDate());
        map.put("senderemail", message.getSenderEmail());
        map.put("sendername", message.getSenderName());
        map.put("title", message.getTitle());
        map.put("togroupcode", message.getToGroupCode());
        map.put("type", message.getType());
        map.put("touserid", message.getToUserId());
        getFirebaseDatabase()
                .child(Dao.getTableName(StcMessage.class))
                .child(message.getUserId())
                .child("OUT")
                .child(message.getCode())
                .setValue(map);
    }

    /**
     * Writes the recipient's copy at table/toUserId/IN/code, then sets an empty data value under
     * the recipient's new-message node for the same code, which the recipient's listenNewMessage
     * picks up.
     */
    public void saveStcInMessage(StcMessage message) {
        Map<String, Object> map = new HashMap<>();
        map.put("createdate", message.getCreateDate());
        map.put("ispublic", message.getIsPublic());
        map.put("isread", message.getIsRead());
        map.put("message", message.getMessage());
        map.put("parentmessagecode", message.getParentMessageCode());
        map.put("readdate", message.getReadDate());
        map.put("senderemail", message.getSenderEmail());
        map.put("sendername", message.getSenderName());
        map.put("title", message.getTitle());
        map.put("togroupcode", message.getToGroupCode());
        map.put("type", message.getType());
        // Here touserid holds the sender's userId, so in either branch touserid names the other
        // party of the conversation.
        map.put("touserid", message.getUserId());
        getFirebaseDatabase()
                .child(Dao.getTableName(StcMessage.class))
                .child(message.getToUserId())
                .child("IN")
                .child(message.getCode())
                .setValue(map);

        /*
         * To send to user that there is a new message
         */

        new FirebaseResource()
                .getReference(StcMessageNew.class).child(message.getToUserId())
                .child(message.getCode()).child("data").setValue("");
    }

    /**
     * Rewrites the owner's whole node at userId/msgDirection/code from the entity's current fields
     * and then clears the new-message marker, so isRead and readDate must already be set on the
     * entity.
     */
    public void updateStcMessageToRead(StcMessage message) {
        Map<String, Object> map = new HashMap<>();
        map.put("createdate", message.getCreateDate());
        map.put("ispublic", message.getIsPublic());
        map.put("isread", message.getIsRead());
        map.put("message", message.getMessage());
        map.put("parentmessagecode", message.getParentMessageCode());
        map.put("readdate", message.getReadDate());
        map.put("senderemail", message.getSenderEmail());
        map.put("sendername", message.getSenderName());
        map.put("title", message.getTitle());
        map.put("togroupcode", message.getToGroupCode());
        map.put("type", message.getType());
        map.put("touserid", message.getToUserId());
        getFirebaseDatabase()
                .child(Dao.getTableName(StcMessage.class))
                .child(message.getUserId())
                .child(message.getMsgDirection())
                .child(message.getCode())
                .setValue(map);

        // The marker path uses getUserId(), the owner; for an inbox message that is the recipient
        // under whom saveStcInMessage placed the marker.
        deleteStcNewMessage(message);
    }

    /**
     * Removes only the owner's copy in its direction branch; the other party's copy and any
     * new-message marker remain.
     */
    public void deleteStcMessage(StcMessage message) {
        getFirebaseDatabase()
                .child(Dao.getTableName(StcMessage.class))
                .child(message.getUserId())
                .child(message.getMsgDirection())
                .child(message.getCode())
                .removeValue();
    }

    /**
     * Removing a path that does not exist has no effect in Firebase, so calling this for a message
     * with no marker is harmless.
     */
    public void deleteStcNewMessage(StcMessage message) {
        getFirebaseDatabase()
                .child(Dao.getTableName(StcMessageNew.class))
                .child(message.getUserId())
                .child(message.getCode())
                .removeValue();
    }

    /**
     * Loads all messages of the current user into the local store
     */
    public void getAllStcMessage() {
        // The subtree read once here is shaped direction, then code, then the message fields,
        // matching what the save methods write.
        getFirebaseInstance()
                .getReference(Dao.getTableName(StcMessage.class))
                .child(GlobalVariables.APP_GLOBAL_CURRENT_USER.getUserId())
                .addListenerForSingleValueEvent(new ValueEventListener() {
                    @Override
                    public void onDataChange(DataSnapshot dataSnapshot) {
                        StcMessageResource stc = new StcMessageResource();
                        // Called with the user id (the snapshot key) before any message is
                        // re-saved, so the loop below rebuilds this user's rows from the remote
                        // data.
                        stc.deleteAll(dataSnapshot.getKey());
                        for (DataSnapshot directionSnapshot : dataSnapshot.getChildren()) {
                            String direction = directionSnapshot.getKey();
                            for (DataSnapshot messageSnapshot : directionSnapshot.getChildren()) {
                                String code = messageSnapshot.getKey();
                                DataSnapshot createDateSnapshot = messageSnapshot.child("createdate");
                                DataSnapshot isPublicSnapshot = messageSnapshot.child("ispublic");
                                DataSnapshot isReadSnapshot = messageSnapshot.child("isread");
                                DataSnapshot messageSnapshotValue = messageSnapshot.child("message");
                                DataSnapshot parentMessageCodeSnapshot = messageSnapshot.child("parentmessagecode");
                                DataSnapshot readDateSnapshot = messageSnapshot.child("readdate");
                                DataSnapshot senderEmailSnapshot = messageSnapshot.child("senderemail");
                                DataSnapshot senderNameSnapshot = messageSnapshot.child("sendername");
                                DataSnapshot titleSnapshot = messageSnapshot.child("title");
                                DataSnapshot toGroupCodeSnapshot = messageSnapshot.child("togroupcode");
                                DataSnapshot toUserIdSnapshot = messageSnapshot.child("touserid");
                                DataSnapshot typeSnapshot = messageSnapshot.child("type");
                                // Example: type NewLesson with title "Algebra|x" yields "Algebra";
                                // other types keep the raw title.
                                String title = StcMessageFirebaseResource.cleanSubject(getValue(typeSnapshot), getValue(titleSnapshot));

                                // Each message is saved inside its own try, so one bad entry is
                                // logged and skipped without stopping the rest.
                                try {
                                    StcMessage msg = new StcMessage();
                                    // A null id lets the local store assign a fresh auto-increment
                                    // key for the reinserted row.
                                    msg.setMessageId(null);
                                    msg.setCode(code);
                                    msg.setUserId(dataSnapshot.getKey());
                                    msg.setToUserId(getValue(toUserIdSnapshot));
                                    msg.setToGroupCode(getValue(toGroupCodeSnapshot));
                                    msg.setParentMessageCode(getValue(parentMessageCodeSnapshot));
                                    // Boolean.parseBoolean gives false for anything but a
                                    // case-insensitive "true", including null.
                                    msg.setIsPublic(Boolean.parseBoolean(getValue(isPublicSnapshot)));
                                    msg.setIsRead(Boolean.parseBoolean(getValue(isReadSnapshot)));
                                    msg.setReadDate(getValue(readDateSnapshot));
                                    // Direction comes from the branch key (IN or OUT), not from a
                                    // field inside the message.
                                    msg.setMsgDirection(direction);
                                    msg.setType(getValue(typeSnapshot));
                                    msg.setTitle(title);
                                    msg.setMessage(getValue(messageSnapshotValue));
                                    msg.setSenderName(getValue(senderNameSnapshot));
                                    msg.setSenderEmail(getValue(senderEmailSnapshot));
                                    msg.setCreateDate(getValue(createDateSnapshot));
                                    msg.saveLocalOnly();
                                } catch (Exception ex) {
                                    Log.e("EngolaLog", "Ex: getAllStcMessage", ex);
                                }
                            }
                        }
                        // Both success and cancel complete the task, so a caller counting tasks is
                        // released either way.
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
     * Fetches one inbox entry by code for the current user, saves it locally and broadcasts an
     * Intent whose action is the message type.
     */
    public void getInboxMessageByCode(final String code) {
        getFirebaseInstance()
                .getReference(Dao.getTableName(StcMessage.class))
                .child(GlobalVariables.APP_GLOBAL_CURRENT_USER.getUserId())
                .child("IN")
                .child(code)
                .addListenerForSingleValueEvent(new ValueEventListener() {
                    @Override
                    public void onDataChange(DataSnapshot dataSnapshot) {
                        String key = dataSnapshot.getKey();
                        DataSnapshot createDateSnapshot = dataSnapshot.child("createdate");
                        DataSnapshot isPublicSnapshot = dataSnapshot.child("ispublic");
                        DataSnapshot isReadSnapshot = dataSnapshot.child("isread");
                        DataSnapshot messageSnapshotValue = dataSnapshot.child("message");
                        DataSnapshot parentMessageCodeSnapshot = dataSnapshot.child("parentmessagecode");
                        DataSnapshot readDateSnapshot = dataSnapshot.child("readdate");
                        DataSnapshot senderEmailSnapshot = dataSnapshot.child("senderemail");
                        DataSnapshot senderNameSnapshot = dataSnapshot.child("sendername");
                        DataSnapshot titleSnapshot = dataSnapshot.child("title");
                        DataSnapshot toGroupCodeSnapshot = dataSnapshot.child("togroupcode");
                        DataSnapshot toUserIdSnapshot = dataSnapshot.child("touserid");
                        DataSnapshot typeSnapshot = dataSnapshot.child("type");
                        // String.valueOf turns an absent value into the text "null", so missing
                        // fields are stored as "null" and cleanSubject never receives a null title
                        // here.
                        String type = String.valueOf(typeSnapshot.getValue());
                        String title = StcMessageFirebaseResource.cleanSubject(type, String.valueOf(titleSnapshot.getValue()));

                        try {
                            StcMessage msg = new StcMessage();
                            // Looks up an existing local row with the same code so the saved
                            // entity carries that row's messageId when one exists, or null
                            // otherwise.
                            StcMessage stored = new StcMessageResource().getMessageByUidAndCode(GlobalVariables.APP_GLOBAL_CURRENT_USER.getUserId(), key);
                            msg.setMessageId(stored == null ? null : stored.getMessageId());
                            msg.setCode(key);
                            msg.setUserId(GlobalVariables.APP_GLOBAL_CURRENT_USER.getUserId());
                            msg.setToUserId(String.valueOf(toUserIdSnapshot.getValue()));
                            msg.setToGroupCode(String.valueOf(toGroupCodeSnapshot.getValue()));
                            msg.setParentMessageCode(String.valueOf(parentMessageCodeSnapshot.getValue()));
                            // This field calls toString directly, so a missing ispublic throws;
                            // the catch logs it, the save and broadcast are skipped, and the
                            // callback still completes.
                            msg.setIsPublic(Boolean.parseBoolean(isPublicSnapshot.getValue().toString()));
                            msg.setIsRead(Boolean.parseBoolean(String.valueOf(isReadSnapshot.getValue())));
                            msg.setReadDate(String.valueOf(readDateSnapshot.getValue()));
                            msg.setMsgDirection("IN");
                            msg.setType(String.valueOf(typeSnapshot.getValue()));
                            msg.setTitle(title);
                            msg.setMessage(String.valueOf(messageSnapshotValue.getValue()));
                            // Only sendername falls back to an empty string when absent; the other
                            // fields keep the "null" text.
                            msg.setSenderName(senderNameSnapshot.getValue() != null ? String.valueOf(senderNameSnapshot.getValue()) : "");
                            msg.setSenderEmail(String.valueOf(senderEmailSnapshot.getValue()));
                            msg.setCreateDate(String.valueOf(createDateSnapshot.getValue()));
                            msg.saveLocalOnly();

                            // The action is the message type, and setPackage limits delivery to
                            // receivers inside this app.
                            Intent intent = new Intent(type);
                            intent.setPackage(BelsaNexApplication.mContext.getPackageName());
                            intent.putExtra("message_code", String.valueOf(titleSnapshot.getValue()));
                            BelsaNexApplication.mContext.sendBroadcast(intent);
                        } catch (Exception ex) {
                            Log.e("EngolaLog", ex.getLocalizedMessage(), ex);
                        }
                        if (callback != null) {
                            callback.onTaskComplete();
                        }
                    }

                    @Override
                    public void onCancelled(DatabaseError databaseError) {
                    }
                });

    }

    /**
     * To listen for new messages
     */

    public void listenNewMessage() {
        // The current user's new-message markers, written by saveStcInMessage on the sender's
        // side.
        final DatabaseReference ref = getReference(StcMessageNew.class)
                .child(GlobalVariables.APP_GLOBAL_CURRENT_USER.getUserId());
        // Firebase calls onChildAdded once for each marker already present when the listener
        // attaches, then once for each new one.
        ref.addChildEventListener(new ChildEventListener() {
            @Override
            public void onChildAdded(DataSnapshot dataSnapshot, String previousChildName) {
                try {
                    // The counter grows for every marker, even when the activity is finishing and
                    // the message is not fetched.
                    GlobalVariables.APP_NOTIFICATION_COUNTER = GlobalVariables.APP_NOTIFICATION_COUNTER + 1;
                    //To show in application
                    if (!((Activity) GlobalVariables.APP_CONTEXT).isFinishing()) {
                        // The toast appears only when no sweet dialog exists or the existing one
                        // is hidden.
                        if (DialogHelper.getSweetDialog() == null || (DialogHelper.getSweetDialog() != null && !DialogHelper.getSweetDialog().isShowing())) {
                            DialogHelper.showToast(GlobalVariables.APP_CONTEXT, GlobalVariables.APP_CONTEXT.getResources().getString(R.string.new_message_msg));
                        }
                        // Deleting the marker keeps it from being delivered again on a later
                        // attach; the marker key is the message code used for the fetch below.
                        ref.child(dataSnapshot.getKey()).removeValue();
                        // A new instance without a callback, so this fetch reports no task
                        // progress to anyone.
                        new StcMessageFirebaseResource().getInboxMessageByCode(dataSnapshot.getKey());
                    }
                    // Runs for every marker, whether or not the activity is finishing.
                    GlobalFunctions.sendNotification();
                } catch (NullPointerException ex) {
                    ex.printStackTrace();
                }
            }

            @Override
            public void onChildChanged(DataSnapshot dataSnapshot, String s) {
            }

            @Override
            public void onChildRemoved(DataSnapshot dataSnapshot) {
            }

            @Override
            public void onChildMoved(DataSnapshot dataSnapshot, String s) {
            }

            @Override
            public void onCancelled(DatabaseError databaseError) {
            }
        });
    }

    /**
     * Keeps the part of the title before the first "|" for ClassInvitation, NewLesson and
     * CloseLesson and returns the title unchanged for other types. Example: "Math 2|ABC" with type
     * NewLesson gives "Math 2"; a title without "|" comes back whole because split yields one
     * element. title must be non-null, since split runs before the type check.
     */
    public static String cleanSubject(String type, String title) {
        String[] names = title.split("\\|");
        if (EnumMessageType.ClassInvitation.toString().equals(type)) {
            title = names[0];

        } else if (EnumMessageType.NewLesson.toString().equals(type)) {
            title = names[0];

        } else if (EnumMessageType.CloseLesson.toString().equals(type)) {
            title = names[0];
        }
        return title;
    }
}
