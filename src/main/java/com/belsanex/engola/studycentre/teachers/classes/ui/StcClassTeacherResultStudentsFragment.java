/*
 * Fragment form of the class student list: it shows the students of a class the current user
 * teaches, filtered by a search box. It passes the header title and the class, lesson, module,
 * level, item and question values on to the list adapter. newInstance packs those values into the
 * arguments bundle under the key constants, and onCreate unpacks them into fields. onViewCreated
 * wires the search box and runs the first search. The host activity must implement
 * OnFragmentInteractionListener, which onAttach enforces and onButtonPressed uses.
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
import com.belsanex.engola.friends.dll.entities.FrdFriend;
import com.belsanex.engola.studycentre.teachers.classes.bll.StcClassTeacherResultStudentListAdapter;
import com.belsanex.engola.studycentre.teachers.classes.dll.resource.local.StcClassUserConnectionResource;

import java.util.ArrayList;

public class StcClassTeacherResultStudentsFragment extends Fragment {
    /**
     * Argument keys shared by newInstance and onCreate. A value stored under one key is read back
     * only under that same key.
     */
    private static final String HEADER_TITLE = "headerTitle";
    private static final String LESSON_CODE = "lessonCode";
    private static final String MODULE_CODE = "moduleCode";
    private static final String CLASS_CODE = "classCode";
    private static final String LEVEL = "level";
    private static final String ITEM_ID = "itemId";
    private static final String QUESTION_ID = "questionId";

    private String mHeaderTitle, mClassCode;
    private String mLessonCode, mModuleCode, mLevel;
    private String mItemId, mQuestionId;

    private SearchView mSearchTextBox;
    private ListView mStudentsListView;

    private OnFragmentInteractionListener mListener;

    /**
     * Android recreates fragments through this no-argument constructor, which is why the values
     * travel in the arguments bundle instead of constructor parameters.
     */
    public StcClassTeacherResultStudentsFragment() {
        // Required empty public constructor
    }

    /**
     * Use this factory method to create a new instance of
     * this fragment using the provided parameters.
     *
     * @return A new instance of fragment StcClassTeacherResultStudentsFragment.
     */
    public static StcClassTeacherResultStudentsFragment newInstance(String headerTitle, String classCode, String lessonCode, String level, String moduleCode, String itemId, String questionId) {
        // The parameter order puts level before moduleCode, so callers must pass them in that
        // order. Each value goes to its own key, so the bundle itself does not depend on order.
        StcClassTeacherResultStudentsFragment fragment = new StcClassTeacherResultStudentsFragment();
        Bundle args = new Bundle();
        args.putString(HEADER_TITLE, headerTitle);
        args.putString(CLASS_CODE, classCode);
        args.putString(LESSON_CODE, lessonCode);
        args.putString(LEVEL, level);
        args.putString(MODULE_CODE, moduleCode);
        args.putString(ITEM_ID, itemId);
        args.putString(QUESTION_ID, questionId);


        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without arguments every field stays null, and those nulls are passed on to the class
        // query and the adapter.
        if (getArguments() != null) {
            mHeaderTitle = getArguments().getString(HEADER_TITLE);
            mClassCode = getArguments().getString(CLASS_CODE);
            mLessonCode = getArguments().getString(LESSON_CODE);
            mLevel = getArguments().getString(LEVEL);
            mModuleCode = getArguments().getString(MODULE_CODE);
            mItemId = getArguments().getString(ITEM_ID);
            mQuestionId = getArguments().getString(QUESTION_ID);
        }
    }

    /**
     * attachToRoot is false because the fragment manager adds the returned view to the container
     * itself.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.fragment_stc_class_teacher_result_students, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Both views are found through the host activity's view hierarchy, so that activity's
        // layout must hold these ids. A missing id leaves a null field, and the listener call
        // below then throws.
        mStudentsListView = (ListView) getActivity().findViewById(R.id.studentListView);
        mSearchTextBox = (SearchView) getActivity().findViewById(R.id.studentSearchText);
        mSearchTextBox.setOnQueryTextListener(searchTextWatcher);

        new SearchClickListener(mSearchTextBox);

        // Runs once with the box's starting query so the list fills before any typing.
        searching();

    }

    /**
     * Each text change or submit reruns the full query. Returning true marks the event as handled.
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

    /**
     * Builds a new adapter from a fresh query each time, with getActivity as the context, so it
     * must run while the fragment is attached.
     */
    private void searching() {
        //get list of students who are members of current group and satisfy some criteria
        ArrayList<FrdFriend> studentsList = (ArrayList<FrdFriend>) new StcClassUserConnectionResource().getAllFriendsBySearchText(mSearchTextBox.getQuery().toString(), GlobalVariables.APP_GLOBAL_CURRENT_USER.getUserId(), mClassCode);

        StcClassTeacherResultStudentListAdapter StcClassTeacherResultStudentListAdapter = new StcClassTeacherResultStudentListAdapter(
                mHeaderTitle,
                getActivity(),
                studentsList,
                mClassCode,
                mLessonCode,
                mModuleCode,
                mLevel,
                mItemId,
                mQuestionId,
                GlobalVariables.APP_GLOBAL_CURRENT_USER.getUserId());

        mStudentsListView.setAdapter(StcClassTeacherResultStudentListAdapter);
        StcClassTeacherResultStudentListAdapter.notifyDataSetChanged();
    }

    /**
     * Forwards to the host only while attached. Before onAttach or after onDetach the listener is
     * null and the call does nothing.
     */
    public void onButtonPressed(Uri uri) {
        if (mListener != null) {
            mListener.onFragmentInteraction(uri);
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Fails at attach time if the host does not implement the listener, rather than on the
        // first button press.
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
        // Dropped on detach so the fragment keeps no reference to the departed activity.
        mListener = null;
    }

    /**
     * This interface must be implemented by activities that contain this
     * fragment to allow an interaction in this fragment to be communicated
     * to the activity and potentially other fragments contained in that
     * activity.
     */
    public interface OnFragmentInteractionListener {
        void onFragmentInteraction(Uri uri);
    }
}
