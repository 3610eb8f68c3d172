/*
 * Adapts a friend list for the new-message screen and tracks which friends are chosen as
 * recipients. Tapping a row toggles its add icon and adds the friend to, or removes them from,
 * selectedFriends. It then writes the names joined by ";" into the send-to field of the hosting
 * StcMessageNewActivity, so the context must be that activity. notifyDataSetChanged moves the
 * selected friends to the top of the list before redrawing. getUserIdsConcatenatedString gives the
 * selected ids joined by "|", and getFriend looks a friend up by name.
 */
package com.belsanex.engola.studycentre.teachers.message.bll;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.belsanex.engola.R;
import com.belsanex.engola.common.bll.GlobalFunctions;
import com.belsanex.engola.friends.dll.entities.FrdFriend;
import com.belsanex.engola.studycentre.teachers.message.ui.StcMessageNewActivity;

import java.util.ArrayList;
import java.util.List;

public class StcMessageFriendsListAdapter extends ArrayAdapter<FrdFriend> {

    private final Context context;
    public final List<FrdFriend> arrayList;
    /**
     * Shared selection state that the row clicks, toString, the id string and the reordering all
     * read; the setter replaces the list those methods use.
     */
    private ArrayList<FrdFriend> selectedFriends;

    public void setSelectedFriends(ArrayList<FrdFriend> selectedFriends) {
        this.selectedFriends = selectedFriends;
    }

    public ArrayList<FrdFriend> getSelectedFriends() {
        return selectedFriends;
    }

    public StcMessageFriendsListAdapter(Context context, List<FrdFriend> arrayList) {
        super(context, R.layout.stc_message_friend_list_item, arrayList);
        this.context = context;
        this.arrayList = arrayList;
        this.selectedFriends = new ArrayList<FrdFriend>();
    }

    @Override

    public View getView(int position, View convertView, ViewGroup parent) {

        if (convertView == null) {
            LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = inflater.inflate(R.layout.stc_message_friend_list_item, parent, false);
        }
        // The view may be recycled, so every field below is rebound for the friend at this
        // position.
        final FrdFriend friend = arrayList.get(position);

        FrameLayout initiale = (FrameLayout) convertView.findViewById(R.id.initiale);
        GlobalFunctions.setInitiale(context, friend, initiale);

        TextView friendName = (TextView) convertView.findViewById(R.id.friend_name);
        friendName.setText(friend.getFriendName());
        TextView friendContact = (TextView) convertView.findViewById(R.id.friend_email);
        friendContact.setText(friend.getFriendEmail());

        final ImageView addBtn = (ImageView) convertView.findViewById(R.id.add_friend_to_send);

        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The visibility is flipped first, and the new state then decides whether to add
                // or remove the friend.
                addBtn.setVisibility(addBtn.getVisibility() == View.VISIBLE ? View.INVISIBLE : View.VISIBLE);
                if (addBtn.getVisibility() == View.VISIBLE) {
                    selectedFriends.add(friend);
                    ((StcMessageNewActivity) context).getMSendTo().setText(StcMessageFriendsListAdapter.this.toString());
                    StcMessageFriendsListAdapter.this.notifyDataSetChanged();
                } else {
                    // Removal runs only when the friend is actually in the selection, so an
                    // unmatched toggle changes neither the text nor the order.
                    if (selectedFriends.contains(friend)) {
                        selectedFriends.remove(friend);
                        ((StcMessageNewActivity) context).getMSendTo().setText(StcMessageFriendsListAdapter.this.toString());
                        StcMessageFriendsListAdapter.this.notifyDataSetChanged();
                    }
                }

            }
        });

        // Restores the icon from the selection on every bind; otherwise a recycled row would keep
        // the icon state of the friend it showed before.
        if (selectedFriends.contains(friend)) {
            addBtn.setVisibility(View.VISIBLE);
        } else {
            addBtn.setVisibility(View.INVISIBLE);
        }

        return convertView;
    }

    @Override
    public String toString() {
        // Each name is followed by ";", so Ann and Bob give "Ann;Bob;", and no selection gives "".
        StringBuilder sb = new StringBuilder();
        for (FrdFriend str : selectedFriends) {
            sb.append(str.getFriendName() + ";");
        }
        return sb.toString();
    }

    /**
     * The separator goes only between ids, so ids 3 and 7 give "3|7", one id gives "3", and none
     * gives "".
     */
    public String getUserIdsConcatenatedString() {
        StringBuilder sb = new StringBuilder();

        int i = 0;
        for (FrdFriend str : selectedFriends) {
            if (i > 0) {
                sb.append("|");
            }
            sb.append(str.getFriendUserId());
            i++;
        }
        return sb.toString();

    }

    /**
     * Returns the first friend whose name matches, ignoring case, or null when none matches.
     */
    public FrdFriend getFriend(String name) {
        for (FrdFriend friend : arrayList) {
            if (friend.getFriendName().equalsIgnoreCase(name)) {
                return friend;
            }
        }
        return null;
    }

    @Override
    public void notifyDataSetChanged() {
        // Moves each selected friend still in arrayList to position i, in selection order. With
        // the list [A,B,C] and the selection [C,A], C goes to 0 giving [C,A,B], then A goes to 1,
        // so the list stays [C,A,B].
        int i = 0;
        for (FrdFriend friend : selectedFriends) {
            if (arrayList.contains(friend)) {
                arrayList.remove(friend);
                arrayList.add(i, friend);
                i++;
            }
        }
        super.notifyDataSetChanged();
    }
}
