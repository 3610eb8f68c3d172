/*
 * Shows the lessons of one class in swipe-capable rows, marking each with its due date, level
 * colouring, test colour and availability. Tapping the row surface opens
 * StcLessonStartTestActivity. The class code and owner id given at construction are used both to
 * look up each lesson's class-lesson connection during binding and as extras for the test
 * activity. Because rows are recycled, onBindViewHolder first restores the defaults the holder
 * saved at creation, then applies only the changes that hold for the current lesson.
 */
package com.belsanex.engola.studycentre.users.classes.bll;

import android.content.Context;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.daimajia.swipe.SwipeLayout;
import com.daimajia.swipe.adapters.RecyclerSwipeAdapter;
import com.belsanex.engola.R;
import com.belsanex.engola.common.bll.GlobalFunctions;
import com.belsanex.engola.common.bll.GlobalVariables;
import com.belsanex.engola.common.utils.ColorHandler;
import com.belsanex.engola.studycentre.teachers.classes.dll.entities.StcClassLessonConnection;
import com.belsanex.engola.studycentre.teachers.classes.dll.resource.local.StcClassLessonConnectionResource;
import com.belsanex.engola.studycentre.teachers.lesson.dll.entities.StcLesson;
import com.belsanex.engola.studycentre.users.lesson.ui.StcLessonStartTestActivity;

import java.util.List;

import lombok.Data;
import lombok.EqualsAndHashCode;

public class StcLessonsForUserListAdapter extends RecyclerSwipeAdapter<StcLessonsForUserListAdapter.SimpleViewHolder> {

    /**
     * Public and final: callers can read it, and the reference cannot be replaced, only its
     * contents changed.
     */
    public final List<StcLesson> mArrayList;
    private Context mContext;
    private String classCode;
    /**
     * Owner of the class; paired with classCode to find the connection that holds the due date and
     * availability.
     */
    private String classOwnerUid;

