/*
 * Shows a searchable list of irregular-verb lesson content inside StcLessonContentActivity. When
 * the content level is "M", five level buttons act as a one-at-a-time toggle that narrows the
 * list; any other level hides them and fixes the list to that level. Every change of level, search
 * text or the selected-only toggle calls searching(), which queries IrvVerbResource again and
 * installs a fresh adapter. In read-only mode the result is cut down to the items that already
 * have a lesson-content record for the current user and lesson.
 */
package com.belsanex.engola.studycentre.teachers.lesson.ui;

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
import android.widget.ImageView;
import android.widget.ListView;

import com.belsanex.engola.R;
import com.belsanex.engola.common.bll.LevelHandler;
import com.belsanex.engola.common.utils.SearchClickListener;
import com.belsanex.engola.irregularverbs.dll.resource.local.IrvVerbResource;
import com.belsanex.engola.studycentre.teachers.lesson.bll.StcLessonContentItem;
import com.belsanex.engola.studycentre.teachers.lesson.bll.StcLessonContentListAdapter;
import com.belsanex.engola.studycentre.teachers.lesson.dll.entities.StcLessonContent;
import com.belsanex.engola.studycentre.teachers.lesson.dll.resource.local.StcLessonContentResource;

import java.util.ArrayList;

/**
 * A simple {@link Fragment} subclass.
 * Activities that contain this fragment must implement the
 * {@link StcLessonContentIrregularverbFragment.OnFragmentInteractionListener} interface
 * to handle interaction events.
 * Use the {@link StcLessonContentIrregularverbFragment#newInstance} factory method to
 * create an instance of this fragment.
 */
public class StcLessonContentIrregularverbFragment extends Fragment {
    // the fragment initialization parameters
    private static final String CONTENT_LEVEL = "content_level";
    /**
     * Argument keys shared by newInstance() and onCreate(); both must use the same key for the
     * arguments to round-trip.
     */
    private static final String LESSON_CODE = "lesson_code";
    private String mContentLevel;
    private String mLessonCode;
    private Button mLevelA1;
    private Button mLevelA2;
    private Button mLevelB1;
    private Button mLevelB2;
    private Button mLevelC1;
    /**
     * Level currently picked with the buttons, or LevelHandler.LEVEL_CODE_NONE when none is
     * picked; searching() reads it only when mContentLevel is "M".
     */
    private String selectedLevel;

    private OnFragmentInteractionListener mListener;
    private ListView mContentListView;
    private ImageView mSelectedBtn;
    private SearchView mSearchTextBox;
    /**
     * Static, so the selected-only toggle is shared by every instance of this fragment and is kept
     * when the fragment is recreated; onViewCreated copies it back onto the button.
     */
    private static boolean isFilteredList = false;

    public void setSelectedLevel(String selectedLevel) {
        this.selectedLevel = selectedLevel;
    }

    public String getSelectedLevel() {
        return selectedLevel;
    }


    public StcLessonContentIrregularverbFragment() {
        // Required empty public constructor
    }

