/*
 * Lists friends so that the current user can invite them into a class or remove them from it. For
 * each row, getView checks whether a local class-user connection exists for the current user, the
 * friend and the class code, and activates the row's icon if it does. A tap on an inactive row
 * saves the local connection, writes a Firebase user-connection record, increments the class's
 * connection counter and sends a ClassInvitation message. A tap on an active row deletes both
 * records and decrements the counter. selectedFriends collects the friends toggled on through this
 * adapter, and toString joins their names.
 */
package com.belsanex.engola.studycentre.teachers.classes.bll;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.belsanex.engola.R;
import com.belsanex.engola.common.bll.GlobalFunctions;
import com.belsanex.engola.common.bll.GlobalVariables;
import com.belsanex.engola.common.utils.MessageHelper;
import com.belsanex.engola.friends.dll.entities.FrdFriend;
import com.belsanex.engola.studycentre.teachers.classes.dll.entities.StcClass;
import com.belsanex.engola.studycentre.teachers.classes.dll.entities.StcClassUserConnection;
import com.belsanex.engola.studycentre.teachers.classes.dll.entities.StcClassUserConnectionUser;
import com.belsanex.engola.studycentre.teachers.classes.dll.resource.firebase.StcClassUserConnectionUserFirebaseResource;
import com.belsanex.engola.studycentre.teachers.classes.dll.resource.local.StcClassUserConnectionResource;
import com.belsanex.engola.studycentre.teachers.message.bll.EnumMessageType;

import java.util.ArrayList;
import java.util.List;

public class StcClassFriendsListAdapter extends ArrayAdapter<FrdFriend> {

    private final Context context;
    /**
     * The same list is handed to the ArrayAdapter superclass, so getView reads rows directly from
     * it.
     */
    public final List<FrdFriend> arrayList;
    /**
     * Starts empty and changes only through taps in this adapter, so friends who were already
     * connected when the list opened are not in it, although their icons show as active.
     */
    private ArrayList<FrdFriend> selectedFriends;
    private StcClass stcClass;

    public ArrayList<FrdFriend> getSelectedFriends() {
        return selectedFriends;
    }

