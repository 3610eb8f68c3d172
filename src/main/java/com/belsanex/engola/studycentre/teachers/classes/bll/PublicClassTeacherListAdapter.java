/*
 * Shows friends as a swipeable list of teachers, each row with a name and an initial badge.
 * Tapping a row opens PublicClassesActivity for that friend's user id. RecyclerSwipeAdapter
 * supplies the swipe item manager, and getSwipeLayoutResourceId tells it which view in each row
 * swipes. The friend list is kept as given and read by position in onBindViewHolder and
 * getItemCount.
 */
package com.belsanex.engola.studycentre.teachers.classes.bll;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.daimajia.swipe.adapters.RecyclerSwipeAdapter;
import com.belsanex.engola.R;
import com.belsanex.engola.common.bll.GlobalFunctions;
import com.belsanex.engola.friends.dll.entities.FrdFriend;
import com.belsanex.engola.studycentre.users.classes.ui.PublicClassesActivity;

import java.util.List;

import lombok.Data;
import lombok.EqualsAndHashCode;

public class PublicClassTeacherListAdapter extends RecyclerSwipeAdapter<PublicClassTeacherListAdapter.SimpleViewHolder> {
    Context mContext;
    /**
     * Stored by reference, so the caller's later changes show once the adapter is notified.
     */
    List<FrdFriend> mArray;

    public PublicClassTeacherListAdapter(Context context,List<FrdFriend> dataArgs) {
        this.mContext = context;
        this.mArray = dataArgs;
    }

    @Override
    public SimpleViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.stc_public_teacher_list_item, parent, false);
        return new SimpleViewHolder(v);
    }

    @Override
    public void onBindViewHolder(final SimpleViewHolder viewHolder, final int position) {
        final FrdFriend item = mArray.get(position);
        viewHolder.getTeacherName().setText(item.getFriendName());
        // A new listener is set on every bind so that a recycled holder opens the friend now at
        // its position, not the one it showed before.
        viewHolder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                navigateToPublicClassesActivity(item);
            }
        });
        GlobalFunctions.setInitiale(mContext, item, viewHolder.getInitiale());
        // Registers the row with the swipe item manager so that its open or closed state follows
        // the position when views are recycled.
        mItemManger.bindView(viewHolder.itemView, position);

    }

    private void navigateToPublicClassesActivity(FrdFriend item) {
        Intent act = new Intent(mContext, PublicClassesActivity.class);
        // The key is a bare string literal, so the receiving activity must read exactly
        // "owneruserId".
        act.putExtra("owneruserId", item.getFriendUserId());
        mContext.startActivity(act);
    }

    @Override
    public int getItemCount() {
        return mArray.size();
    }

    @Override
    public int getSwipeLayoutResourceId(int position) {
        // Every row returns the same id, so each inflated item layout must contain a view with
        // R.id.swipe.
        return R.id.swipe;
    }

    @Data
    @EqualsAndHashCode(callSuper = true)
    public static class SimpleViewHolder extends RecyclerView.ViewHolder {
        private TextView teacherName;
        private FrameLayout initiale;

        public SimpleViewHolder(View itemView) {
            super(itemView);

            teacherName = (TextView) itemView.findViewById(R.id.teacher_name);
            initiale = (FrameLayout) itemView.findViewById(R.id.initiale);
        }
    }
}
