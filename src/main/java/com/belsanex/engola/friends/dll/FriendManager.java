/*
 * Keeps friendships between the current user and other users in step between Firebase, under a
 * node keyed first by the owner's id and then by the friend's id, and the local frd_friend table.
 * Each operation first looks up the local FrdFriend row for the pair through FrdFriendResource,
 * then writes one or both Firebase directions and then the local row. Inviting also posts a
 * NewUserRequest message to the other user. Approval runs only after an asynchronous user lookup
 * completes.
 */
package com.belsanex.engola.friends.dll;

import com.belsanex.engola.authentication.dll.entities.AppUser;
import com.belsanex.engola.authentication.dll.resource.firebase.AppUserFirebaseResource;
import com.belsanex.engola.common.bll.GlobalFunctions;
import com.belsanex.engola.common.bll.GlobalVariables;
import com.belsanex.engola.common.dll.FirebaseResource;
import com.belsanex.engola.common.dll.TaskHandler;
import com.belsanex.engola.common.utils.MessageHelper;
import com.belsanex.engola.friends.dll.entities.FrdFriend;
import com.belsanex.engola.friends.dll.resource.local.FrdFriendResource;
import com.belsanex.engola.studycentre.teachers.message.bll.EnumMessageType;
import com.belsanex.engola.studycentre.teachers.message.dll.entities.StcMessage;
import com.belsanex.engola.studycentre.teachers.message.dll.entities.StcMessageNew;
import com.belsanex.engola.studycentre.teachers.message.dll.resource.firebase.StcMessageFirebaseResource;
import com.google.firebase.database.DatabaseReference;

import java.util.HashMap;
import java.util.Map;

public class FriendManager {
    /**
     * Captured once per instance, so a manager built before the global user changes keeps the
     * earlier user.
     */
    AppUser currentUser = GlobalVariables.APP_GLOBAL_CURRENT_USER;
    private DatabaseReference mFBFriend = null;
    private DatabaseReference mFBMessageNew = null;
    private DatabaseReference mFBMessage = null;

    public FriendManager() {
        mFBFriend = new FirebaseResource().getReference(FrdFriend.class);
        mFBMessageNew = new FirebaseResource().getReference(StcMessageNew.class);
        mFBMessage = new FirebaseResource().getReference(StcMessageNew.class);

    }