    public StcClassFriendsListAdapter(Context context, List<FrdFriend> list, StcClass stcClass) {
        super(context, R.layout.stc_message_friend_list_item, list);
        this.context = context;
        this.arrayList = list;
        this.selectedFriends = new ArrayList<FrdFriend>();
        this.stcClass = stcClass;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        // Inflates only when no recycled row is offered; the rest of getView rebinds every view,
        // because a reused row still carries the previous friend's state.
        if (convertView == null) {
            LayoutInflater inflater = (LayoutInflater) context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = inflater.inflate(R.layout.stc_message_friend_list_item, parent, false);
        }

        final FrdFriend frdFriend = arrayList.get(position);

        FrameLayout initialeFrameLayout = (FrameLayout) convertView.findViewById(R.id.initiale);
        GlobalFunctions.setInitiale(context, frdFriend, initialeFrameLayout);

        TextView nametextView = (TextView) convertView.findViewById(R.id.friend_name);
        nametextView.setText(frdFriend.getFriendName());
        TextView emailTextView = (TextView) convertView.findViewById(R.id.friend_email);
        emailTextView.setText(frdFriend.getFriendEmail());
        final ImageView addBtn = (ImageView) convertView.findViewById(R.id.add_friend_to_send);
        // A local lookup runs on every bind. The activated flag, not the visibility, is the state
        // that the click handler branches on.
        addBtn.setActivated(
                new StcClassUserConnectionResource()
                        .getStcClassUserConnectionByUserIdAndFriendUidAndClassCode(
                                GlobalVariables.APP_GLOBAL_CURRENT_USER.getUserId(),
                                frdFriend.getFriendUserId(),
                                stcClass.getCode()
                        ) != null
        );
        // INVISIBLE rather than GONE keeps the icon's space, so rows line up whether or not the
        // friend is connected.
        addBtn.setVisibility(
                addBtn.isActivated()
                        ?
                        View.VISIBLE
                        :
                        View.INVISIBLE
        );

        // Replaced on each bind; it captures this row's friend and icon, so the helpers below act
        // on the right pair.
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (!addBtn.isActivated()) {
                    addBtn.setVisibility(View.VISIBLE);
                    sendFriendInvitationToMyClass();
                } else {
                    addBtn.setVisibility(View.INVISIBLE);
                    deleteClassUserConnection();
                }
                // Runs after either branch, and after the helper has already saved the class
                // itself; exceptions are only printed.
                try {
                    stcClass
                            .save();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            private void sendFriendInvitationToMyClass() {
                // One timestamp string, including a zone offset, is shared by the local and the
                // Firebase record.
                String currentDate = GlobalFunctions.getCurrentDateTimeByFormat("yyyy-MM-dd HH:mm:ss Z");

                StcClassUserConnection stcClassUserConnection = new StcClassUserConnection();

                stcClassUserConnection.setCucId(null);
                stcClassUserConnection
                        .setUserId(
                                GlobalVariables.APP_GLOBAL_CURRENT_USER.getUserId()
                        );
                stcClassUserConnection
                        .setClassCode(
                                stcClass.getCode()
                        );
                stcClassUserConnection
                        .setConnectedUserId(
                                frdFriend.getFriendUserId()
                        );
                // A new connection starts unapproved with an empty approved date.
                stcClassUserConnection
                        .setIsApproved(
                                false
                        );
                stcClassUserConnection
                        .setApprovedDate(
                                ""
                        );
                stcClassUserConnection
                        .setCreateDate(
                                currentDate
                        );

                try {
                    stcClassUserConnection
                            .save();
                    // The friend is added and the icon flipped only when the local save succeeds;
                    // the Firebase write, counter and message below run either way.
                    selectedFriends.add(frdFriend);
                    addBtn.setActivated(
                            !addBtn.isActivated()
                    );
                } catch (Exception e) {
                    Log.e("EngolaLog", "Cuc save exception", e);
                }

                //Firestore user connection
                StcClassUserConnectionUser stcClassUserConnectionUser = new StcClassUserConnectionUser();
                stcClassUserConnectionUser.setCucuId(null);
                // The Firebase record is keyed from the friend's side: its user is the friend and
                // its owner is the current user.
                stcClassUserConnectionUser.setUserId(frdFriend.getFriendUserId());
                stcClassUserConnectionUser.setOwnerUserId(GlobalVariables.APP_GLOBAL_CURRENT_USER.getUserId());
                stcClassUserConnectionUser.setClassCode(stcClass.getCode());
                stcClassUserConnectionUser.setCreateDate(currentDate);
                try {
                    new StcClassUserConnectionUserFirebaseResource()
                            .saveStcClassUserConnectionUser(stcClassUserConnectionUser);
                } catch (Exception e) {
                    Log.e("EngolaLog", e.getLocalizedMessage(), e);
                }

                // Firebase close

                StringBuffer stringBufferConfig = new StringBuffer()
                        .append("|"+stcClassUserConnectionUser.getOwnerUserId())
                        .append("|"+stcClass.getCode())
                        .append("|"+(stcClass.getIsPublic()?EnumClassType.PUBLIC:EnumClassType.PRIVATE).toString());

                // The counter goes up even if the local save failed. The pipe-joined suffix built
                // above is appended to the message title; for example, owner "u1" with a public
                // class "C7" gives "|u1|C7|PUBLIC".
                stcClass.setConnections(stcClass.getConnections() + 1);
                try {
                    stcClass.save();
                } catch (Exception e) {
                    e.printStackTrace();
                }

                //Notification
                MessageHelper.sendMessage(
                        frdFriend.getFriendUserId(),
                        "Invitation into a class"+stringBufferConfig.toString(),
                        "Hi. Please, connect to my class "+stcClass.getTitle()+"!",
                        EnumMessageType.ClassInvitation.toString()
                );
                //Notification send ended
            }

            // If the lookup returns null, delete() throws a NullPointerException, which the
            // catch logs, and the remaining steps still run. The counter is decremented but never
            // below zero.
            private void deleteClassUserConnection() {
                StcClassUserConnection stcClassUserConnection
                        = new StcClassUserConnectionResource()
                        .getStcClassUserConnectionByUserIdAndFriendUidAndClassCode(
                                GlobalVariables.APP_GLOBAL_CURRENT_USER.getUserId(),
                                frdFriend.getFriendUserId(),
                                stcClass.getCode()
                        );

                try {
                    stcClassUserConnection.delete();
                    // List.remove(Object) drops the first equal element. A friend who was
                    // connected before this adapter was created is not in the list, so nothing is
                    // removed.
                    selectedFriends.remove(frdFriend);
                    addBtn.setActivated(
                            !addBtn.isActivated()
                    );
                } catch (Exception e) {
                    Log.e("EngolaLog", "Cuc delete exception", e);
                }

                //Firestore user connection: it was written to Firebase only, so it is built here
                StcClassUserConnectionUser stcClassUserConnectionUser = new StcClassUserConnectionUser();
                stcClassUserConnectionUser.setUserId(frdFriend.getFriendUserId());
                stcClassUserConnectionUser.setOwnerUserId(GlobalVariables.APP_GLOBAL_CURRENT_USER.getUserId());
                stcClassUserConnectionUser.setClassCode(stcClass.getCode());
                try {
                    // This object has no id set; it carries only the friend, the owner and the
                    // class code.
                    stcClassUserConnectionUser.delete();
                } catch (Exception e) {
                    Log.e("EngolaLog", "Cuc delete exception", e);
                }
                // Firebase close

                stcClass.setConnections(stcClass.getConnections() >= 1 ? stcClass.getConnections() - 1 : 0);
                try {
                    // Persists the decremented counter, so the class's count stays in step with
                    // the deleted connection.
                    stcClass.save();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });

        return convertView;
    }

    /**
     * Joins the names of the friends selected in this session, each followed by "; ", so Ann then
     * Bo gives "Ann; Bo; ". With no selection it returns an empty string.
     */
    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();
        for (FrdFriend fr : selectedFriends) {
            sb.append(fr.getFriendName() + "; ");
        }
        return sb.toString();
    }
}
