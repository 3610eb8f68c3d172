/*
 * Binds a list of StcLesson records to swipeable RecyclerView rows that show title, description
 * and a level label coloured by availability. Tapping the row surface or Edit opens StcLessonEdit,
 * the add icon opens StcLessonContentActivity, and Delete removes the lesson through the item and
 * drops it from the list. Edit and delete are refused with an info dialog when the lesson is
 * connected to a class. Each launch passes the lesson id, the functionality value and the host
 * activity's selectedClass, so the context must be a StcLessonsActivity, or the cast throws
 * ClassCastException.
 */
package com.belsanex.engola.studycentre.teachers.lesson.bll;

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

import com.daimajia.swipe.SwipeLayout;
import com.daimajia.swipe.adapters.RecyclerSwipeAdapter;
import com.belsanex.engola.R;
import com.belsanex.engola.common.bll.GlobalVariables;
import com.belsanex.engola.common.bll.SWEET_ALERT_LEVEL;
import com.belsanex.engola.common.utils.ColorHandler;
import com.belsanex.engola.common.utils.DialogHelper;
import com.belsanex.engola.studycentre.teachers.lesson.dll.entities.StcLesson;
import com.belsanex.engola.studycentre.teachers.lesson.ui.StcLessonContentActivity;
import com.belsanex.engola.studycentre.teachers.lesson.ui.StcLessonEdit;
import com.belsanex.engola.studycentre.teachers.lesson.ui.StcLessonsActivity;

import java.util.List;

import lombok.Data;
import lombok.EqualsAndHashCode;

public class StcLessonListAdapter  extends RecyclerSwipeAdapter<StcLessonListAdapter.SimpleViewHolder> {

    @Data
    @EqualsAndHashCode(callSuper = true)
    public static class SimpleViewHolder extends RecyclerView.ViewHolder {
        private SwipeLayout swipeLayout;
        private LinearLayout  itemContainer;
        private TextView lessonname;
        private TextView level;
        private TextView descript;
        private TextView delete;
        private TextView edit;
        private ImageView add;

        public SimpleViewHolder(View view) {
            super(view);
            swipeLayout = (SwipeLayout) view.findViewById(R.id.swipe);
            itemContainer = (LinearLayout) view.findViewById(R.id.main_content);
            lessonname = (TextView) view.findViewById(R.id.lessonname);
            level = (TextView) view.findViewById(R.id.level);
            descript = (TextView) view.findViewById(R.id.descript);
            delete = (TextView) view.findViewById(R.id.Delete);
            edit=(TextView) view.findViewById(R.id.Edit);
            add=(ImageView) view.findViewById(R.id.add_content_button);
        }
    }

    private Context mContext;
    /**
     * Holds the caller's list reference, not a copy. The delete handler removes from it directly,
     * so the caller's list shrinks too.
     */
    public final List<StcLesson> mArrayList;
    /**
     * Passed unchanged to the content and edit screens as the "functionality" extra.
     */
    private Integer mFunctionality;

    /**
     * One listener instance is shared by every row, and all of its callbacks are empty.
     */
    private final SwipeLayout.SwipeListener mSwipeListener = new SwipeLayout.SwipeListener() {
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
    };

    /**
     * No copying or validation happens here. Everything is read later, during binding and in the
     * click handlers.
     */
    public StcLessonListAdapter(Context context, List<StcLesson> objects, Integer functionality) {
        this.mContext=context;
        this.mArrayList = objects;
        this.mFunctionality= functionality;
    }

