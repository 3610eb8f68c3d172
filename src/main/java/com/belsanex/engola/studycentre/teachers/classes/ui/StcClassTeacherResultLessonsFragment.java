/*
 * Shows the lessons of one class as a searchable list, filtered by an optional language level
 * chosen with five toggle buttons. newInstance packs a header title and class code into the
 * fragment arguments, and onCreate reads them back. When the view is ready, the level buttons are
 * wired first and a first search runs. After that, every query edit and every level click calls
 * searching, which rebuilds the adapter from the local lesson resource. The field selectedLevel is
 * the state shared by the level buttons and the search; it holds either one level code or the "–"
 * sentinel for no level.
 */
package com.belsanex.engola.studycentre.teachers.classes.ui;

import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.SearchView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ListView;

import com.belsanex.engola.R;
import com.belsanex.engola.common.utils.SearchClickListener;
import com.belsanex.engola.studycentre.teachers.classes.bll.StcClassTeacherResultLessonListAdapter;
import com.belsanex.engola.studycentre.teachers.lesson.dll.entities.StcLesson;
import com.belsanex.engola.studycentre.teachers.lesson.dll.resource.local.StcLessonResource;

import java.util.ArrayList;

public class StcClassTeacherResultLessonsFragment extends Fragment {

    /**
     * Either one of "A1", "A2", "B1", "B2" or "C1", or "–" when no level is chosen.
     * initLevelChooser sets it, setLevelButton toggles it, and searching passes it to the lesson
     * query.
     */
    private String selectedLevel;
    private OnFragmentInteractionListener mListener;

    private static final String HEADER_TITLE = "headerTitle";
    private static final String CLASS_CODE = "classCode";
    private String mHeaderTitle;
    private String mClassCode;

    private ListView mLessonsListView;
    private SearchView mSearchTextBox;
    private Button mLevelA1, mLevelA2, mLevelB1, mLevelB2, mLevelC1;

    public StcClassTeacherResultLessonsFragment() {
        // Required empty public constructor
    }

    /**
     * The values go through the argument Bundle rather than constructor parameters, so the
     * framework can rebuild the fragment with its empty constructor and still restore them in
     * onCreate.
     */
    public static StcClassTeacherResultLessonsFragment newInstance(String headerTitle, String classCode) {
        StcClassTeacherResultLessonsFragment fragment = new StcClassTeacherResultLessonsFragment();
        Bundle args = new Bundle();
        args.putString(HEADER_TITLE, headerTitle);
        args.putString(CLASS_CODE, classCode);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Arguments are null only when the fragment was built without newInstance; the title and
        // class code then stay null and are passed on to the query and adapter as null.
        if (getArguments() != null) {
            mHeaderTitle = getArguments().getString(HEADER_TITLE);
            mClassCode = getArguments().getString(CLASS_CODE);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_stc_class_teacher_result_lessons, container, false);
    }

    @Override
    public void onViewCreated(final View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // This must run before searching, because it is what first sets selectedLevel to "–";
        // searching with the field still null would pass null as the level filter.
        initLevelChooser();

        // The list and search box are looked up through the hosting activity, not through the view
        // passed in.
        this.mLessonsListView = getActivity().findViewById(R.id.lessonListView);
        this.mSearchTextBox = getActivity().findViewById(R.id.lessonSearchText);
        this.mSearchTextBox.setOnQueryTextListener(searchTextWatcher);

        new SearchClickListener(this.mSearchTextBox);

        // The first load runs with the search box's current query and no level.
        searching();

    }

    private void searching() {
        StcLessonResource lr = new StcLessonResource();
        ArrayList<StcLesson> lessons = (ArrayList<StcLesson>) lr.getStcLessonByClassCodeAndLevelAndSearchFilter(mClassCode, selectedLevel, mSearchTextBox.getQuery().toString(), false);
        // A fresh adapter replaces the old one on every call, so the list always reflects only the
        // latest filter.
        StcClassTeacherResultLessonListAdapter lessonListAdapter = new StcClassTeacherResultLessonListAdapter(mHeaderTitle, getActivity(), lessons, mClassCode, null);
        mLessonsListView.setAdapter(lessonListAdapter);
        lessonListAdapter.notifyDataSetChanged();
    }

    /**
     * Submitting and editing both re-run the query, so the list is refiltered on every keystroke;
     * returning true marks the event as handled.
     */
    private SearchView.OnQueryTextListener searchTextWatcher = new SearchView.OnQueryTextListener() {

        @Override
        public boolean onQueryTextSubmit(String query) {
            searching();
            return true;
        }

        @Override
        public boolean onQueryTextChange(String newText) {
            searching();
            return true;
        }

    };

