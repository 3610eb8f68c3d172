/*
 * Lists the teachers of public classes by name, each with an initial badge drawn after the
 * teacher's user record is synced. Tapping a row opens StcPublicClassesByTeacherActivity for that
 * teacher's user id. Each getView starts its own AppUserSyncTask and, when the task completes,
 * posts the badge drawing back to the UI thread.
 */
package com.belsanex.engola.studycentre.users.classes.bll;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.belsanex.engola.R;
import com.belsanex.engola.authentication.dll.resource.firebase.AppUserSyncTask;
import com.belsanex.engola.common.bll.GlobalFunctions;
import com.belsanex.engola.common.bll.GlobalVariables;
import com.belsanex.engola.common.dll.TaskHandler;
import com.belsanex.engola.studycentre.teachers.classes.dll.entities.StcClassPublic;
import com.belsanex.engola.studycentre.users.classes.ui.StcPublicClassesByTeacherActivity;

import java.util.List;

public class StcPublicTeachersListAdapter extends ArrayAdapter<StcClassPublic> {

    /**
     * Must be an Activity, because the sync callback casts it to Activity to reach runOnUiThread.
     */
    private Context context;
    private List<StcClassPublic> arrayList;

    public StcPublicTeachersListAdapter(Context context, List<StcClassPublic> list) {
        super(context, R.layout.stc_public_teacher_list_item,list);
        this.context = context;
        this.arrayList = list;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = inflater.inflate(R.layout.stc_public_teacher_list_item, parent, false);
        }

        final StcClassPublic stcClassPublic = arrayList.get(position);

        final FrameLayout initiale = (FrameLayout) convertView.findViewById(R.id.initiale);

        // Started on every getView, so scrolling a row back into view starts a new sync for that
        // teacher.
        AppUserSyncTask aust = new AppUserSyncTask(stcClassPublic.getUserId(), new TaskHandler.OnTaskCompleteListener(){
            @Override
            public void onTaskComplete(){
                ((Activity)context).runOnUiThread(new Runnable() {
                    public void run() {
                        // Drawn into the FrameLayout captured when the task was started, using the
                        // name from the list entry.
                        GlobalFunctions.setInitiale(context, GlobalVariables.TEMP_TEACHER, initiale, stcClassPublic.getTeacherName());
                    }
                });
            }
        });
        aust.execute();

        TextView teacherName = (TextView) convertView.findViewById(R.id.teacher_name);

        // The name is set at once from the list entry; only the badge waits for the task.
        teacherName.setText(stcClassPublic.getTeacherName());

        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                navigateToClasses(stcClassPublic.getUserId());
            }
        });

        return convertView;
    }

    private void navigateToClasses(String UID) {
        Intent intent = new Intent(context,StcPublicClassesByTeacherActivity.class);
        // Only the user id is passed, under the "uid" key.
        intent.putExtra("uid", UID);
        context.startActivity(intent);
    }
}
