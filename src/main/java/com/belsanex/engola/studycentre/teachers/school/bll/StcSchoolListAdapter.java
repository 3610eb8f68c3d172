/*
 * Shows one swipeable row per StcSchool and turns taps into screen changes, all decided by the
 * mode given at construction. Each bind reads an entity from the shared list, fills the holder's
 * cached views, sets the row's opacity, attaches fresh click listeners that capture that entity,
 * and hands the row to the swipe library's item manager. The row surface and the Edit view share
 * navigateToEdit, which tells the editor which list to return to.
 */
package com.belsanex.engola.studycentre.teachers.school.bll;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.daimajia.swipe.adapters.RecyclerSwipeAdapter;
import com.belsanex.engola.R;
import com.belsanex.engola.common.bll.GlobalVariables;
import com.belsanex.engola.studycentre.teachers.classes.ui.StcClassesActivity;
import com.belsanex.engola.studycentre.teachers.school.dll.entities.StcSchool;
import com.belsanex.engola.studycentre.teachers.school.ui.StcSchoolEdit;

import java.util.ArrayList;

import lombok.Data;
import lombok.EqualsAndHashCode;

/**
 * Swipe-enabled list of the teacher's schools. In the classroom mode a tap opens the school's
 * classes; in the school mode a tap opens the school editor. The Edit action always opens the editor.
 */
public class StcSchoolListAdapter extends RecyclerSwipeAdapter<StcSchoolListAdapter.SimpleViewHolder> {
    private Context mContext;
    private ArrayList<StcSchool> mArray;
    /**
     * Compared with SCHOOL_LIST_VIEW_IN_CLASSROOM for taps and with SCHOOL_LIST_VIEW_IN_SCHOOL for
     * the editor's return code, so any other value opens the editor on tap and sends 2.
     */
    private int mMode;

    public StcSchoolListAdapter(Context context, ArrayList<StcSchool> array, int mode) {
        mContext = context;
        // The list reference is stored as given, so getItemCount and onBindViewHolder always read
        // the caller's current contents.
        mArray = array;
        mMode = mode;
    }

    @Override
    public SimpleViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.stc_school_list_item, parent, false);
        return new SimpleViewHolder(v);
    }

    @Override
    public void onBindViewHolder(SimpleViewHolder viewHolder, int position) {
        // Final so that both anonymous listeners capture the entity of this bind and not of an
        // older one.
        final StcSchool item = mArray.get(position);
        viewHolder.getSchoolName().setText(item.getSchoolName());
        viewHolder.getDescript().setText(item.getDescript());
        // Unavailable schools are dimmed; the view may be recycled, so the alpha is always set.
        viewHolder.itemView.setAlpha(Boolean.TRUE.equals(item.getIsAvailable()) ? 1.0f : GlobalVariables.APP_UI_LIST_ITEM_INACTIVE_OPACITY);

        // Listeners are set again on every bind, so a recycled row never opens the school it
        // showed before.
        viewHolder.getSurface().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mMode == GlobalVariables.SCHOOL_LIST_VIEW_IN_CLASSROOM) {
                    Intent intent = new Intent(mContext, StcClassesActivity.class);
                    // The classes screen gets the school's code under "schoolCode", while the
                    // editor gets the numeric id.
                    intent.putExtra("schoolCode", item.getCode());
                    mContext.startActivity(intent);
                } else {
                    navigateToEdit(item);
                }
            }
        });

        viewHolder.getEdit().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                navigateToEdit(item);
            }
        });

        // Lets the swipe library's item manager track the open or closed swipe state of this
        // position as rows are recycled.
        mItemManger.bindView(viewHolder.itemView, position);
    }

    private void navigateToEdit(StcSchool item) {
        Intent intent = new Intent(mContext, StcSchoolEdit.class);
        intent.putExtra("StcSchoolId", item.getSchoolId());
        // 1 returns to the school list, 2 to the classroom school list.
        intent.putExtra("functionality", mMode == GlobalVariables.SCHOOL_LIST_VIEW_IN_SCHOOL ? 1 : 2);
        // Adds the no-history flag to the existing ones, so the editor is not kept in the back
        // stack once left.
        intent.setFlags(intent.getFlags() | Intent.FLAG_ACTIVITY_NO_HISTORY);
        mContext.startActivity(intent);
    }

    @Override
    public int getItemCount() {
        return mArray.size();
    }

    @Override
    public int getSwipeLayoutResourceId(int position) {
        // Every row uses the same swipe layout, whatever the position.
        return R.id.swipe;
    }

    @Data
    @EqualsAndHashCode(callSuper = true)
    public static class SimpleViewHolder extends RecyclerView.ViewHolder {
        private TextView schoolName;
        private TextView descript;
        private TextView edit;
        private View surface;

        /**
         * The views are looked up once per holder and reused on every later bind.
         */
        public SimpleViewHolder(View itemView) {
            super(itemView);
            schoolName = (TextView) itemView.findViewById(R.id.schoolname);
            descript = (TextView) itemView.findViewById(R.id.descript);
            edit = (TextView) itemView.findViewById(R.id.Edit);
            surface = itemView.findViewById(R.id.main_content);
        }
    }
}
