/*
 * Binds each lesson to a list row for one class, showing title, description, level colour and
 * whether the current user has linked the lesson to that class. The link is a connection record
 * looked up by user id, class code and lesson code. The row's toggle button creates or updates the
 * record through addLessonToClass, or deletes it, and the button's activated state mirrors whether
 * the record exists. Adding a lesson first passes validateClassLessonGrmConnection. Tapping the
 * row opens the lesson read-only, and tapping the date button opens the due-date screen.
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
import com.belsanex.engola.common.bll.GlobalFunctions;
import com.belsanex.engola.common.bll.GlobalVariables;
import com.belsanex.engola.common.bll.SWEET_ALERT_LEVEL;
import com.belsanex.engola.common.utils.ColorHandler;
import com.belsanex.engola.common.utils.DialogHelper;
import com.belsanex.engola.studycentre.teachers.classes.dll.entities.StcClassLessonConnection;
import com.belsanex.engola.studycentre.teachers.classes.dll.resource.local.StcClassLessonConnectionResource;
import com.belsanex.engola.studycentre.teachers.classes.ui.StcClassLessonDueDateActivity;
import com.belsanex.engola.studycentre.teachers.classes.ui.StcClassLessonsActivity;
import com.belsanex.engola.studycentre.teachers.lesson.dll.entities.StcLesson;
import com.belsanex.engola.studycentre.teachers.lesson.dll.resource.local.StcLessonContentQuestionResource;
import com.belsanex.engola.studycentre.teachers.lesson.dll.resource.local.StcLessonContentResource;
import com.belsanex.engola.studycentre.teachers.lesson.ui.StcLessonContentActivity;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

public class StcClassLessonListAdapter extends ArrayAdapter<StcLesson> {
    private final Context context;
    /**
     * Same list handed to the superclass; getView reads rows from it directly by position.
     */
    public final List<StcLesson> arrayList;
    /**
     * Scopes every connection lookup and save, and is passed on to the due-date screen.
     */
    private String classCode;

    public StcClassLessonListAdapter(Context context, List<StcLesson> arrayList, String classCode) {
        super(context, R.layout.stc_class_lesson_list_item, arrayList);
        this.context = context;
        this.arrayList = arrayList;
        this.classCode = classCode;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        // Android hands back a previously inflated row for reuse, so inflation happens only when
        // no row is supplied.
        if (convertView == null) {
            LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            // 2. Setting the layout.
            convertView = inflater.inflate(R.layout.stc_class_lesson_list_item, parent, false);
        }

        // 3. Object of each item. You can populate the items objects using position parameter.
        final StcLesson item = arrayList.get(position);

        TextView lessonname = (TextView) convertView.findViewById(R.id.lessonname);
        final ImageView classLessonBtn = (ImageView) convertView.findViewById(R.id.stc_class_lesson_btn);
        final ImageView classLessonDateBtn = (ImageView) convertView.findViewById(R.id.stc_class_lesson_date);

        TextView descript = (TextView) convertView.findViewById(R.id.descript);
        TextView level = (TextView) convertView.findViewById(R.id.level);

        lessonname.setText(item.getTitle());
        if (item.getIsTest()) {
            lessonname.setTextColor(context.getResources().getColor(R.color.IS_TEST_COLOR));
        } else {
            lessonname.setTextColor(context.getResources().getColor(R.color.primaryTextColor));
        }
        descript.setText(item.getDescript());
        new ColorHandler(context).setTextViewColorsByLevel(level, item.getLevels(), true);

        // One database lookup per rendered row. A null result means the current user has not
        // linked this lesson to the class.
        StcClassLessonConnection connection = getConnection(item.getCode());

        // These are reset before the branch because a recycled row keeps the previous lesson's
        // visibility and activation. Without the reset, an unlinked lesson could show the date
        // button of a linked one.
        classLessonDateBtn.setVisibility(View.GONE);
        classLessonBtn.setActivated(false);
        // Set Class Lesson Logo
        if (connection != null) {
            classLessonDateBtn.setVisibility(View.VISIBLE);
            // Stays activated if the due date fails to parse, because the catch below leaves this
            // state untouched.
            classLessonDateBtn.setActivated(true);
            classLessonBtn.setActivated(true);
            // Check if expired
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
            Date mTime;
            try {
                // A due date equal to today gives compareTo 0, so the button stays activated. A
                // due date one day before today gives 1, so it is deactivated.
                mTime = sdf.parse(connection.getDueDate());
                // compareTo < 1 means today is at or before the due date. Today is formatted and
                // parsed with the same pattern, so both dates are the start of their day and
                // only the day is compared.
                classLessonDateBtn.setActivated(sdf.parse(sdf.format(new Date())).compareTo(mTime) < 1);

            } catch (ParseException e) {
                e.printStackTrace();
            }

        }

        //set click listener for each item on listview
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, StcLessonContentActivity.class);
                intent.putExtra("readonly", true);
                intent.putExtra("StcLessonId", item.getLessonId());
                intent.putExtra("functionality", 2);
                // The context is cast here, so this adapter must be built with a
                // StcClassLessonsActivity or a row click throws ClassCastException.
                intent.putExtra("selectedClass", ((StcClassLessonsActivity)context).selectedClass);

                context.startActivity(intent);
            }
        });


        classLessonBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The activated state decides the branch. Activated means a connection was found
                // in getView or added here, so the record is looked up again and deleted.
                if (classLessonBtn.isActivated()){
                    getConnection(item.getCode()).delete();
                    classLessonBtn.setActivated(false);
                    classLessonDateBtn.setVisibility(View.GONE);
                } else {

                    // A lesson with grammar content but no grammar question is refused with an
                    // info dialog, and the button stays inactive.
                    if (validateClassLessonGrmConnection(item)) {
                        addLessonToClass(item);

                        // Set whether or not the save in addLessonToClass succeeded, because that
                        // method catches its own exceptions.
                        classLessonBtn.setActivated(true);
                        classLessonDateBtn.setVisibility(View.VISIBLE);
                    } else {
                        DialogHelper.showSweetDialog(
                                context,
                                SWEET_ALERT_LEVEL.INFO,
                                context.getString(R.string.stc_class_lesson_content_grammar_question_empty)
                        );
                    }
                }
            }
        });


        classLessonDateBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(context, StcClassLessonDueDateActivity.class);
                // The due-date screen receives the lesson code, class code and title. The date
                // button's activated state is recomputed only on the next getView.
                intent.putExtra("code", item.getCode());
                intent.putExtra("classCode", classCode);
                intent.putExtra("lessonTitle", item.getTitle());

                context.startActivity(intent);
            }
        });



        // 4. Return the completed view to render on screen
        return convertView;
    }


    /**
     * Method which validates that a lesson with grammar content contains at least one grammar question
     * @param item lesson object
     * @return Boolean
     */
    private Boolean validateClassLessonGrmConnection(StcLesson item){
        StcLessonContentResource est = new StcLessonContentResource();

        // Get qty of StcLessonContent of the grammar module
        int cntStcLessonContent = est.getCountOfStcLessonContentByLessonCodeAndModuleCode(item.getCode(), GlobalVariables.APP_MODULE_GRM_ID);

        // No grammar content means there is nothing to check, so the lesson is accepted. For
        // example, a count of 0 returns true; a count of 2 with no questions returns false; a
        // count of 2 with one question returns true.
        if (cntStcLessonContent < 1) {
            return true;
        } else {
            StcLessonContentQuestionResource estq = new StcLessonContentQuestionResource();

            if (estq.getStcLessonContentQuestionByLessonCodeAndModuleCode(item.getCode(), GlobalVariables.APP_MODULE_GRM_ID).size() < 1) {
                return false;
            }
        }

        return true;
    }


    /**
     * Method which creates or updates the StcClassLessonConnection record
     * of the lesson in the current class
     * @param item lesson object
     */
    private void addLessonToClass(StcLesson item){
        StcClassLessonConnectionResource st = new StcClassLessonConnectionResource();
        // The record is looked up first, so an existing link is updated instead of a second one
        // being created.
        StcClassLessonConnection connection
                = st.getStcClassLessonConnectionByUserIdClassCodeLesson(GlobalVariables.APP_GLOBAL_CURRENT_USER.getUserId(), classCode, item.getCode());
        // Only a new record gets today as due date, a create time and availability. An existing
        // record keeps its due date.
        if (connection == null){
            connection = new StcClassLessonConnection();
            connection.setDueDate(GlobalFunctions.getCurrentDateTimeByFormat("yyyy-MM-dd"));
            connection.setCreateDate(GlobalFunctions.getCurrentDateTime());
            connection.setIsAvailable(true);
        }
        // Owner, class and lesson are written on both paths, so the saved record matches the keys
        // it was looked up by.
        connection.setUserId(GlobalVariables.APP_GLOBAL_CURRENT_USER.getUserId());
        connection.setClassCode(classCode);
        connection.setLessonCode(item.getCode());

        try {
            // Failures are printed and swallowed, so the caller cannot tell whether the save
            // succeeded.
            connection.save();
        } catch (Exception ex){
            ex.printStackTrace();
        }
    }


    /**
     * Keys the lookup on the current global user, so rows reflect only that user's links to
     * classCode.
     */
    private StcClassLessonConnection getConnection( String lessonCode) {
        StcClassLessonConnectionResource st = new StcClassLessonConnectionResource();
        return st.getStcClassLessonConnectionByUserIdClassCodeLesson(GlobalVariables.APP_GLOBAL_CURRENT_USER.getUserId(), classCode, lessonCode);
    }



}