    /**
     * Writes only the current user's side with isapproved false and then sends the invite message;
     * the other side is left for the invitee's approve call.
     */
    public void invite(final AppUser user) {
        final FrdFriend friend = new FrdFriendResource().loadByFriend(currentUser.getUserId(), user.getUserId());
        // A null friendId marks a row not yet stored locally, so only a new pair gets a fresh
        // creation date and an existing one keeps its own.
        if (friend.getFriendId() == null) {
            friend.setCreateDate(GlobalFunctions.getCurrentDateTime());
        }
        friend.setIsApproved(false);
        friend.setFriendName(user.getUsername());
        friend.setFriendEmail(user.getEmail());
        friend.setFriendImage(user.getImage());
        final Map dataMap = new HashMap();
        dataMap.put("createdate", GlobalFunctions.getCurrentDateTime());
        dataMap.put("approveddate", "");
        dataMap.put("isapproved", false);
        dataMap.put("friendname", user.getUsername());

        mFBFriend.child(currentUser.getUserId()).child(user.getUserId()).setValue(dataMap);
        // The message goes to the friendUserId held by the loaded row, not to user's id directly,
        // and any failure there is only printed so the Firebase write above stands.
        try {
            this.sendMessage(friend.getFriendUserId());
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    public void approve(final String friendUserid, final Boolean approved) {
        final String self = friendUserid;

        // The write happens inside the callback, so nothing is stored until the friend's user
        // record has been fetched.
        new AppUserFirebaseResource().getAppUserFromFirebaseByUid(friendUserid, new TaskHandler.OnTaskCompleteListener() {
            @Override
            public void onTaskComplete() {
                // approved by current user. we are saving now
                String approvedOn = GlobalFunctions.getCurrentDateTime();
                FrdFriend friend = new FrdFriendResource().loadByFriend(currentUser.getUserId(), self);

                final Map mainMap = new HashMap();
                mainMap.put("createdate", friend.getCreateDate());
                mainMap.put("approveddate", approvedOn);
                mainMap.put("isapproved", approved);
                // Name, email and image come from GlobalVariables.TEMP_USER at the time the
                // callback runs, not from a parameter.
                mainMap.put("friendname", GlobalVariables.TEMP_USER.getUsername());

                mFBFriend.child(currentUser.getUserId()).child(friendUserid).setValue(mainMap);

                // mark the reverse relationship with the approval state
                mFBFriend.child(friendUserid).child(currentUser.getUserId()).child("isapproved").setValue(approved);

                friend.setApprovedDate(approvedOn);
                friend.setIsApproved(approved);
                friend.setFriendName(GlobalVariables.TEMP_USER.getUsername());
                friend.setFriendEmail(GlobalVariables.TEMP_USER.getEmail());
                friend.setFriendImage(GlobalVariables.TEMP_USER.getImage());
                try {
                    // saveLocalOnly is used because both Firebase directions were already written
                    // above.
                    friend.saveLocalOnly();
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }
        });
    }

    public void delete(String friendUserId) {
        // Both directions are removed, so the pair disappears for both users whoever created it.
        mFBFriend.child(friendUserId).child(currentUser.getUserId()).removeValue(); // we don't know if he/she had created his/her own
        mFBFriend.child(currentUser.getUserId()).child(friendUserId).removeValue();
        FrdFriend friend = new FrdFriendResource().loadByFriend(currentUser.getUserId(), friendUserId);
        // NullPointerException is caught so a failed local delete doesn't undo the two Firebase
        // removals, which have already been issued.
        try {
            friend.delete();
        } catch (NullPointerException ex) {
            ex.printStackTrace();
        }

    }

    public void sendMessage(String toUserId) {
        String createDate = GlobalFunctions.getCurrentDateTime();
        // The code is the sender id, an underscore and the timestamp in ddMMyyyyHHmmss with any
        // colon, dash or space stripped, giving a shape such as u1_ followed by 14 digits. It keys
        // the message under the recipient and is unique per sender to the second.
        String code = GlobalVariables.APP_GLOBAL_CURRENT_USER.getUserId() + "_" + GlobalFunctions.getCurrentDateTimeByFormat("ddMMyyyyHHmmss")
                .replace(":", "")
                .replace("-", "")
                .replace(" ", "");

        StcMessage message = new StcMessage();
        message.setMessageId(null);
        message.setUserId(GlobalVariables.APP_GLOBAL_CURRENT_USER.getUserId());
        message.setToUserId(toUserId);
        message.setToGroupCode("");
        message.setParentMessageCode("");
        message.setIsPublic(true);
        message.setIsRead(false);
        message.setReadDate("");
        message.setMsgDirection("OUT");
        message.setType(EnumMessageType.NewUserRequest.toString());
        message.setTitle("Friend invite from " + currentUser.getUsername());
        message.setMessage(currentUser.getUsername() + " invited from Engola. Please accept or decline friend");
        message.setSenderName(GlobalVariables.APP_GLOBAL_CURRENT_USER.getUsername());
        message.setSenderEmail(GlobalVariables.APP_GLOBAL_CURRENT_USER.getEmail());
        message.setCreateDate(createDate);
        message.setCode(code);
        try {
            // Order inside the try matters: the new-message marker, the local save, the push
            // notification and the Firebase inbox copy follow in sequence. An exception at any
            // step skips every later one.
            mFBMessageNew.child(toUserId).child(code).child("data").setValue("");
            message.save();

            MessageHelper.sendMessage(toUserId, message.getTitle(), message.getMessage(), EnumMessageType.NewUserRequest.toString());
            new StcMessageFirebaseResource().saveStcInMessage(message);
        } catch (Exception ex) {
            ex.printStackTrace();
        }


    }

    // creates an approved friendship in both directions without sending an invite
    public void createFriendshipWithoutMessage(final AppUser user) {
        final FrdFriend friend = new FrdFriendResource().loadByFriend(currentUser.getUserId(), user.getUserId());
        if (friend.getFriendId() == null) {
            friend.setCreateDate(GlobalFunctions.getCurrentDateTime());
        }
        friend.setIsApproved(true);
        friend.setFriendName(user.getUsername());
        friend.setFriendEmail(user.getEmail());
        friend.setFriendImage(user.getImage());
        final Map dataMap = new HashMap();
        dataMap.put("createdate", GlobalFunctions.getCurrentDateTime());
        dataMap.put("approveddate", "");
        dataMap.put("isapproved", true);
        dataMap.put("friendname", user.getUsername());

        mFBFriend.child(currentUser.getUserId()).child(user.getUserId()).setValue(dataMap);

        // The reverse entry takes the creation date kept on the local row, while the current
        // user's entry above always takes the current time.
        final Map dataMapOther = new HashMap();
        dataMapOther.put("createdate", friend.getCreateDate());
        dataMapOther.put("approveddate", "");
        dataMapOther.put("isapproved", true);
        dataMapOther.put("friendname", currentUser.getUsername());
        mFBFriend.child(user.getUserId()).child(currentUser.getUserId()).setValue(dataMapOther);

        try {
            // A full save here, unlike the local-only save in approve.
            friend.save();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }
}
