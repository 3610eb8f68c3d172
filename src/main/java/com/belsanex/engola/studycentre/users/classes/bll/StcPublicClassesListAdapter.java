/*
 * Lists public classes with their title and description, plus an add icon that shows and toggles
 * whether the current user has joined each class. Tapping the row opens
 * StcPublicClassDetailsActivity with the whole class object as an extra. Tapping the icon either
 * removes the user's connection, lowers the class's connection count and saves the class, or joins
 * through StcClassHelper. The current user comes from GlobalVariables.APP_GLOBAL_CURRENT_USER,
 * which must be set before any row is drawn.
 */
package com.belsanex.engola.studycentre.users.classes.bll;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.belsanex.engola.R;
import com.belsanex.engola.common.bll.GlobalVariables;
import com.belsanex.engola.common.utils.StcClassHelper;
import com.belsanex.engola.studycentre.teachers.classes.dll.entities.StcClass;
import com.belsanex.engola.studycentre.teachers.classes.dll.entities.StcClassPublicUserConnection;
import com.belsanex.engola.studycentre.teachers.classes.dll.resource.firebase.StcClassFirebaseResource;
import com.belsanex.engola.studycentre.teachers.classes.dll.resource.local.StcClassPublicUserConnectionResource;
import com.belsanex.engola.studycentre.users.classes.ui.StcPublicClassDetailsActivity;

import java.util.List;

public class StcPublicClassesListAdapter extends ArrayAdapter<StcClass>{

    private Context context;
    private List<StcClass> arrayList;

    public StcPublicClassesListAdapter(Context context, List<StcClass> list) {
        super(context, R.layout.stc_public_class_list_item,list);
        this.context = context;
        this.arrayList = list;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = inflater.inflate(R.layout.stc_public_class_list_item, parent, false);
        }

        final StcClass stcClass = arrayList.get(position);
        TextView classTitle = (TextView) convertView.findViewById(R.id.classTitle);
        TextView classDescription = (TextView) convertView.findViewById(R.id.classDescription);

        classTitle.setText(stcClass.getTitle());
        classDescription.setText(stcClass.getDescript());

        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                navigateToClassDetails(stcClass);
            }
        });

        final ImageView addClass = (ImageView) convertView.findViewById(R.id.add_class);
        // Looked up on every getView, so the icon state is rebuilt from stored connections each
        // time a row is shown or reused.
        StcClassPublicUserConnection puc = new StcClassPublicUserConnectionResource().findByUidAndClassCode(GlobalVariables.APP_GLOBAL_CURRENT_USER.getUserId(), stcClass.getCode());
        // Activated means the current user already has a connection to this class.
        addClass.setActivated((puc != null) ? true : false);
        addClass.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Looked up again at click time instead of reusing puc, so a second tap on the
                // same row sees the result of the first.
                StcClassPublicUserConnection pucConn = new StcClassPublicUserConnectionResource().findByUidAndClassCode(GlobalVariables.APP_GLOBAL_CURRENT_USER.getUserId(), stcClass.getCode());
                if(pucConn != null){
                    pucConn.delete();
                    // Flipped locally at once; without this the icon would stay activated until
                    // the row is bound again.
                    addClass.setActivated(!addClass.isActivated());
                    // For example, a class with 5 connections drops to 4, and the updated object
                    // is then saved with saveStcClass.
                    int classCount = stcClass.getConnections();
                    stcClass.setConnections(classCount-1);
                    new StcClassFirebaseResource().saveStcClass(stcClass);
                }
                else{
                    StcClassHelper.joinToClassByStcClass(stcClass, false);
                }
            }
        });
        return convertView;
    }

    private void navigateToClassDetails(StcClass stcClass) {
        Intent intent = new Intent(context,StcPublicClassDetailsActivity.class);
        // The full class is passed, so StcClass must be storable as an Intent extra.
        intent.putExtra("stcClass",stcClass);
        context.startActivity(intent);
    }
}
