/*
 * Lists app users in an ArrayAdapter, each row with an add-friend button and a tap that opens the
 * profile. getView reuses the passed row view when there is one, fills username, email and
 * initials, and hides the email unless the user's dataIsVisible is 1. The add button sends an
 * invite through FriendManager only when the global network flag is set, and otherwise shows an
 * info dialog. A row tap opens FrdFriendViewActivity with no_delete true.
 */
package com.belsanex.engola.friends.bll;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.belsanex.engola.R;
import com.belsanex.engola.authentication.dll.entities.AppUser;
import com.belsanex.engola.common.bll.GlobalFunctions;
import com.belsanex.engola.common.bll.GlobalVariables;
import com.belsanex.engola.common.bll.SWEET_ALERT_LEVEL;
import com.belsanex.engola.common.utils.DialogHelper;
import com.belsanex.engola.friends.dll.FriendManager;
import com.belsanex.engola.friends.ui.FrdFriendViewActivity;

import java.util.ArrayList;

public class UserListAdapter extends ArrayAdapter<AppUser> {

    private final Context context;
    public final ArrayList<AppUser> arrayList;

    public UserListAdapter(Context context, ArrayList<AppUser> appUser) {
        // The same list goes to ArrayAdapter and into arrayList, and getView reads items from
        // arrayList by position.
        super(context, R.layout.frd_user_list_item, appUser);
        this.context = context;
        this.arrayList = appUser;
    }


    @Override
    public View getView(int position, View rowView, ViewGroup parentView) {

        // A null rowView means no recycled row is available, so a new one is inflated; otherwise
        // the old row's views are refilled below.
        if (rowView == null) {
            LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            rowView = inflater.inflate(R.layout.frd_user_list_item, parentView, false);
        }

        final AppUser item = arrayList.get(position);
        TextView username = (TextView) rowView.findViewById(R.id.username);
        TextView email = (TextView) rowView.findViewById(R.id.email);
        FrameLayout image = (FrameLayout) rowView.findViewById(R.id.initiale);
        ImageView addFriendBtn = (ImageView) rowView.findViewById(R.id.add_friend_btn);

        username.setText(item.getUsername());
        email.setText(item.getEmail());

        GlobalFunctions.setInitiale(context, item, image);

        //display only if [dataIsVisible] is true
        if (item.getDataIsVisible() != 1) {
            // Both branches set visibility because a reused row may still be GONE from an earlier
            // user.
            email.setVisibility(View.GONE);
        } else {
            email.setVisibility(View.VISIBLE);
        }

        // Listeners are set again on every call so a recycled row never keeps the previous user's
        // handlers.
        addFriendBtn.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                if (!GlobalVariables.APP_NETWORK_CONNECTED) {
                    DialogHelper.showSweetDialog(context, SWEET_ALERT_LEVEL.INFO, context.getString(R.string.app_error_nonetwork));
                } else {
                    onAddFriendButtonClick(item, position);
                }
            }
        });

        // this is the on row click listener for user profile
        rowView.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                Intent wrdWordShowActivity = new Intent(context, FrdFriendViewActivity.class);
                wrdWordShowActivity.putExtra("friendUserId", item.getUserId());
                wrdWordShowActivity.putExtra("no_delete", true);
                wrdWordShowActivity.setFlags(wrdWordShowActivity.getFlags() | Intent.FLAG_ACTIVITY_NO_HISTORY);
                context.startActivity(wrdWordShowActivity);
            }
        });

        return rowView;
    }

    /**
     * Any exception from invite shows the failure toast instead of the success one.
     * notifyDataSetChanged redraws the visible rows after a successful invite.
     */
    private void onAddFriendButtonClick(AppUser item, int position) {
        try {
            FriendManager fm = new FriendManager();
            fm.invite(item);

            notifyDataSetChanged();
            DialogHelper.showToast(context, "Invite sent.");
        } catch (Exception e) {
            DialogHelper.showToast(context, "Invite friend failed.");
            e.printStackTrace();
        }
    }
}
