/*
 * Opens an existing message, found by the "messageCode" extra of the launching Intent, and lets
 * the current user write a reply to its sender. onCreate loads the message from local storage and
 * then looks for a friend whose email and name match the sender. If the code is empty or either
 * lookup returns nothing, it shows a toast and stops. initReplyMessage then fills the recipient
 * field and prefills the editor with a quoted header and the original text. On send, one code and
 * timestamp are shared by an outgoing and an incoming copy, and the user is returned to the
 * message list.
 */
package com.belsanex.engola.studycentre.teachers.message.ui;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.Toast;

import com.commonsware.cwac.richedit.RichEditText;
import com.belsanex.engola.R;
import com.belsanex.engola.common.bll.GlobalFunctions;
import com.belsanex.engola.common.bll.GlobalVariables;
import com.belsanex.engola.common.ui.MasterActivity;
import com.belsanex.engola.friends.dll.entities.FrdFriend;
import com.belsanex.engola.friends.dll.resource.local.FrdFriendResource;
import com.belsanex.engola.studycentre.teachers.message.bll.EnumMessageType;
import com.belsanex.engola.studycentre.teachers.message.dll.entities.StcMessage;
import com.belsanex.engola.studycentre.teachers.message.dll.resource.firebase.StcMessageFirebaseResource;
import com.belsanex.engola.studycentre.teachers.message.dll.resource.local.StcMessageResource;

public class StcMessageReplyActivity extends MasterActivity {
    private RichEditText mRichEditor;
    private EditText mSendTo;
    private EditText mSubject;
    /**
     * The message being replied to and the friend matched to its sender; both are set in onCreate
     * and read by initReplyMessage and sendMessage.
     */
    private StcMessage mMessage;
    private FrdFriend mFriend;
    /**
     * Recipient user id, set in sendMessage just before the two save calls, which read it.
     */
    private String mFriendId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getLayoutInflater().inflate(R.layout.stc_message_reply, frameLayout);

        String messageCode = getIntent().getStringExtra("messageCode");
        if(messageCode.equals("")){
            Toast.makeText(this, "Message code is null", Toast.LENGTH_LONG).show();
            return;
        }

        StcMessageResource stcMessageResource = new StcMessageResource();
        mMessage = stcMessageResource.getMessageByUidAndCode(GlobalVariables.APP_GLOBAL_CURRENT_USER.getUserId(), messageCode);
        if(mMessage == null){
            Toast.makeText(this, "Message is null", Toast.LENGTH_LONG).show();
            return;
        }
        FrdFriendResource frdFriendResource = new FrdFriendResource();
        // The sender is matched among the current user's friends by both email and name; this
        // friend supplies the header name, email and recipient id used later.
        mFriend = frdFriendResource.getFriendByUserIdAndFriendEmailAndFriendName(GlobalVariables.APP_GLOBAL_CURRENT_USER.getUserId(), mMessage.getSenderEmail(), mMessage.getSenderName());
        if(mFriend == null){
            Toast.makeText(this, "Friend is null", Toast.LENGTH_LONG).show();
            return;
        }
        FrameLayout userProfileFrameLayout = findViewById(R.id.user_profile_img);
        GlobalFunctions.setInitiale(this, mFriend, userProfileFrameLayout);

        super.initToolbar("Re: " + mMessage.getTitle(), true, true);