    @Override
    public StcLessonListAdapter.SimpleViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Passing false lets the RecyclerView attach the row itself while the parent still
        // supplies the layout params.
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.stc_lesson_list_item, parent, false);
        return new SimpleViewHolder(v);
    }

    @Override
    public void onBindViewHolder(final StcLessonListAdapter.SimpleViewHolder viewHolder, final int position) {
        // The click handlers below capture this item and this position, so they act on the row as
        // it was when last bound.
        final StcLesson item = mArrayList.get(position);

        viewHolder.getLessonname().setText(item.getTitle());
        viewHolder.getDescript().setText(item.getDescript());
        // getIsAvailable must return non-null here, because the opacity check below unboxes it.
        Boolean isAvailable= item.getIsAvailable();
        new ColorHandler(mContext).setTextViewColorsByLevel(viewHolder.getLevel(),item.getLevels(), isAvailable);

        //set opacity if isn't available
        if(!isAvailable) {
            // Both branches set alpha because holders are recycled. Without the reset to 1.0, a
            // row reused for an available lesson would stay dimmed.
            viewHolder.itemContainer.setAlpha(GlobalVariables.APP_UI_LIST_ITEM_INACTIVE_OPACITY);
        }else{
            viewHolder.itemContainer.setAlpha(1.0f);
        }

        //important mark test
        if(item.getIsTest()){
            // The else branch resets the colour for the same recycling reason.
            viewHolder.getLessonname().setTextColor(mContext.getResources().getColor(R.color.IS_TEST_COLOR));
        }else{
            viewHolder.getLessonname().setTextColor(mContext.getResources().getColor(R.color.primaryTextColor));
        }

        // In PullOut mode the bottom_wraper actions slide in from the right edge alongside the
        // surface.
        viewHolder.swipeLayout.setShowMode(SwipeLayout.ShowMode.PullOut);
        // Drag From Right
        viewHolder.swipeLayout.addDrag(SwipeLayout.DragEdge.Right, viewHolder.swipeLayout.findViewById(R.id.bottom_wraper));

        // Removing before adding keeps a recycled row to a single registration of the shared
        // listener instead of accumulating one per bind.
        viewHolder.swipeLayout.removeSwipeListener(mSwipeListener);
        viewHolder.swipeLayout.addSwipeListener(mSwipeListener);

        // A tap on the row surface does the same as the Edit button.
        viewHolder.swipeLayout.getSurfaceView().setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if(item.isConnectedToClass()) {
                    DialogHelper.showSweetDialog(
                                 mContext
                                 , SWEET_ALERT_LEVEL.INFO
                                 , mContext.getString(R.string.stc_lesson_edit_premission_denied_message));

                }else{
                    Intent editIntent = new Intent(mContext, StcLessonEdit.class);
                    editIntent.putExtra("StcLessonId", item.getLessonId());
                    editIntent.putExtra("functionality", mFunctionality);
                    // The cast requires the adapter's context to be StcLessonsActivity.
                    editIntent.putExtra("selectedClass", ((StcLessonsActivity) mContext).selectedClass);

                    //prevent from call stack
                    editIntent.setFlags(editIntent.getFlags() | Intent.FLAG_ACTIVITY_NO_HISTORY);
                    // Because of FLAG_ACTIVITY_NO_HISTORY, the edit screen is finished once the
                    // user leaves it, so Back from a later screen skips it.
                    mContext.startActivity(editIntent);
                }
            }
        });

        viewHolder.getEdit().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(item.isConnectedToClass()) {
                    DialogHelper.showSweetDialog(
                                 mContext
                                 , SWEET_ALERT_LEVEL.INFO
                                 , mContext.getString(R.string.stc_lesson_edit_premission_denied_message));

                }else {
                    Intent editIntent = new Intent(mContext, StcLessonEdit.class);
                    editIntent.putExtra("StcLessonId", item.getLessonId());
                    editIntent.putExtra("functionality", mFunctionality);
                    editIntent.putExtra("selectedClass", ((StcLessonsActivity) mContext).selectedClass);

                    //prevent from call stack
                    editIntent.setFlags(editIntent.getFlags() | Intent.FLAG_ACTIVITY_NO_HISTORY);
                    mContext.startActivity(editIntent);
                }
            }
        });

        viewHolder.getAdd().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Unavailable lessons ignore the tap with no message. Class connection is not
                // checked on this path.
                if(item.getIsAvailable()) {
                    Intent editIntent = new Intent(mContext, StcLessonContentActivity.class);

                    //prevent from call stack
                    editIntent.setFlags(editIntent.getFlags() | Intent.FLAG_ACTIVITY_NO_HISTORY);
                    editIntent.putExtra("StcLessonId", item.getLessonId());
                    editIntent.putExtra("functionality", mFunctionality);
                    editIntent.putExtra("selectedClass", ((StcLessonsActivity) mContext).selectedClass);

                    mContext.startActivity(editIntent);

                }
            }
        });

        viewHolder.getDelete().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if(item.isConnectedToClass()) {
                    DialogHelper.showSweetDialog(
                                 mContext
                                 , SWEET_ALERT_LEVEL.INFO
                                 , mContext.getString(R.string.stc_lesson_edit_premission_denied_message));

                }else{


                    // item.delete() runs first. If it throws, the list and the views are untouched
                    // and only the error dialog appears.
                    try {
                        item.delete();
                        // The swipe item manager stops tracking this row as shown, so its open
                        // state is not restored onto another row.
                        mItemManger.removeShownLayouts(viewHolder.swipeLayout);
                        mArrayList.remove(position);
                        notifyItemRemoved(position);
                        // This rebinds every row from the deleted position onward, so their
                        // handlers capture fresh indices. For example, with five lessons and
                        // position 1 deleted, the rows formerly at 2–4 rebind as 1–3; otherwise a
                        // later delete could remove the wrong entry.
                        notifyItemRangeChanged(position, mArrayList.size());
                        // This collapses any row left swiped open, including rows that now show a
                        // different lesson after the shift.
                        mItemManger.closeAllItems();
                        DialogHelper.showSweetDialog(mContext, SWEET_ALERT_LEVEL.GOOD,"Deleted!");

                    }catch (Exception e){
                        Log.e("EngolaLog", "Ex: delete Lesson", e);
                        DialogHelper.showSweetDialog(mContext, SWEET_ALERT_LEVEL.ERROR,"Unsuccessfully");
                    }
                }
            }
        });

        // This runs last so the item manager can restore this position's open or closed state on a
        // row whose listeners are already set.
        mItemManger.bindView(viewHolder.itemView, position);
    }


    @Override
    public int getItemCount() {
        // The count reads the live list, so it drops by one right after a delete, before
        // notifyItemRemoved.
        return mArrayList.size();
    }


    @Override
    public int getSwipeLayoutResourceId(int position) {
        // Every position uses the same id, telling RecyclerSwipeAdapter which view inside each row
        // is the SwipeLayout it manages.
        return R.id.swipe;
    }
}
