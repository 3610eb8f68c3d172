/*
 * Shows a searchable list of one lesson's questions, filled from the local lesson content
 * resource. newInstance stores the header, class code, lesson code and level as fragment
 * arguments, and onCreate restores them. Once the view exists, the search box is wired and a first
 * query runs. Each edit then repeats the query through searching. Questions are fetched for the
 * user stored in GlobalVariables.APP_GLOBAL_CURRENT_USER, so that global must be set before this
 * fragment's view is created.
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
import android.widget.ListView;

import com.belsanex.engola.R;
import com.belsanex.engola.common.bll.GlobalVariables;
import com.belsanex.engola.common.utils.SearchClickListener;
import com.belsanex.engola.studycentre.teachers.classes.bll.CommonQuestionItem;
import com.belsanex.engola.studycentre.teachers.classes.bll.StcClassTeacherResultQuestionListAdapter;
import com.belsanex.engola.studycentre.teachers.lesson.dll.resource.local.StcLessonContentResource;

import java.util.ArrayList;

public class StcClassTeacherResultQuestionsFragment extends Fragment {

    // ARGUMENT NAMES FOR BUNDLE
    private static final String HEADER_TITLE = "headerTitle";
    /**
     * These keys link newInstance to onCreate; changing one on only one side loses that value.
     */
    private static final String CLASS_CODE = "classCode";
    private static final String LESSON_CODE = "lessonCode";
    private static final String LEVEL = "level";

    // VARIABLES
    private String mHeaderTitle, mClassCode, mLessonCode, mLevel;
    private OnFragmentInteractionListener mListener;

    // USER VISIBLE ELEMENTS
    private ListView mQuestionsListView;
    private SearchView mSearchTextBox;

    // DEFAULT EMPTY CONSTRUCTOR (OBLIGATION)
    public StcClassTeacherResultQuestionsFragment() {

    }

    /**
     * The values travel in the argument Bundle, so they survive the framework recreating the
     * fragment with the empty constructor.
     */
    public static StcClassTeacherResultQuestionsFragment newInstance(String headerTitle, String classCode, String lessonCode, String level) {
        StcClassTeacherResultQuestionsFragment fragment = new StcClassTeacherResultQuestionsFragment();
        Bundle args = new Bundle();
        args.putString(HEADER_TITLE, headerTitle);
        args.putString(CLASS_CODE, classCode);
        args.putString(LESSON_CODE, lessonCode);
        args.putString(LEVEL, level);
        fragment.setArguments(args);
        return fragment;
    }

    // WHEN CLASS STARTS TO CREATE
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without arguments, all four fields stay null and the null lesson code goes into the
        // query.
        if (getArguments() != null) {
            mHeaderTitle = getArguments().getString(HEADER_TITLE);
            mClassCode = getArguments().getString(CLASS_CODE);
            mLessonCode = getArguments().getString(LESSON_CODE);
            mLevel = getArguments().getString(LEVEL);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        return inflater.inflate(R.layout.fragment_stc_class_teacher_result_questions, container, false);
    }

    // START AFTER VIEW WAS CREATED
    @Override
    public void onViewCreated(final View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // The views are found through the hosting activity rather than the fragment's own view.
        this.mQuestionsListView = getActivity().findViewById(R.id.questionListView);
        this.mSearchTextBox = getActivity().findViewById(R.id.questionSearchText);
        this.mSearchTextBox.setOnQueryTextListener(searchTextWatcher);

        new SearchClickListener(this.mSearchTextBox);

        // The initial load runs with whatever query the search box holds, normally empty.
        searching();

    }

    // GET RESULTS
    private void searching() {

        StcLessonContentResource lcr  = new StcLessonContentResource();
        // The current global user id serves as the query's user id and, below, as the adapter's
        // last argument.
        ArrayList<CommonQuestionItem> questions = (ArrayList<CommonQuestionItem>) lcr.getQuestionsByUidAndLessonCodeAndSearchText(GlobalVariables.APP_GLOBAL_CURRENT_USER.getUserId(), this.mLessonCode, mSearchTextBox.getQuery().toString());
        // The sixth adapter argument is null here, while the activity version passes a user id in
        // that slot.
        StcClassTeacherResultQuestionListAdapter stcLessonListAdapter = new StcClassTeacherResultQuestionListAdapter(mHeaderTitle, getActivity(), questions, mClassCode, mLessonCode, null, GlobalVariables.APP_GLOBAL_CURRENT_USER.getUserId());
        mQuestionsListView.setAdapter(stcLessonListAdapter);
        stcLessonListAdapter.notifyDataSetChanged();

    }

    // MAIN SEARCH INPUT
    private SearchView.OnQueryTextListener searchTextWatcher = new SearchView.OnQueryTextListener() {

        // Submit and each text change both re-run the query on the whole list, and returning true
        // marks the event as handled.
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

    /**
     * The uri is forwarded only while a host is attached, since onDetach clears mListener.
     */
    public void onButtonPressed(Uri uri) {
        if (mListener != null) {
            mListener.onFragmentInteraction(uri);
        }
    }

    // ATTACHES LISTENER
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Attaching to a host that lacks this interface throws a RuntimeException, so every
        // activity that hosts this fragment must implement it.
        if (context instanceof OnFragmentInteractionListener) {
            mListener = (OnFragmentInteractionListener) context;
        } else {
            throw new RuntimeException(context.toString()
                    + " must implement OnFragmentInteractionListener");
        }
    }

    // UNATTACHES LISTENER
    @Override
    public void onDetach() {
        super.onDetach();
        mListener = null;
    }

    // LISTENER INTERFACE
    public interface OnFragmentInteractionListener {
        void onFragmentInteraction(Uri uri);
    }

}