        mSubject = findViewById(R.id.subjectText);
        mSubject.setText("Re: " + mMessage.getTitle());
        mSendTo = findViewById(R.id.send_to);
        ImageView cancelButton = findViewById(R.id.cancel_button);
        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        ImageView sendButton = findViewById(R.id.send_button);
        sendButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sendMessage();
            }
        });

        mRichEditor = findViewById(R.id.rich_editor);
        mRichEditor.setPadding(20,0,20,0);

        // Must run after mSendTo and mRichEditor are found above, since it writes into both.
        initReplyMessage();
    }

    private void initReplyMessage() {
        // The create date is split on spaces, and parts 0 and 1 are used as date and time, so it
        // needs at least one space. For "D T", a friend named N with email E gives the header "On
        // D, at T, N <E>".
        String[] dateAndTime = mMessage.getCreateDate().split(" ");
        String message = "\n\n-----------------------\n" + "On " + dateAndTime[0] + ", at ";
        // Without a friend name, the header keeps only the date, the time and the email if
        // present, and the recipient field shows the literal "NaN".
        if(!"".equals(mFriend.getFriendName())){
            message += dateAndTime[1] + ", "+ mFriend.getFriendName();
            if(!"".equals(mFriend.getFriendEmail())){
                message += " <" + mFriend.getFriendEmail() + ">";
            }
            mSendTo.setText(mFriend.getFriendName());
        }else{
            message +=  dateAndTime[1];
            if(!"".equals(mFriend.getFriendEmail())){
                message += " <" + mFriend.getFriendEmail() + ">";
            }
            mSendTo.setText("NaN");
        }
        message += "\n\n" + mMessage.getMessage();
        mRichEditor.setText(message);
    }


    private void sendMessage() {
        // Both the subject and the editor text must be non-empty; if either is empty, the same
        // toast is shown and nothing is saved.
        if (mSubject.getText().toString().equals("")) {
            Toast.makeText(this, "Hiba1", Toast.LENGTH_LONG).show();
            return;
        }
        if (mRichEditor.getText()==null || mRichEditor.getText().toString().equals("")) {
            Toast.makeText(this, "Hiba1", Toast.LENGTH_LONG).show();
            return;
        }
        String currentDateTime = GlobalFunctions.getCurrentDateTime();
        // The code is the current user's id, an underscore and the time as ddMMyyyyHHmmss digits,
        // with any colons, dashes or spaces stripped, e.g. user u1 gives "u1_" followed by 14
        // digits. Both copies share this code and the timestamp above.
        String code = GlobalVariables.APP_GLOBAL_CURRENT_USER.getUserId() + "_" + GlobalFunctions.getCurrentDateTimeByFormat("ddMMyyyyHHmmss").replace(":", "").replace("-", "").replace(" ","");

        // The reply is addressed by the matched friend's user id, that is the original sender,
        // whether or not the friend has a name.
        mFriendId = mFriend.getFriendUserId();

        // Each save catches and logs its own exceptions, so a failure in the outgoing copy stops
        // neither the incoming copy nor the navigation.
        saveOutMessage(code, currentDateTime);
        saveInMessage(code, currentDateTime);

        navigateToMessages();
    }

    /**
     * Builds the OUT copy from the current user to mFriendId: no group or parent code, public,
     * unread and of personal type. It is saved locally and then pushed to Firebase; if the local
     * save throws, the Firebase write is skipped and the error is only logged.
     */
    private void saveOutMessage(String code, String currentDateTime) {
        StcMessage message = new StcMessage();
        message.setMessageId(null);
        message.setCode(code);
        message.setUserId(GlobalVariables.APP_GLOBAL_CURRENT_USER.getUserId());
        message.setSenderName(GlobalVariables.APP_GLOBAL_CURRENT_USER.getUsername());
        message.setSenderEmail(GlobalVariables.APP_GLOBAL_CURRENT_USER.getEmail());

        message.setToUserId(mFriendId);
        message.setToGroupCode("");

        message.setParentMessageCode("");
        message.setIsPublic(true);
        message.setIsRead(false);
        message.setReadDate("");
        message.setMsgDirection("OUT");
        message.setType(EnumMessageType.Personal.toString());
        message.setTitle(mSubject.getText().toString());
        message.setMessage(mRichEditor.getText().toString());
        message.setCreateDate(currentDateTime);
        try {
            message.save();
            StcMessageFirebaseResource stcMessageFirebaseResource = new StcMessageFirebaseResource();
            stcMessageFirebaseResource.saveStcOutMessage(message);
        } catch (Exception e) {
            Log.e("EngolaLog", "Ex: saveOutMessage", e);
        }
    }

    /**
     * Same fields as the outgoing copy except the direction. This copy is only pushed to Firebase,
     * never saved locally, and failures are logged.
     */
    private void saveInMessage(String code, String currentDateTime) {
        StcMessage message = new StcMessage();
        message.setMessageId(null);
        message.setCode(code);
        message.setUserId(GlobalVariables.APP_GLOBAL_CURRENT_USER.getUserId());
        message.setSenderName(GlobalVariables.APP_GLOBAL_CURRENT_USER.getUsername());
        message.setSenderEmail(GlobalVariables.APP_GLOBAL_CURRENT_USER.getEmail());

        message.setToUserId(mFriendId);
        message.setToGroupCode("");

        message.setParentMessageCode("");
        message.setIsPublic(true);
        message.setIsRead(false);
        message.setReadDate("");
        message.setMsgDirection("IN");
        message.setType(EnumMessageType.Personal.toString());
        message.setTitle(mSubject.getText().toString());
        message.setMessage(mRichEditor.getText().toString());
        message.setCreateDate(currentDateTime);
        try {
            StcMessageFirebaseResource stcMessageFirebaseResource = new StcMessageFirebaseResource();
            stcMessageFirebaseResource.saveStcInMessage(message);
        } catch (Exception e) {
            Log.e("EngolaLog", "Ex: saveInMessage", e);
        }
    }

    private void navigateToMessages() {
        Intent intent = new Intent(this, StcMessagesActivity.class);
        // The message list is started with FLAG_ACTIVITY_NO_HISTORY, so it leaves the back stack
        // once the user moves on; this activity is not finished here.
        intent.setFlags(intent.getFlags() | Intent.FLAG_ACTIVITY_NO_HISTORY);
        startActivity(intent);
    }
}