    /**
     * A single listener shared by all rows; every callback is empty.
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

    public StcLessonsForUserListAdapter(Context context, List<StcLesson> objects, String classCode, String classOwnerUid) {
        mContext = context;
        mArrayList = objects;
        this.classCode = classCode;
        this.classOwnerUid = classOwnerUid;
    }

    @Override
    public SimpleViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.stc_lesson_list_item, parent, false);
        return new SimpleViewHolder(v);
    }

    @Override
    public void onBindViewHolder(final SimpleViewHolder viewHolder, final int position) {
        final StcLesson item = mArrayList.get(position);
        // Reset before anything else, because a recycled holder may still carry the faded alpha,
        // hidden container, visible due date or test colour of the lesson it showed before.
        viewHolder.getItemContainer().setAlpha(1F);
        viewHolder.getItemContainer().setVisibility(View.VISIBLE);
        viewHolder.getDueDate().setVisibility(viewHolder.getDueDateDefaultVisibility());
        viewHolder.getLessonname().setTextColor(viewHolder.getLessonnameDefaultColors());

        StcClassLessonConnectionResource clcResource = new StcClassLessonConnectionResource();
        // One local lookup per bind, keyed by owner, class and lesson code. With no connection,
        // the due date stays at its default visibility and the row keeps full opacity.
        StcClassLessonConnection clc = clcResource.getStcClassLessonConnectionByUserIdClassCodeLesson(classOwnerUid, classCode, item.getCode());
        if(clc != null){
            try{
                String dueDate = clc.getDueDate();
                viewHolder.getDueDate().setVisibility(View.VISIBLE);
                viewHolder.getDueDate().setText(dueDate);

                // A past due date dims the row to 0.4; an unavailable lesson further down
                // overrides this alpha with the inactive opacity.
                if(GlobalFunctions.dateIsPast(dueDate)){
                    viewHolder.getItemContainer().setAlpha(0.4F);
                }
                // Unavailability in the connection hides the whole container, while unavailability
                // on the lesson itself only dims it below.
                if(clc.getIsAvailable() == false){
                    viewHolder.getItemContainer().setVisibility(View.GONE);
                }
            }catch (NullPointerException e){
                e.printStackTrace();
            }
        }

        viewHolder.getLessonname().setText(item.getTitle());
        if(item.getIsTest()){
            // Test lessons get the fixed test colour; other lessons keep the default colour
            // restored at the top.
            viewHolder.getLessonname().setTextColor(mContext.getResources().getColor(R.color.IS_TEST_COLOR));
        }
        viewHolder.getDescript().setText(item.getDescript());
        // The add button is hidden on every row in this list.
        viewHolder.getAdd().setVisibility(View.GONE);

        // Boxed flag: a lesson with no availability set counts as available.
        Boolean lessonIsAvailable = !Boolean.FALSE.equals(item.getIsAvailable());

        ColorHandler colorHandler = new ColorHandler(mContext);
        // Level text and colour come from ColorHandler, which also receives whether the lesson is
        // available.
        colorHandler.setTextViewColorsByLevel(viewHolder.getLevel(), item.getLevels(), lessonIsAvailable);

        // For example, an isAvailable of null or true leaves the alpha as set above; only an
        // explicit false lowers it.
        if(lessonIsAvailable == false){
            viewHolder.getItemContainer().setAlpha(GlobalVariables.APP_UI_LIST_ITEM_INACTIVE_OPACITY);
        }

        viewHolder.getSwipeLayout().setShowMode(SwipeLayout.ShowMode.PullOut);
        viewHolder.getSwipeLayout().addDrag(SwipeLayout.DragEdge.Right, viewHolder.getSwipeLayout().findViewById(R.id.bottom_wraper));
        // Removing the listener first keeps one registration per SwipeLayout, even though a
        // recycled holder is bound many times.
        viewHolder.getSwipeLayout().removeSwipeListener(mSwipeListener);
        viewHolder.getSwipeLayout().addSwipeListener(mSwipeListener);

        // The listener goes on the surface view rather than itemView, so only the row's front
        // surface starts the test.
        viewHolder.getSwipeLayout().getSurfaceView().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent startTest = new Intent(mContext, StcLessonStartTestActivity.class);

                // These three extras identify the lesson within its owner's class.
                startTest.putExtra("TEACHER_ID",classOwnerUid);
                startTest.putExtra("CLASS_ID",classCode);
                startTest.putExtra("LESSON_CODE",item.getCode());

                mContext.startActivity(startTest);
            }
        });

        // Lets the swipe item manager track this position's open state on the recycled view.
        mItemManger.bindView(viewHolder.itemView, position);
    }

    @Override
    public int getItemCount() {
        return mArrayList.size();
    }

    @Override
    public int getSwipeLayoutResourceId(int position) {
        return R.id.swipe;
    }

    @Data
    @EqualsAndHashCode(callSuper = true)
    public static class SimpleViewHolder extends RecyclerView.ViewHolder {
        private SwipeLayout swipeLayout;
        private LinearLayout itemContainer;
        private TextView lessonname;
        private TextView level;
        private TextView descript;
        private ImageView add;
        private TextView dueDate;
        /**
         * Saved at creation from the freshly inflated layout so each bind can restore the colour
         * and visibility before applying per-lesson changes.
         */
        private ColorStateList lessonnameDefaultColors;
        private int dueDateDefaultVisibility;

        public SimpleViewHolder(View itemView) {
            super(itemView);
            swipeLayout = (SwipeLayout) itemView.findViewById(R.id.swipe);
            itemContainer = (LinearLayout) itemView.findViewById(R.id.main_content);
            lessonname = (TextView) itemView.findViewById(R.id.lessonname);
            level = (TextView) itemView.findViewById(R.id.level);
            descript = (TextView) itemView.findViewById(R.id.descript);
            add = (ImageView) itemView.findViewById(R.id.add_content_button);
            dueDate = (TextView) itemView.findViewById(R.id.due_date);
            lessonnameDefaultColors = lessonname.getTextColors();
            dueDateDefaultVisibility = dueDate.getVisibility();
        }
    }

}
