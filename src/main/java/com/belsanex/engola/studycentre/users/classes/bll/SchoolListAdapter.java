/*
 * Shows a list of schools in a swipe-capable RecyclerView, one row per StcSchool with its name and
 * description, and looks up the owning user for each row so the description can name them. Tapping
 * a row opens PrivateClassesActivity for that school's code. The adapter keeps the list it is
 * given and reads from it on each bind, so changes to that list show up after a notify call.
 */
package com.belsanex.engola.studycentre.users.classes.bll;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.daimajia.swipe.adapters.RecyclerSwipeAdapter;
import com.belsanex.engola.R;
import com.belsanex.engola.authentication.dll.entities.AppUser;
import com.belsanex.engola.authentication.dll.resource.local.AppUserResource;
import com.belsanex.engola.studycentre.teachers.school.dll.entities.StcSchool;
import com.belsanex.engola.studycentre.users.classes.ui.PrivateClassesActivity;

import java.util.List;

import lombok.Data;
import lombok.EqualsAndHashCode;

public class SchoolListAdapter extends RecyclerSwipeAdapter<SchoolListAdapter.SimpleViewHolder> {
    /**
     * Backing list: its size is the item count, and each adapter position indexes into it
     * directly.
     */
    List<StcSchool> mArray;
    /**
     * Used only to start PrivateClassesActivity when a row is tapped.
     */
    Context mContext;


    public SchoolListAdapter(Context context, List<StcSchool> array){
        mContext = context;
        mArray = array;
    }


    @Override
    public SimpleViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.stc_school_list_item, parent, false);
        return new SimpleViewHolder(v);
    }

    @Override
    public void onBindViewHolder(SimpleViewHolder viewHolder, int position) {
        // Runs each time a row scrolls into view, so the user lookup below is repeated on every
        // bind rather than cached.
        final StcSchool item = mArray.get(position);
        try{
            // If no user matches, teacher is null and the description is shown without the
            // "by" line; the row still gets its click listener and swipe binding.
            AppUser teacher = new AppUserResource().getAppUserByUserId(item.getUserId());
            viewHolder.getSchoolName().setText(item.getSchoolName());
            viewHolder.getDescript().setText(teacher != null ? item.getDescript()+"\n by "+teacher.getUsername() : item.getDescript());

            viewHolder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    navigateToPrivateClassesActivity(item);
                }
            });

            // Registers the row with the swipe library's item manager so its open or closed state
            // follows the position; a NullPointerException earlier in the block skips this step
            // for that row.
            mItemManger.bindView(viewHolder.itemView, position);
        }catch (NullPointerException e){
            e.printStackTrace();
        }
    }

    private void navigateToPrivateClassesActivity(StcSchool item) {
        Intent intent = new Intent(mContext, PrivateClassesActivity.class);
        // The school's code is the only extra passed, under the "schoolCode" key.
        intent.putExtra("schoolCode", item.getCode());
        mContext.startActivity(intent);
    }

    @Override
    public int getItemCount() {
        return mArray.size();
    }

    @Override
    public int getSwipeLayoutResourceId(int position) {
        return R.id.swipe;
    }

    @Data
    @EqualsAndHashCode(callSuper = true)
    public static class SimpleViewHolder extends RecyclerView.ViewHolder {
        private TextView schoolName;
        private TextView descript;

        public SimpleViewHolder(View itemView) {
            super(itemView);
            schoolName = (TextView) itemView.findViewById(R.id.schoolname);
            descript = (TextView) itemView.findViewById(R.id.descript);
        }
    }
}