    /**
     * Stores both values in the fragment's arguments Bundle, which the framework restores on
     * recreation, so onCreate() can read them back.
     */
    public static StcLessonContentIrregularverbFragment newInstance(String contentLevel, String lessonCode) {
        StcLessonContentIrregularverbFragment fragment = new StcLessonContentIrregularverbFragment();
        Bundle args = new Bundle();
        args.putString(CONTENT_LEVEL, contentLevel);
        args.putString(LESSON_CODE, lessonCode);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // If the fragment was built without newInstance(), mContentLevel stays null, and
        // onViewCreated dereferences it.
        if (getArguments() != null) {
            mContentLevel = getArguments().getString(CONTENT_LEVEL);
            mLessonCode = getArguments().getString(LESSON_CODE);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.fragment_stc_lesson_content_irregular_verbs, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        mLevelA1 = view.findViewById(R.id.level_a1);
        mLevelA2 = view.findViewById(R.id.level_a2);
        mLevelB1 = view.findViewById(R.id.level_b1);
        mLevelB2 = view.findViewById(R.id.level_b2);
        mLevelC1 = view.findViewById(R.id.level_c1);

        // "M" switches on level picking; for any other value the buttons are hidden because the
        // level is fixed.
        if(mContentLevel .equals("M")){
            mLevelA1.setOnClickListener(onLevelBtnClick);
            mLevelA2.setOnClickListener(onLevelBtnClick);
            mLevelB1.setOnClickListener(onLevelBtnClick);
            mLevelB2.setOnClickListener(onLevelBtnClick);
            mLevelC1.setOnClickListener(onLevelBtnClick);
        }else{
            mLevelA1.setVisibility(View.GONE);
            mLevelA2.setVisibility(View.GONE);
            mLevelB1.setVisibility(View.GONE);
            mLevelB2.setVisibility(View.GONE);
            mLevelC1.setVisibility(View.GONE);
        }



        // For a fixed level, such as "A2", this call finds a match, marks that button inactive and
        // toggles selectedLevel back to none; searching() then uses mContentLevel instead, so the
        // list still shows "A2".
        selectedLevel = (mContentLevel.equals("M") ? LevelHandler.LEVEL_CODE_NONE : mContentLevel);
        setLevelButtons(selectedLevel);



        // The list and the selected-only button are looked up in the activity's layout rather than
        // in this fragment's view, so the activity must contain them.
        mContentListView = getActivity().findViewById(R.id.irvContetsListView);
        mSearchTextBox = getView().findViewById(R.id.editText1);
        mSelectedBtn = getActivity().findViewById(R.id.irv_selected_btn);
        mSelectedBtn.setActivated(isFilteredList);
        mSelectedBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Flips the shared flag first so that searching() already queries with the new
                // value before the button's look is updated.
                isFilteredList = !isFilteredList;
                searching();
                mSelectedBtn.setActivated(isFilteredList);
            }
        });

        // Read-only mode hides the selected-only toggle, because searching() then applies its own
        // per-item filter.
        if(((StcLessonContentActivity)getActivity()).readonly){
            mSelectedBtn.setVisibility(View.GONE);
        }

        mSearchTextBox = getView().findViewById(R.id.editText1);
        mSearchTextBox.setOnQueryTextListener(searchTextWatcher);

        new SearchClickListener(mSearchTextBox);

        // Runs last because it needs mSearchTextBox and mContentListView to be assigned.
        searching();
    }


    /**
     * Passes every code through setLevelButton in turn; at most one code can match, so at most one
     * button ends up active.
     */
    public void setLevelButtons(String level){
        setLevelButton(level,LevelHandler.LEVEL_CODE_A1);
        setLevelButton(level,LevelHandler.LEVEL_CODE_A2);
        setLevelButton(level,LevelHandler.LEVEL_CODE_B1);
        setLevelButton(level,LevelHandler.LEVEL_CODE_B2);
        setLevelButton(level,LevelHandler.LEVEL_CODE_C1);
    }

    /**
     * Acts as a toggle on selectedLevel. For example, with none picked, pressing A1 sets A1 active
     * and selectedLevel to A1; pressing A1 again sets it inactive and back to none; pressing B1
     * while A1 is picked greys A1 (no match) and activates B1.
     */
    public void setLevelButton(String level, String levelCode){
        if(level.equals(levelCode)){
            setLevelButtonActiveOrInactive(levelCode,!selectedLevel.equals(levelCode));
            selectedLevel = (selectedLevel.equals(levelCode)? LevelHandler.LEVEL_CODE_NONE : levelCode);
        }else{
            setLevelButtonActiveOrInactive(levelCode,false);
        }

    }
    /**
     * Swaps background and text colour between the level's own style and the shared inactive
     * style; a code that matches none of the cases changes nothing.
     */
    public void setLevelButtonActiveOrInactive(String levelCode,boolean isActive){
        switch(levelCode){
            case "A1":
                mLevelA1.setBackground(getActivity().getResources().getDrawable(isActive?R.drawable.a1_button:R.drawable.level_inactive));
                mLevelA1.setTextColor(getActivity().getResources().getColor(isActive?R.color.app_header_text_color:R.color.level_none_normal));
                break;
            case "A2":
                mLevelA2.setBackground(getActivity().getResources().getDrawable(isActive?R.drawable.a2_button:R.drawable.level_inactive));
                mLevelA2.setTextColor(getActivity().getResources().getColor(isActive?R.color.app_header_text_color:R.color.level_none_normal));
                break;
            case "B1":
                mLevelB1.setBackground(getActivity().getResources().getDrawable(isActive?R.drawable.b1_button:R.drawable.level_inactive));
                mLevelB1.setTextColor(getActivity().getResources().getColor(isActive?R.color.app_header_text_color:R.color.level_none_normal));
                break;
            case "B2":
                mLevelB2.setBackground(getActivity().getResources().getDrawable(isActive?R.drawable.b2_button:R.drawable.level_inactive));
                mLevelB2.setTextColor(getActivity().getResources().getColor(isActive?R.color.app_header_text_color:R.color.level_none_normal));
                break;
            case "C1":
                mLevelC1.setBackground(getActivity().getResources().getDrawable(isActive?R.drawable.c1_button:R.drawable.level_inactive));
                mLevelC1.setTextColor(getActivity().getResources().getColor(isActive?R.color.app_header_text_color:R.color.level_none_normal));
                break;
        }
    }
    /**
     * Maps the clicked button's view id to its level code, applies the toggle, then reloads the
     * list with the new level.
     */
    public View.OnClickListener onLevelBtnClick = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            Button clickedBtn = (Button) view;
            switch(clickedBtn.getId()){
                case R.id.level_a1:
                    setLevelButtons("A1");
                    break;
                case R.id.level_a2:
                    setLevelButtons("A2");
                    break;
                case R.id.level_b1:
                    setLevelButtons("B1");
                    break;
                case R.id.level_b2:
                    setLevelButtons("B2");
                    break;
                case R.id.level_c1:
                    setLevelButtons("C1");
                    break;
            }
            // Runs even when the id matches no case, which simply repeats the current query.
            searching();
        }
    };


    /**
     * Forwards the URI to the host activity only while attached; mListener is null before onAttach
     * and after onDetach.
     */
    public void onButtonPressed(Uri uri) {
        if (mListener != null) {
            mListener.onFragmentInteraction(uri);
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Attachment fails at once with a RuntimeException if the host does not implement the
        // interface, rather than failing later on first use.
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
        // Releases the activity reference so a detached fragment does not hold it.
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

    /**
     * Both submit and every text change re-run the query, so the list follows each keystroke;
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

    /**
     * Builds the query from the button level (or the fixed level), the current search text, the
     * current user id, the selected-only flag and the lesson code, then replaces the list's
     * adapter with a new one each time.
     */
    private void searching(){
        ArrayList<StcLessonContentItem> listOrig = (ArrayList<StcLessonContentItem>) new IrvVerbResource().getStcLessonContentBySearchFilter(mContentLevel.equals("M")? selectedLevel :mContentLevel ,mSearchTextBox.getQuery().toString(), ((StcLessonContentActivity)getActivity()).getAuthModel().getCurrentUserid(), isFilteredList,mLessonCode);

        ArrayList<StcLessonContentItem> listFiltered =  new ArrayList<>();
        // Outside read-only mode listFiltered stays empty and unused; the adapter gets listOrig
        // instead.
        if(((StcLessonContentActivity)getActivity()).readonly){
            listFiltered = getFilteredArray(listOrig);
        }

        StcLessonContentListAdapter adapter = new StcLessonContentListAdapter(getActivity(), (((StcLessonContentActivity)getActivity()).readonly? listFiltered: listOrig) ,"Irv", mLessonCode);
        mContentListView.setAdapter(adapter);
        adapter.notifyDataSetChanged();
    }

    /**
     * Keeps input order and drops each item that has no stored lesson-content record; an empty
     * input gives an empty list.
     */
    private ArrayList<StcLessonContentItem> getFilteredArray(ArrayList<StcLessonContentItem> list){
        ArrayList<StcLessonContentItem> filteredList = new ArrayList<>();
        for(StcLessonContentItem item: list){
            // One resource lookup per item, keyed by current user, lesson code, the "Irv" type and
            // the item id as text.
            StcLessonContent logStcLesson = new StcLessonContentResource().getStcLessonContentByItemId(((StcLessonContentActivity)getActivity()).getAuthModel().getCurrentUserid(),mLessonCode, "Irv", String.valueOf(item.getId()));
            if(logStcLesson != null){
                filteredList.add(item);
            }
        }

        return filteredList;
    }

}
