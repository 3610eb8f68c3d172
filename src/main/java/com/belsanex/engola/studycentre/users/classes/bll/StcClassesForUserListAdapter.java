/*
 * Backs a ListView-style list of classes for the user with a plain ArrayAdapter, filling each row
 * with the class title and description. Tapping a row opens StcClassLessonsForUsersActivity with
 * that class's code. Rows are reused through convertView, so the layout is inflated only when no
 * recycled row is available.
 */
package com.belsanex.engola.studycentre.users.classes.bll;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.belsanex.engola.R;
import com.belsanex.engola.studycentre.teachers.classes.dll.entities.StcClass;
import com.belsanex.engola.studycentre.users.classes.ui.StcClassLessonsForUsersActivity;

import java.util.ArrayList;
import java.util.List;

public class StcClassesForUserListAdapter extends ArrayAdapter<StcClass> {

    private ArrayList<StcClass> classList;
    private Context mContext;

    public StcClassesForUserListAdapter(Context context, List<StcClass> classList) {
        super(context, R.layout.stc_class_for_user_list_item, classList);
        this.mContext = context;
        // The caller must pass an ArrayList; any other List type makes this cast throw
        // ClassCastException at construction.
        this.classList = (ArrayList<StcClass>) classList;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup viewGroup) {
        if (convertView == null) {
            LayoutInflater lInflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = lInflater.inflate(R.layout.stc_class_for_user_list_item, viewGroup, false);
        }

        final StcClass sc = classList.get(position);

        // The views are found on every call because no holder is stored on the row.
        TextView className = (TextView) convertView.findViewById(R.id.className);
        TextView classDescription = (TextView) convertView.findViewById(R.id.classDescription);

        className.setText(sc.getTitle());
        classDescription.setText(sc.getDescript());

        // The listener is replaced on each call, so a reused row always opens the class now bound
        // to it.
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                navigateToLessonsView(sc);
            }
        });

        return convertView;
    }

    private void navigateToLessonsView(StcClass stcClass) {
        showLessonsView(stcClass);
    }

    private void showLessonsView(StcClass stcClass) {
        Intent lessonsView = new Intent(mContext,StcClassLessonsForUsersActivity.class);
        // Only the class code is passed, under the "classCode" key.
        lessonsView.putExtra("classCode",stcClass.getCode());
        mContext.startActivity(lessonsView);
    }
}
