/*
 * Shows one stored message read-only. It is loaded from the local store using the current user's
 * id and the "messageCode" intent extra. The direction "IN" marks a received message. It decides
 * whose initial is drawn, what the "send to" line shows and whether the reply button appears.
 * Opening an unread received message marks it read: the global unread counter and badges go down,
 * the message is saved locally and the read state is sent to Firebase. Deleting the message and
 * pressing back both open the messages list.
 */
package com.belsanex.engola.studycentre.teachers.message.ui;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.commonsware.cwac.richedit.RichEditText;
import com.belsanex.engola.R;
import com.belsanex.engola.common.bll.GlobalFunctions;
import com.belsanex.engola.common.bll.GlobalVariables;
import com.belsanex.engola.common.ui.MasterActivity;
import com.belsanex.engola.friends.dll.entities.FrdFriend;
import com.belsanex.engola.friends.dll.resource.local.FrdFriendResource;
import com.belsanex.engola.studycentre.teachers.message.dll.entities.StcMessage;
import com.belsanex.engola.studycentre.teachers.message.dll.resource.firebase.StcMessageFirebaseResource;
import com.belsanex.engola.studycentre.teachers.message.dll.resource.local.StcMessageResource;

import me.leolin.shortcutbadger.ShortcutBadger;

public class StcMessageReadActivity extends MasterActivity {
    private String mMessageCode;
    private StcMessage mMessage;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getLayoutInflater().inflate(R.layout.stc_message_read_view, frameLayout);

        Intent intent = getIntent();
        mMessageCode = intent.getStringExtra("messageCode");
        // An empty code or an unknown message stops setup before the toolbar or any field is
        // filled.
        if(mMessageCode.equals("")){
            return;
        }

        StcMessageResource resource = new StcMessageResource();
        mMessage = resource.
                getMessageByUidAndCode(GlobalVariables.APP_GLOBAL_CURRENT_USER.getUserId(),mMessageCode);
        if(mMessage == null){
            return;
        }

        String msgDirection = mMessage.getMsgDirection();
        FrameLayout nameInitiale = (FrameLayout) findViewById(R.id.initiale);

        // For received messages the initial comes from the friend found by owner id, sender email
        // and sender name; for other messages it is the current user's.
        if(msgDirection.equals("IN")) {
            FrdFriendResource friendResource = new FrdFriendResource();
            FrdFriend friend =  friendResource.
                    getFriendByUserIdAndFriendEmailAndFriendName
                            (mMessage.getUserId(), mMessage.getSenderEmail(), mMessage.getSenderName());

            GlobalFunctions.setInitiale(this, friend, nameInitiale);
        }else{
            GlobalFunctions.setInitiale(this, GlobalVariables.APP_GLOBAL_CURRENT_USER, nameInitiale);
        }

        // The toolbar shows the sender's name for both directions.
        super.initToolbar(mMessage.getSenderName(), true);

        RichEditText msgText = (RichEditText) findViewById(R.id.rich_editor);
        msgText.setText(mMessage.getMessage());
        // Disabled so the stored body can be viewed but not edited.
        msgText.setEnabled(false);
        msgText.setVerticalScrollBarEnabled(true);

        RichEditText sendTo = (RichEditText) findViewById(R.id.send_to_txt);
        sendTo.setText(msgDirection.equals("IN") ? GlobalVariables.APP_GLOBAL_CURRENT_USER.getUsername() : getFriendsName());
        sendTo.setEnabled(false);

        TextView subjText = (TextView) findViewById(R.id.subject_txt);
        subjText.setText(mMessage.getTitle());

        TextView dtText = (TextView) findViewById(R.id.send_dt);
        dtText.setText(GlobalFunctions.getMessageCreateDateTime(mMessage.getCreateDate()));

        ImageView delBtn = (ImageView) findViewById(R.id.del_msg_button);
        delBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mMessage.delete();
                navigateToMessagesActivity();
            }
        });

        ImageView replyBtn = (ImageView) findViewById(R.id.reply_button);
        replyBtn.setVisibility(msgDirection.equals("IN") ? View.VISIBLE : View.GONE);
        // Only received messages can be replied to or marked read, and only unread ones run the
        // update. This keeps the counter from being decremented again when the same message is
        // reopened.
        if(msgDirection.equals("IN")) {
            replyBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    navigateToReplyActivity();
                }
            });
            if(!mMessage.getIsRead()) {
                updateMessageToRead(mMessage);
            }
        }
    }

    /**
     * Turns the pipe-separated recipient ids into friend names. Each id is looked up among the
     * current user's friends, and ids with no friend are skipped. For example, "7|9" with both
     * found gives "Ann; Bob; ", with the separator also after the last name.
     */
    private String getFriendsName(){
        StringBuilder sb = new StringBuilder();
        // split takes a regex, so "|" is escaped to match the literal pipe.
        String ids[] = mMessage.getToUserId().split("\\|");
        if(ids.length > 0){
            for(String id:ids) {
                FrdFriendResource friendResource = new FrdFriendResource();
                FrdFriend friend = friendResource.getFriendByUserIdFriendId(
                        GlobalVariables.APP_GLOBAL_CURRENT_USER.getUserId(),
                        id);
                if(friend != null) {
                    sb.append(friend.getFriendName() + "; ");
                }
            }
        }
        return sb.toString();
    }

    private void navigateToReplyActivity(){
        Intent intent = new Intent(this, StcMessageReplyActivity.class);
        intent.setFlags(intent.getFlags() | Intent.FLAG_ACTIVITY_NO_HISTORY);
        // Passes the same code on so the reply screen can load this message.
        intent.putExtra("messageCode", mMessageCode);
        startActivity(intent);
    }

    @Override
    public void onBackPressed() {
        navigateToMessagesActivity();
    }

    private void navigateToMessagesActivity(){
        Intent intent = new Intent(this, StcMessagesActivity.class);
        intent.setFlags(intent.getFlags() | Intent.FLAG_ACTIVITY_NO_HISTORY);
        startActivity(intent);
    }

    private void updateMessageToRead(StcMessage message){
        // The counter and badges are decremented before the save, so they change even if saving
        // then fails.
        setUnreadMessageCounter();
        message.setIsRead(true);
        message.setReadDate(GlobalFunctions.getCurrentDateTime());
        // Any exception from the local save or the Firebase update is only logged; if the save
        // throws, Firebase is not updated.
        try {
            message.save();

            StcMessageFirebaseResource fr = new StcMessageFirebaseResource();
            fr.updateStcMessageToRead(message);
        }catch(Exception ex){
            Log.e("updateMessageToRead", "excepton", ex);
        }
    }

    private void setUnreadMessageCounter(){
        // The shared counter drops by one, and then both the in-app badge and the launcher
        // shortcut badge show the new value.
        GlobalVariables.APP_NOTIFICATION_COUNTER -= 1;
        super.setMessageBadge();
        ShortcutBadger.applyCount(this, GlobalVariables.APP_NOTIFICATION_COUNTER);
    }
}