    public void onButtonPressed(Uri uri) {
        if (mListener != null) {
            mListener.onFragmentInteraction(uri);
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // A host that does not implement the listener interface makes attachment fail at once with
        // a RuntimeException.
        if (context instanceof OnFragmentInteractionListener) {
            mListener = (OnFragmentInteractionListener) context;
        } else {
            throw new RuntimeException(context.toString()
                    + " must implement OnFragmentInteractionListener");
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        mListener = null;
    }

    public interface OnFragmentInteractionListener {
        void onFragmentInteraction(Uri uri);
    }


    ////////
    //// Level button switch
    ///////

    public void initLevelChooser() {

        // "–" matches none of the five level codes, so no button can be active while it is set.
        this.selectedLevel = "–";

        mLevelA1 = (Button) getActivity().findViewById(R.id.level_a1);
        mLevelA2 = (Button) getActivity().findViewById(R.id.level_a2);
        mLevelB1 = (Button) getActivity().findViewById(R.id.level_b1);
        mLevelB2 = (Button) getActivity().findViewById(R.id.level_b2);
        mLevelC1 = (Button) getActivity().findViewById(R.id.level_c1);

        mLevelA1.setOnClickListener(onLevelBtnClick);
        mLevelA2.setOnClickListener(onLevelBtnClick);
        mLevelB1.setOnClickListener(onLevelBtnClick);
        mLevelB2.setOnClickListener(onLevelBtnClick);
        mLevelC1.setOnClickListener(onLevelBtnClick);

        // With the "–" sentinel no button matches, so all five are drawn inactive and
        // selectedLevel stays "–".
        setLevelButtons(this.selectedLevel);

    }

    private View.OnClickListener onLevelBtnClick =
            new View.OnClickListener(){

                @Override
                public void onClick(View v) {
                    Button clickedBtn = (Button) v;
                    // A click whose id matches no case changes no state, but the search below
                    // still re-runs.
                    switch (clickedBtn.getId()) {
                        case R.id.level_a1 :
                            setLevelButtons("A1");
                            break;
                        case R.id.level_a2 :
                            setLevelButtons("A2");
                            break;
                        case R.id.level_b1 :
                            setLevelButtons("B1");
                            break;
                        case R.id.level_b2 :
                            setLevelButtons("B2");
                            break;
                        case R.id.level_c1 :
                            setLevelButtons("C1");
                            break;
                    }
                    searching();
                }
            };

    /**
     * Visits all five levels, so the clicked one is toggled and every other one is reset to
     * inactive. At most one button stays active.
     */
    public void setLevelButtons(String level) {
        setLevelButton(level, "A1");
        setLevelButton(level, "A2");
        setLevelButton(level, "B1");
        setLevelButton(level, "B2");
        setLevelButton(level, "C1");
    }

    public void setLevelButton(String levelClicked, String currentLevel) {

        // Toggle rule. With "–" selected, clicking A1 draws A1 active and stores "A1". Clicking A1
        // again draws it inactive and restores "–". With "A1" selected, clicking B1 resets A1
        // through the else branch and makes B1 active with "B1" stored.
        if(levelClicked.equals(currentLevel)){
            setLevelButtonActiveOrInactive(currentLevel, !selectedLevel.equals(currentLevel));
            selectedLevel = selectedLevel.equals(currentLevel) ? "–" : currentLevel;
        }
        else {
            setLevelButtonActiveOrInactive(currentLevel, false);
        }
    }

    /**
     * A level string outside the five cases leaves every button unchanged.
     */
    public void setLevelButtonActiveOrInactive(String level, boolean active) {

        switch (level) {
            case "A1":
                mLevelA1.setBackground(getResources().getDrawable( active ? R.drawable.a1_button : R.drawable.level_inactive ));
                mLevelA1.setTextColor(getResources().getColor( active ? R.color.app_header_text_color : R.color.level_none_normal ));
                break;

            case "A2":
                mLevelA2.setBackground(getResources().getDrawable( active ? R.drawable.a2_button : R.drawable.level_inactive ));
                mLevelA2.setTextColor(getResources().getColor( active ? R.color.app_header_text_color : R.color.level_none_normal ));
                break;

            case "B1":
                mLevelB1.setBackground(getResources().getDrawable( active ? R.drawable.b1_button : R.drawable.level_inactive ));
                mLevelB1.setTextColor(getResources().getColor( active ? R.color.app_header_text_color : R.color.level_none_normal ));
                break;

            case "B2":
                mLevelB2.setBackground(getResources().getDrawable( active ? R.drawable.b2_button : R.drawable.level_inactive ));
                mLevelB2.setTextColor(getResources().getColor( active ? R.color.app_header_text_color : R.color.level_none_normal ));
                break;

            case "C1":
                mLevelC1.setBackground(getResources().getDrawable( active ? R.drawable.c1_button : R.drawable.level_inactive ));
                mLevelC1.setTextColor(getResources().getColor( active ? R.color.app_header_text_color : R.color.level_none_normal ));
                break;
        }

    }
}
