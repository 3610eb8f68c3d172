/*
 * Binds a list of StcClass records to swipeable RecyclerView rows. Each row shows a title and
 * description, icons that open the results, friends and lessons screens, and a swipe-revealed pane
 * with edit and delete actions. onBindViewHolder reads the record at the given position and sets
 * icon visibility and the dimmed look from its public and available flags. It then attaches click
 * listeners that start activities, passing the record or its code as extras. The adapter holds the
 * caller's list by reference, so a delete removes the entry from that same list before notifying
 * the view.
 */
package com.belsanex.engola.studycentre.teachers.classes.bll;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.daimajia.swipe.SwipeLayout;
import com.daimajia.swipe.adapters.RecyclerSwipeAdapter;
import com.belsanex.engola.R;
import com.belsanex.engola.common.bll.ActivityViewMode;
import com.belsanex.engola.common.bll.GlobalVariables;
import com.belsanex.engola.studycentre.teachers.classes.dll.entities.StcClass;
import com.belsanex.engola.studycentre.teachers.classes.dll.resource.firebase.StcClassFirebaseResource;
import com.belsanex.engola.studycentre.teachers.classes.ui.StcClassEditActivity;
import com.belsanex.engola.studycentre.teachers.classes.ui.StcClassFriendsActivity;
import com.belsanex.engola.studycentre.teachers.classes.ui.StcClassLessonsActivity;
import com.belsanex.engola.studycentre.teachers.classes.ui.StcClassTeacherResultMainActivity;
import com.belsanex.engola.studycentre.teachers.classes.ui.StcClassesActivity;

import java.util.ArrayList;
import java.util.List;

import lombok.Data;
import lombok.EqualsAndHashCode;

public class StcClassesListAdapter extends RecyclerSwipeAdapter<StcClassesListAdapter.SimpleViewHolder> {

    private Context mContext;
    private ArrayList<StcClass> classList;
    private String schoolCode;

    public StcClassesListAdapter(Context context, List<StcClass> objects, String schoolCode) {
        this.mContext = context;
        // The cast keeps the given list object itself, not a copy, so removals made on delete are
        // visible to whoever else holds it.
        this.classList = (ArrayList<StcClass>) objects;
        this.schoolCode = schoolCode;
    }

