/*
 * Shows friend records in a RecyclerView. Each row swipes open to reveal Delete and View buttons,
 * and the swipe library's item manager tracks which rows are open. Binding fills the name (gray
 * when unapproved) and initials, then fetches the friend's profile asynchronously before deciding
 * whether to show the email. Delete removes the friendship through FriendManager and drops the
 * row. Tapping the row or View opens FrdFriendViewActivity for that friend.
 */
package com.belsanex.engola.friends.bll;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.daimajia.swipe.SwipeLayout;
import com.daimajia.swipe.adapters.RecyclerSwipeAdapter;
import com.belsanex.engola.R;
import com.belsanex.engola.authentication.dll.resource.firebase.AppUserFirebaseResource;
import com.belsanex.engola.common.bll.GlobalFunctions;
import com.belsanex.engola.common.bll.GlobalVariables;
import com.belsanex.engola.common.dll.TaskHandler;
import com.belsanex.engola.common.utils.DialogHelper;
import com.belsanex.engola.friends.dll.FriendManager;
import com.belsanex.engola.friends.dll.entities.FrdFriend;
import com.belsanex.engola.friends.ui.FrdFriendViewActivity;

import java.util.ArrayList;

public class FriendListAdapter extends RecyclerSwipeAdapter<FriendListAdapter.SimpleViewHolder> {
    private Context context;
    /**
     * This is the same list object the caller passed in, not a copy, so the caller also sees rows
     * removed by Delete.
     */
    public final ArrayList<FrdFriend> arrayList;

    public static class SimpleViewHolder extends RecyclerView.ViewHolder {
        public SwipeLayout swipeLayout;
        public LinearLayout itemContainer;
        public TextView username;
        public TextView email;
        public FrameLayout image;
        public TextView deleteButton;
        public TextView viewButton;

        public SimpleViewHolder(View itemView) {
            super(itemView);

            swipeLayout = (SwipeLayout) itemView.findViewById(R.id.swipe);
            itemContainer = (LinearLayout) itemView.findViewById(R.id.main_content);
            username = (TextView) itemView.findViewById(R.id.username);
            email = (TextView) itemView.findViewById(R.id.email);
            image = (FrameLayout) itemView.findViewById(R.id.initiale);
            deleteButton = (TextView) itemView.findViewById(R.id.Delete);
            viewButton = (TextView) itemView.findViewById(R.id.View);
        }
    }

    public FriendListAdapter(Context context, ArrayList<FrdFriend> arrayList) {
        this.context = context;
        this.arrayList = arrayList;
    }

    @Override
    public FriendListAdapter.SimpleViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.frd_friend_list_item, parent, false);
        return new SimpleViewHolder(v);
    }

    @Override
    public void onBindViewHolder(final FriendListAdapter.SimpleViewHolder viewHolder, final int position) {
        final FrdFriend item = arrayList.get(position);

        viewHolder.username.setText(item.getFriendName());
        // The color is reset before the unapproved check because holders are reused; without it, a
        // gray name would carry over to an approved friend.
        viewHolder.username.setTextColor(context.getResources().getColor(R.color.primaryTextColor));
        if (!item.getIsApproved()) {
            viewHolder.username.setTextColor(context.getResources().getColor(R.color.grayBgColor));
        }

        // Cleared first for the same reuse reason. The email appears only if the callback finds
        // the global TEMP_USER.dataIsVisible equal to 1. The callback reads that shared global,
        // not this item.
        viewHolder.email.setText("");
        AppUserFirebaseResource fr = new AppUserFirebaseResource();
        fr.getAppUserFromFirebaseByUid(item.getFriendUserId(), new TaskHandler.OnTaskCompleteListener() {
            @Override
            public void onTaskComplete() {
                if (GlobalVariables.TEMP_USER.dataIsVisible.equals(1)) {
                    viewHolder.email.setText(item.getFriendEmail());
                }
            }
        });

        GlobalFunctions.setInitiale(context, item, viewHolder.image, item.getFriendName());

        viewHolder.deleteButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                //delete the friendship
                FriendManager fm = new FriendManager();
                // position was captured when this row was bound. notifyItemRangeChanged and
                // notifyDataSetChanged below rebind the later rows so their captured positions
                // shift down after the removal.
                fm.delete(item.getFriendUserId());

                //close swipe
                mItemManger.removeShownLayouts(viewHolder.swipeLayout);

                //remove item from list
                arrayList.remove(position);
                // Example: deleting row 2 of 5 removes it, and rows 2 to 3 of the remaining 4 are
                // rebound with their new positions.
                notifyItemRemoved(position);
                notifyItemRangeChanged(position, arrayList.size());
                notifyDataSetChanged();
                // Together with removeShownLayouts above, this leaves no row open after the list
                // shrinks, so a reused view does not appear swiped.
                mItemManger.closeAllItems();

                DialogHelper.showToast(context, "Firend Deleted");

            }
        });


        // One listener serves both the row surface and the View button, so both open the same
        // screen.
        OnRowClickListener onRowClickListener = new OnRowClickListener(item.getFriendUserId());
        viewHolder.swipeLayout.getSurfaceView().setOnClickListener(onRowClickListener);
        viewHolder.viewButton.setOnClickListener(onRowClickListener);

        // Lets the swipe library restore the open or closed state it keeps for this position on
        // the reused view.
        mItemManger.bindView(viewHolder.itemView, position);
    }

    @Override
    public int getItemCount() {
        return arrayList.size();
    }

    /**
     * Every row returns the same swipe id, which matches the view SimpleViewHolder looks up.
     */
    @Override
    public int getSwipeLayoutResourceId(int position) {
        return R.id.swipe;
    }

    private class OnRowClickListener implements View.OnClickListener {
        private String userId;

        public OnRowClickListener(String uid) {
            this.userId = uid;
        }

        @Override
        public void onClick(View view) {

            Intent wrdWordShowActivity = new Intent(context, FrdFriendViewActivity.class);
            wrdWordShowActivity.putExtra("friendUserId", userId);
            wrdWordShowActivity.putExtra("no_delete", false);
            // NO_HISTORY keeps the opened screen out of the back stack once the user leaves it.
            // no_delete is false here, where UserListAdapter passes true.
            wrdWordShowActivity.setFlags(wrdWordShowActivity.getFlags() | Intent.FLAG_ACTIVITY_NO_HISTORY);
            context.startActivity(wrdWordShowActivity);
        }
    }
}
