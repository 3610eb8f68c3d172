/*
 * Binds lessons to rows of a teacher's results list, reusing the lesson content row layout with
 * its add button hidden. Tapping a row picks the screen by whether a student id was given. With
 * none, it opens the lesson's tabbed results screen for the whole class; with one, it opens that
 * student's question results. The header title, class code, lesson code and level are passed along
 * in both cases.
 */
package com.belsanex.engola.studycentre.teachers.classes.bll;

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
import com.belsanex.engola.common.utils.ColorHandler;
import com.belsanex.engola.studycentre.teachers.classes.ui.StcClassTeacherResultLessonMainActivity;
import com.belsanex.engola.studycentre.teachers.classes.ui.StcClassTeacherResultQuestionsActivity;
import com.belsanex.engola.studycentre.teachers.lesson.dll.entities.StcLesson;

import java.util.List;

/**
 * Class which adds all the methods used to inflate the listview showing StcLessons
 */
public class StcClassTeacherResultLessonListAdapter extends ArrayAdapter<StcLesson> {
    private final Context mContext;
    /**
     * Same list handed to the superclass; getView reads each row from it by position.
     */
    public final List<StcLesson> arrayList;
    private String mClassCode;
    /**
     * Null means class-wide results. Any other value sends row clicks to the per-student question
     * screen.
     */
    private String mStudentId;
    private String mHeaderTitle;



    public StcClassTeacherResultLessonListAdapter(String headerTitle, Context context, List<StcLesson> arrayList, String classCode, String studentId) {
        super(context, R.layout.stc_lesson_content_list_item, arrayList);
        this.mContext = context;
        this.arrayList = arrayList;
        this.mClassCode = classCode;
        this.mStudentId = studentId;
        this.mHeaderTitle = headerTitle;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        // A recycled row is reused as is; only a missing row is inflated.
        if (convertView == null) {
            LayoutInflater inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = inflater.inflate(R.layout.stc_lesson_content_list_item, parent, false);
        }

        //Setting objects to look invisible
        ImageView add_lesson_content = (ImageView) convertView.findViewById(R.id.add_lesson_content);
        // Hidden on every bind, recycled rows included, because the shared layout carries an add
        // button that has no use in this list.
        add_lesson_content.setVisibility(View.GONE);

        // 3. Object of each item. You can populate the items objects using position parameter.
        final StcLesson item = arrayList.get(position);

        TextView t = (TextView) convertView.findViewById(R.id.title);
        t.setText(item.getTitle());


        TextView d = (TextView) convertView.findViewById(R.id.sentence);
        d.setText(item.getDescript());

        TextView s = (TextView) convertView.findViewById(R.id.level);

        new ColorHandler(mContext).setTextViewColorsByLevel(s, item.getLevels());

        //set click listener for each item on listview
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The null check runs at click time on the value fixed at construction, so every
                // row in one adapter opens the same kind of screen.
                if (mStudentId == null) {
                    Intent intent = new Intent(mContext, StcClassTeacherResultLessonMainActivity.class);
                    intent.putExtra("headerTitle", mHeaderTitle);
                    intent.putExtra("classCode", mClassCode);
                    intent.putExtra("lessonCode", item.getCode());
                    intent.putExtra("level", item.getLevels());

                    mContext.startActivity(intent);

                } else {
                    Intent intent = new Intent(mContext, StcClassTeacherResultQuestionsActivity.class);
                    intent.putExtra("headerTitle", mHeaderTitle);
                    // Read from the current global user when the row is clicked, not when the
                    // adapter was built.
                    intent.putExtra("teacherId", GlobalVariables.APP_GLOBAL_CURRENT_USER.getUserId());
                    intent.putExtra("classCode", mClassCode);
                    intent.putExtra("lessonCode", item.getCode());
                    intent.putExtra("level", item.getLevels());
                    intent.putExtra("userId", mStudentId);

                    mContext.startActivity(intent);
                }
            }
        });

        // 4. Return the completed view to render on screen
        return convertView;
    }


}
