/*
 * Lists the current user's lessons for a class, filtered by a search box and a level chooser from
 * MasterActivity. The class arrives as the serialized "selectedClass" extra. It sets the toolbar
 * title, reaches the list adapter as a code, and goes to the lesson editor opened by the add
 * button. Searching reads the query and the selected level, loads the matching lessons and sets a
 * new adapter on every call. Back reopens the class list for the class's school.
 */
package com.belsanex.engola.studycentre.teachers.classes.ui;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.SearchView;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;

import com.belsanex.engola.R;
import com.belsanex.engola.common.bll.GlobalVariables;
import com.belsanex.engola.common.ui.MasterActivity;
import com.belsanex.engola.common.utils.SearchClickListener;
import com.belsanex.engola.studycentre.teachers.classes.bll.StcClassLessonListAdapter;
import com.belsanex.engola.studycentre.teachers.classes.dll.entities.StcClass;
import com.belsanex.engola.studycentre.teachers.lesson.dll.entities.StcLesson;
import com.belsanex.engola.studycentre.teachers.lesson.dll.resource.local.StcLessonResource;
import com.belsanex.engola.studycentre.teachers.lesson.ui.StcLessonEdit;

import java.util.ArrayList;

public class StcClassLessonsActivity extends MasterActivity {

    public StcClass selectedClass;

    private ImageView addBtn;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        getLayoutInflater().inflate(R.layout.stc_class_lessons, frameLayout);

        super.initSearchControl(false, true);
        super.initLevelChooser(false, true, false, true);

        addBtn = (ImageView) findViewById(R.id.add_button);
        addBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The editor receives functionality 2 and the class. selectedClass is read at
                // click time, so it is already set even though it is assigned further down in
                // onCreate.
                Intent intent = new Intent(StcClassLessonsActivity.this, StcLessonEdit.class);
                intent.putExtra("functionality", 2);//This will pass  as extra
                intent.putExtra("selectedClass", selectedClass);//This will pass  as extra

                // With FLAG_ACTIVITY_NO_HISTORY the editor is not kept in the back stack once the
                // user leaves it.
                intent.setFlags(intent.getFlags() | Intent.FLAG_ACTIVITY_NO_HISTORY);
                startActivity(intent);
            }
        });

        SearchView lessonSearchBox = (SearchView) findViewById(R.id.editText1);
        lessonSearchBox.setOnQueryTextListener(lessonSearchTextWatcher);
        SearchClickListener listen = new SearchClickListener(lessonSearchBox);

        // This may be null. The toolbar title and the adapter's class code both handle that case.
        selectedClass = (StcClass) getIntent().getSerializableExtra("selectedClass");

        if (null != selectedClass) {
            super.initToolbar(selectedClass.getTitle(), true);
        } else {
            super.initToolbar(getString(R.string.stc_class_lessons_activity_title), true);
        }

        Searching();
    }

    private SearchView.OnQueryTextListener lessonSearchTextWatcher = new SearchView.OnQueryTextListener() {
        @Override
        public boolean onQueryTextChange(String newText) {
            Searching();
            return true;
        }

        @Override
        public boolean onQueryTextSubmit(String query) {
            Searching();
            return true;
        }
    };

    @Override
    public void Searching() {
        StcLessonResource resource = new StcLessonResource();

        // SearchTextBox and levelHandler are not declared here; they come from MasterActivity.
        String searchTerm = SearchTextBox.getQuery().toString();
        String filterLevel = levelHandler.getSelectedLevel();
        String userId = GlobalVariables.APP_GLOBAL_CURRENT_USER.getUserId();

        ArrayList<StcLesson> lessonList = resource.getStcLessonsByAvailibilityAndSearchFilter(filterLevel, searchTerm, userId, true);
        // The adapter gets the class code, or null when no class was passed.
        StcClassLessonListAdapter adapter = new StcClassLessonListAdapter(StcClassLessonsActivity.this, lessonList, selectedClass != null ? selectedClass.getCode() : null);
        ListView listView = (ListView) findViewById(R.id.lessonsListView);

        listView.setAdapter(adapter);
    }

    @Override
    public void onBackPressed() {
        Intent intent = new Intent(this, StcClassesActivity.class);
        // This reads selectedClass, so back navigation expects the screen to have been opened with
        // a class.
        intent.putExtra("schoolCode", selectedClass.getSchoolCode());
        intent.setFlags(intent.getFlags() | Intent.FLAG_ACTIVITY_NO_HISTORY);
        startActivity(intent);

        finish();
    }
}
