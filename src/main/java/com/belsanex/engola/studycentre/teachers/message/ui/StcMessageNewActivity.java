/*
 * Lets the user write a personal message: a subject, a rich-text body, and recipients picked from
 * a searchable list of friends. A "send to" text field and the friends list adapter are kept in
 * step. Typing semicolon-separated names selects the matching friends in the adapter, and when the
 * field loses focus it is rewritten from the adapter's text. Each search query rebuilds the
 * adapter from the local friend store and applies the current "send to" text again. The
 * add-friends button switches between the subject panel and the friends panel. Sending checks the
 * subject and body, passes the recipients' ids to MessageHelper and opens the messages list.
 */
package com.belsanex.engola.studycentre.teachers.message.ui;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.SearchView;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Toast;

import com.commonsware.cwac.richedit.RichEditText;
import com.belsanex.engola.R;
import com.belsanex.engola.common.bll.GlobalVariables;
import com.belsanex.engola.common.ui.MasterActivity;
import com.belsanex.engola.common.utils.MessageHelper;
import com.belsanex.engola.common.utils.SearchClickListener;
import com.belsanex.engola.friends.dll.entities.FrdFriend;
import com.belsanex.engola.friends.dll.resource.local.FrdFriendResource;
import com.belsanex.engola.studycentre.teachers.message.bll.EnumMessageType;
import com.belsanex.engola.studycentre.teachers.message.bll.EnumNewMessageViewType;
import com.belsanex.engola.studycentre.teachers.message.bll.StcMessageFriendsListAdapter;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class StcMessageNewActivity extends MasterActivity {

    /**
     * Records which panel swapView last showed; swapView reads it to decide which panel to show
     * next.
     */
    private EnumNewMessageViewType mViewType;
    private LinearLayout mSubjectPanel, mFriendsPanel;
    private EditText mSubject, mSendTo;
    private SearchView mSearchTextBox;
    private RichEditText mRichEditor;
    private ListView mFriendsList;
    private ImageView mAddFriendsBtn;
    private StcMessageFriendsListAdapter mAdapter;

    /**
     * Gives code outside the activity access to the recipients field.
     */
    public EditText getMSendTo() {
        return mSendTo;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The screen content is inflated into the base activity's frameLayout, so this must run
        // before any findViewById call below.
        getLayoutInflater().inflate(R.layout.stc_message_new, frameLayout);

        super.initToolbar(getString(R.string.stc_message_new_activity_title), true);

        // 1st time open message view
        mViewType = EnumNewMessageViewType.MESSAGE_VIEW;

        mSubjectPanel = (LinearLayout) findViewById(R.id.subjectPanel);
        mSubject = (EditText) findViewById(R.id.subjectText);
        mFriendsPanel = (LinearLayout) findViewById(R.id.friendsPanel);
        mFriendsList = (ListView) findViewById(R.id.friendsListView);
        mSendTo = (EditText) findViewById(R.id.send_to);

        ImageView cancelBtn = (ImageView) findViewById(R.id.cancel_button);
        cancelBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        ImageView sendBtn = (ImageView) findViewById(R.id.send_button);
        sendBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                saveMessages();
            }
        });

        mRichEditor = (RichEditText) findViewById(R.id.rich_editor);
        mRichEditor.setHint("Enter your message here...");
        mRichEditor.setPadding(20, 0, 20, 0);

        mAddFriendsBtn = (ImageView) findViewById(R.id.add_friends_btn);
        // Starts activated while the message view is shown; swapView flips this flag each time it
        // flips mViewType, so the two stay paired.
        mAddFriendsBtn.setActivated(true);
        mAddFriendsBtn.setOnClickListener(new View.OnClickListener(
        ) {
            @Override
            public void onClick(View view) {
                swapView();
            }
        });

        mSearchTextBox = (SearchView) findViewById(R.id.friends_search_text);
        mSearchTextBox.setOnQueryTextListener(searchTextWatcher);

        new SearchClickListener(mSearchTextBox);
        // Builds the first adapter before the "send to" listeners are attached, because
        // setAddressee and the focus listener both use mAdapter.
        Searching();

        mSendTo.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Every edit parses the whole field again, so the selection always matches the
                // full current text, not just the last change.
                setAddressee();
            }
        });

        mSendTo.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                // On losing focus the typed text is replaced by the adapter's text for the
                // selection; that setText fires afterTextChanged, which runs setAddressee again on
                // the new text.
                if (!hasFocus) {
                    mSendTo.setText(mAdapter.toString());
                }
            }
        });
    }

    /**
     * Rebuilds the adapter's selection from the "send to" text. The text is split on ";" and each
     * piece is looked up with getFriend; pieces with no match are dropped and repeats are skipped.
     * For example, "Ann;Bob;Ann" selects [Ann, Bob] when both names resolve. Pieces are not
     * trimmed, so in "Ann; Bob" the lookup receives " Bob" with its leading space.
     */
    private void setAddressee() {
        List<FrdFriend> friendsList = new ArrayList<>();

        List<String> things = Arrays.asList(mSendTo.getText().toString().split(";"));
        if (!things.isEmpty()) {
            for (String thing : things) {
                FrdFriend friend = mAdapter.getFriend(thing);
                if (friend != null && !friendsList.contains(friend)) {
                    friendsList.add(friend);
                }
            }
        }

        // The cast holds because friendsList was created as an ArrayList.
        mAdapter.setSelectedFriends((ArrayList<FrdFriend>) friendsList);
        mAdapter.notifyDataSetChanged();
    }

    private void saveMessages() {
        // Checks the subject first and then the body, so at most one toast is shown per tap and
        // nothing is sent until both are non-empty.
        if (mSubject.getText().toString().equals("")) {
            Toast.makeText(this, "You forgot to write subject!", Toast.LENGTH_LONG).show();
        } else if (mRichEditor.getText() == null || mRichEditor.getText().toString().equals("")) {
            Toast.makeText(this, "You forgot to write message!", Toast.LENGTH_LONG).show();
        } else {

            // Recipients are sent as the adapter's concatenated user-id string for the current
            // selection.
            MessageHelper.sendMessage(mAdapter.getUserIdsConcatenatedString(),
                    mSubject.getText().toString(),
                    mRichEditor.getText().toString(),
                    EnumMessageType.Personal.toString());

            navigateToMessages();
        }
    }

    private void navigateToMessages() {
        Intent intent = new Intent(this, StcMessagesActivity.class);
        // NO_HISTORY keeps the messages activity out of the back stack once the user leaves it.
        intent.setFlags(intent.getFlags() | Intent.FLAG_ACTIVITY_NO_HISTORY);
        startActivity(intent);
    }

    private void swapView() {
        mAddFriendsBtn.setActivated(!mAddFriendsBtn.isActivated());

        mViewType =
                mViewType == EnumNewMessageViewType.MESSAGE_VIEW ? EnumNewMessageViewType.FRIENDS_VIEW :
                        EnumNewMessageViewType.MESSAGE_VIEW;

        if (mViewType == EnumNewMessageViewType.MESSAGE_VIEW) {
            mSubjectPanel.setVisibility(View.VISIBLE);
            mFriendsPanel.setVisibility(View.GONE);
        } else {
            mSubjectPanel.setVisibility(View.GONE);
            mFriendsPanel.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onBackPressed() {
        Intent intent = new Intent(this, StcMessagesActivity.class);
        intent.setFlags(intent.getFlags() | Intent.FLAG_ACTIVITY_NO_HISTORY);
        startActivity(intent);
    }

    @Override
    public void Searching() {
        FrdFriendResource friends = new FrdFriendResource();
        ArrayList<FrdFriend> list = friends.getAllFriendsBySearchText(mSearchTextBox.getQuery().toString(), GlobalVariables.APP_GLOBAL_CURRENT_USER.getUserId());

        mAdapter = new StcMessageFriendsListAdapter(this, list);
        mFriendsList.setAdapter(mAdapter);
        setAddressee();
    }

    /**
     * Both typing and submitting run the search again; returning true marks the event as handled.
     */
    private SearchView.OnQueryTextListener searchTextWatcher = new SearchView.OnQueryTextListener() {

        @Override
        public boolean onQueryTextChange(String textSubmitted) {
            Searching();
            return true;
        }

        @Override
        public boolean onQueryTextSubmit(String textSubmitted) {
            Searching();
            return true;
        }
    };
}