    @Override
    public SimpleViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflating with attachToRoot false leaves it to the RecyclerView to add the row.
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.stc_class_list_item, parent, false);
        return new SimpleViewHolder(v);
    }
    @Override
    public void onBindViewHolder(final SimpleViewHolder viewHolder, final int position) {

        // Declared final so every listener created below captures this row's record.
        final StcClass item = classList.get(position);

        // Set Item value
        viewHolder.getClassName().setText(item.getTitle());
        viewHolder.getClassDescription().setText(item.getDescript());
        // Public classes hide the invite and results icons; INVISIBLE rather than GONE keeps their
        // space, so the row layout does not shift.
        viewHolder.getInviteUser().setVisibility(item.getIsPublic() ? View.INVISIBLE : View.VISIBLE);
        viewHolder.getTeacherResult().setVisibility(item.getIsPublic() ? View.INVISIBLE : View.VISIBLE);

        // Unavailable classes have their icon click listeners cleared in this branch. Their icons
        // only switch to the activated state, and the row is dimmed.
        if (!item.getIsAvailable()){
            // Clearing is needed because a recycled holder may still carry listeners attached
            // while it showed an available row.
            viewHolder.getTeacherResult().setOnClickListener(null);
            viewHolder.getInviteUser().setOnClickListener(null);
            viewHolder.getAddLesson().setOnClickListener(null);
            viewHolder.getTeacherResult().setActivated(true);
            viewHolder.getInviteUser().setActivated(true);
            viewHolder.getAddLesson().setActivated(true);
            viewHolder.itemContainer.setAlpha(GlobalVariables.APP_UI_LIST_ITEM_INACTIVE_OPACITY);
        }
        else{
            // Holders are recycled, so the activated state and alpha set for an unavailable row
            // must be reset here, or a reused row would stay dimmed.
            viewHolder.getTeacherResult().setActivated(false);
            viewHolder.getInviteUser().setActivated(false);
            viewHolder.getAddLesson().setActivated(false);
            viewHolder.itemContainer.setAlpha(1f);
            //setting view actions
            viewHolder.getTeacherResult().setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(mContext, StcClassTeacherResultMainActivity.class);
                    // The results screen gets only the class code, while the friends and lessons
                    // screens get the whole record as an extra.
                    intent.putExtra("classCode", item.getCode());
                    mContext.startActivity(intent);
                }
            });
            viewHolder.getInviteUser().setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    navigationToClassFriends();
                }

                private void navigationToClassFriends() {
                    Intent intent = new Intent(mContext, StcClassFriendsActivity.class);
                    // Putting the record itself as an extra means StcClass is Serializable or
                    // Parcelable, which is what putExtra accepts for objects.
                    intent.putExtra("class", item);
                    intent.putExtra("schoolCode", schoolCode);
                    mContext.startActivity(intent);
                }
            });
            viewHolder.getAddLesson().setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    navigationToClassLessons();
                }

                private void navigationToClassLessons(){
                    Intent intent = new Intent(mContext, StcClassLessonsActivity.class);
                    // The lessons screen reads the record under "selectedClass", while the friends
                    // screen uses "class"; each key must match what its screen reads.
                    intent.putExtra("selectedClass", item);
                    mContext.startActivity(intent);
                }
            });
        }

        // Drag From Right
        viewHolder.swipeLayout.setShowMode(SwipeLayout.ShowMode.PullOut);
        // In PullOut mode the bottom_wraper pane slides in from the right edge next to the surface
        // as the row is dragged.
        viewHolder.swipeLayout.addDrag(SwipeLayout.DragEdge.Right, viewHolder.swipeLayout.findViewById(R.id.bottom_wraper));

        // Handling different events when swiping
        viewHolder.swipeLayout.addSwipeListener(new SwipeLayout.SwipeListener() {
            @Override
            public void onStartOpen(SwipeLayout layout) {
            }

            @Override
            public void onOpen(SwipeLayout layout) {
            }

            @Override
            public void onStartClose(SwipeLayout layout) {
            }

            @Override
            public void onClose(SwipeLayout layout) {
            }

            @Override
            public void onUpdate(SwipeLayout layout, int leftOffset, int topOffset) {
            }

            @Override
            public void onHandRelease(SwipeLayout layout, float xvel, float yvel) {
            }
        });

        // Tapping the row surface and tapping the Edit button lead to the same edit screen.
        viewHolder.swipeLayout.getSurfaceView().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                navigateToEditView(item);
            }
        });

        viewHolder.getEdit().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                navigateToEditView(item);
            }
        });

        viewHolder.getDelete().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                try {
                    // The record is deleted first, then its simple code entry; an exception from
                    // either call skips the list update below and shows the failure toast instead.
                    item.delete();
                    new StcClassFirebaseResource().deleteSimpleCode(item);

                    // The shown layout is forgotten before the row goes away, and closeAllItems
                    // afterwards leaves no other row swiped open.
                    mItemManger.removeShownLayouts(viewHolder.swipeLayout);
                    classList.remove(position);
                    notifyItemRemoved(position);
                    // Rows from the removed position onward are rebound, so their listeners
                    // capture updated positions; for example, deleting position 2 of 5 leaves 4
                    // items and calls notifyItemRangeChanged(2, 4).
                    notifyItemRangeChanged(position, classList.size());
                    mItemManger.closeAllItems();

                    Toast.makeText(v.getContext(), "Deleted", Toast.LENGTH_SHORT).show();

                } catch (Exception e) {
                    Log.e("EngolaLog", "Ex: delete Message", e);
                    Toast.makeText(v.getContext(), "Unsuccessfully", Toast.LENGTH_SHORT).show();
                }
            }
        });

    // mItemManger is member in RecyclerSwipeAdapter Class
    mItemManger.bindView(viewHolder.itemView, position);
    }

    private void navigateToEditView(StcClass sc) {
        showEditView(sc);
    }
    private void showEditView(StcClass sc) {
        // The cast requires this adapter to have been built with a StcClassesActivity as its
        // context; any other context throws ClassCastException here.
        Intent intent = new Intent((StcClassesActivity)mContext, StcClassEditActivity.class);
        intent.putExtra("classCode", sc.getCode());
        intent.putExtra("ViewMode", ActivityViewMode.EDIT);
        intent.putExtra("schoolCode", schoolCode);
        // NO_HISTORY keeps the edit screen off the back stack once the user leaves it.
        intent.setFlags(intent.getFlags() | Intent.FLAG_ACTIVITY_NO_HISTORY);
        mContext.startActivity(intent);
    }

    @Override
    public int getItemCount() {
        return classList.size();
    }
    @Override
    public int getSwipeLayoutResourceId(int position) {
        // Every position uses the same id, which must match the R.id.swipe looked up in
        // SimpleViewHolder so the item manager finds the swipe layout.
        return R.id.swipe;
    }

    @Data
    @EqualsAndHashCode(callSuper = true)
    public static class SimpleViewHolder extends RecyclerView.ViewHolder {

        private SwipeLayout swipeLayout;
        private TextView className;
        private TextView classDescription;
        private ImageView teacherResult;
        private ImageView inviteUser;
        private ImageView addLesson;
        private TextView delete;
        private TextView edit;
        private LinearLayout itemContainer;

        public SimpleViewHolder(View itemView) {
            super(itemView);

            swipeLayout = itemView.findViewById(R.id.swipe);
            className = itemView.findViewById(R.id.className);
            classDescription = itemView.findViewById(R.id.classDescription);
            teacherResult = itemView.findViewById(R.id.teacher_result);
            inviteUser = itemView.findViewById(R.id.invite_user);
            addLesson = itemView.findViewById(R.id.add_lesson);
            delete = itemView.findViewById(R.id.Delete);
            edit = itemView.findViewById(R.id.Edit);
            itemContainer = itemView.findViewById(R.id.main_content);
        }
    }

}
