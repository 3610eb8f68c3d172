/*
 * Lists grammar topics for one lesson, filtered by level, search text and a static selected-only
 * toggle, and rebuilds the list on each change. When the content level argument is "M", five level
 * buttons act as a single-choice filter whose choice, held in selectedLevel, replaces the content
 * level in the query. Otherwise the buttons are hidden and the argument itself is used.
 * setLevelButtons redraws all five buttons and updates selectedLevel in one pass, after which
 * searching queries GrmTopicResource. In read-only mode the toggle is hidden and results are
 * narrowed to items that StcLessonContentResource finds for the user and lesson with "Grm".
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
import com.belsanex.engola.common.bll.GlobalVariables;
import com.belsanex.engola.common.bll.LevelHandler;
import com.belsanex.engola.common.utils.SearchClickListener;
import com.belsanex.engola.grammar.dll.resource.GrmTopicResource;
import com.belsanex.engola.studycentre.teachers.lesson.bll.StcLessonContentItem;
import com.belsanex.engola.studycentre.teachers.lesson.bll.StcLessonContentListAdapter;
import com.belsanex.engola.studycentre.teachers.lesson.dll.resource.local.StcLessonContentResource;

import java.util.ArrayList;

/**
 *
 * Teacher lesson content grammar fragment
 *
 */
public class StcLessonContentGrammarFragment extends Fragment {

    private static final String CONTENT_LEVEL = "content_level";
    private static final String LESSON_CODE = "lesson_code";

    /**
     * Static and separate from the explanation fragment's flag, so it keeps its value across
     * instances and recreation.
     */
    private static boolean isFilteredList = false;

    private String mContentLevel;
    private String mLessonCode;
    private OnFragmentInteractionListener mListener;
    private Button mLevelA1;
    private Button mLevelA2;
    private Button mLevelB1;
    private Button mLevelB2;
    private Button mLevelC1;
    private ImageView mSelectedBtn;
    private SearchView mSearchTextBox;
    private ListView mContentListView;
    /**
     * Holds one of the level codes or LevelHandler.LEVEL_CODE_NONE. It is set in onViewCreated
     * before any button can be clicked, because setLevelButton calls equals on it.
     */
    private String selectedLevel;
    public void setSelectedLevel(String selectedLevel){ this.selectedLevel = selectedLevel;}

    public String getSelectedLevel() { return  this.selectedLevel; }

    public StcLessonContentGrammarFragment() {
        // Required empty public constructor
    }

    public static StcLessonContentGrammarFragment newInstance(String contentLevel, String lessonCode) {
        StcLessonContentGrammarFragment fragment = new StcLessonContentGrammarFragment();
        Bundle args = new Bundle();
        args.putString(CONTENT_LEVEL, contentLevel);
        args.putString(LESSON_CODE, lessonCode);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            mContentLevel = getArguments().getString(CONTENT_LEVEL);
            mLessonCode = getArguments().getString(LESSON_CODE);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.fragment_stc_lesson_content_grammar, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);


        mLevelA1 = (Button) view.findViewById(R.id.level_a1);
        mLevelA2 = (Button) view.findViewById(R.id.level_a2);
        mLevelB1 = (Button) view.findViewById(R.id.level_b1);
        mLevelB2 = (Button) view.findViewById(R.id.level_b2);
        mLevelC1 = (Button) view.findViewById(R.id.level_c1);

        // Needs a non-null content level argument; without one this throws a NullPointerException.
        if(this.mContentLevel.equals("M")) {
            mLevelA1.setOnClickListener(onLevelBtnClick);
            mLevelA2.setOnClickListener(onLevelBtnClick);
            mLevelB1.setOnClickListener(onLevelBtnClick);
            mLevelB2.setOnClickListener(onLevelBtnClick);
            mLevelC1.setOnClickListener(onLevelBtnClick);
        } else {
          mLevelA1.setVisibility(View.GONE);
          mLevelA2.setVisibility(View.GONE);
          mLevelB1.setVisibility(View.GONE);
          mLevelB2.setVisibility(View.GONE);
          mLevelC1.setVisibility(View.GONE);
        }

        // Each view creation starts with no level chosen and then redraws all five buttons from
        // that state.
        this.selectedLevel = LevelHandler.LEVEL_CODE_NONE;
        setLevelButtons(this.selectedLevel);

        // The list and the toggle are found through the activity hierarchy, while the search box
        // below is found in this fragment's own view.
        mContentListView = (ListView)getActivity().findViewById(R.id.grmContetsListView);
        mSelectedBtn = (ImageView)getActivity().findViewById(R.id.grm_selected_btn);
        mSelectedBtn.setActivated(isFilteredList);
        mSelectedBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The flag is flipped before reloading so searching sees the new value.
                isFilteredList = !isFilteredList;
                searching();
                mSelectedBtn.setActivated(isFilteredList);
            }
        });
        // Read-only mode hides only the toggle; this fragment wires no add button.
        if(((StcLessonContentActivity)getActivity()).readonly) {
            mSelectedBtn.setVisibility(View.GONE);
        }

        mSearchTextBox = (SearchView) getView().findViewById(R.id.editText1);
        mSearchTextBox.setOnQueryTextListener(searchTextWatcher);
        new SearchClickListener(mSearchTextBox);

        // Initial load, once all views and listeners are in place.
        this.searching();
    }

    public void onButtonPressed(Uri uri) {
        if (mListener != null) {
            mListener.onFragmentInteraction(uri);
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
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

    /**
     * Uses selectedLevel only when the content level is "M"; otherwise it uses the fixed content
     * level. The user id comes from GlobalVariables here but from the host's auth model in
     * getFilteredArray. In this resource's argument order, the filter flag comes before the user
     * id.
     */
    public void searching() {
        ArrayList<StcLessonContentItem> stcLessonContent = (ArrayList<StcLessonContentItem>)
                new GrmTopicResource().getStcLessonContentBySearchFilter(
                        mContentLevel.equals("M") ? this.selectedLevel : mContentLevel,
                        mSearchTextBox.getQuery().toString(),
                        isFilteredList,
                        GlobalVariables.APP_GLOBAL_CURRENT_USER.getUserId(),
                        mLessonCode);

        ArrayList<StcLessonContentItem> stcLessonContentFiltered = new ArrayList<>();
        if(((StcLessonContentActivity) getActivity()).readonly) {
            stcLessonContentFiltered = getFilteredArray(stcLessonContent);
        }

        // Read-only mode shows the narrowed list; otherwise the full result is shown. A fresh
        // adapter tagged "Grm" replaces the old one each time.
        StcLessonContentListAdapter stcLessonContentListAdapter = new StcLessonContentListAdapter(getActivity(),
                ((StcLessonContentActivity) getActivity()).readonly ? stcLessonContentFiltered : stcLessonContent,
                "Grm",
                mLessonCode);
        mContentListView.setAdapter(stcLessonContentListAdapter);
        stcLessonContentListAdapter.notifyDataSetChanged();
    }

    /**
     * Uses the same per-item check as the explanation fragment, but with "Grm". Items whose lookup
     * returns non-null are kept in order and the others are dropped; an empty input gives an empty
     * result.
     */
    private ArrayList<StcLessonContentItem> getFilteredArray(ArrayList<StcLessonContentItem> stcLessonContent) {
        ArrayList<StcLessonContentItem> stcLessonContentFiltered = new ArrayList<>();
        for(StcLessonContentItem lessonItem : stcLessonContent) {
            if(new StcLessonContentResource().getStcLessonContentByItemId(
                    ((StcLessonContentActivity) getActivity()).getAuthModel().getCurrentUserid(),
                    mLessonCode,
                    "Grm",
                    String.valueOf(lessonItem.getId())) != null) {
                stcLessonContentFiltered.add(lessonItem);
            }
        }
        return stcLessonContentFiltered;
    }
    /**
     * Reloads on each text change and submit, and returns true to mark the event handled.
     */
    private SearchView.OnQueryTextListener searchTextWatcher = new SearchView.OnQueryTextListener() {

        @Override
        public boolean onQueryTextChange(String s) {
            searching();
            return true;
        }

        @Override
        public boolean onQueryTextSubmit(String s) {
            searching();
            return true;
        }
    };

    public interface OnFragmentInteractionListener {
        void onFragmentInteraction(Uri uri);
    }

    /**
     * Only attached when the content level is "M". Each known button id maps to a level code; any
     * other id leaves the selection unchanged. The list is reloaded in every case.
     */
    public View.OnClickListener onLevelBtnClick = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            int viewId = ((Button)v).getId();
            switch (viewId) {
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
            searching();
        }
    };

    /**
     * Checks the clicked level against each of the five codes. Example: with A2 selected, clicking
     * B1 turns A1, A2, B2 and C1 inactive, turns B1 active and sets selectedLevel to B1. Clicking
     * B1 again draws it inactive and resets selectedLevel to none. The LevelHandler codes are
     * compared with the literals "A1" to "C1" used by the click handler and the switch below, so
     * they have to be equal for a button to change.
     */
    public void setLevelButtons(String level) {
        setLevelButton(level, LevelHandler.LEVEL_CODE_A1);
        setLevelButton(level, LevelHandler.LEVEL_CODE_A2);
        setLevelButton(level, LevelHandler.LEVEL_CODE_B1);
        setLevelButton(level, LevelHandler.LEVEL_CODE_B2);
        setLevelButton(level, LevelHandler.LEVEL_CODE_C1);
    }

    // Clicking the already selected level deselects it
    public void setLevelButton(String level, String levelCode) {
        if(level.equals(levelCode)) {
            // Active only when this level was not already selected. selectedLevel is read here
            // before the next line changes it, so swapping the two would invert the result.
            setLevelButtonActiveOrInactive(levelCode, !this.selectedLevel.equals(levelCode));
            this.selectedLevel = this.selectedLevel.equals(levelCode) ?  LevelHandler.LEVEL_CODE_NONE : levelCode;
        } else {
            // Every other button is drawn inactive, so after one pass at most one button is
            // active.
            setLevelButtonActiveOrInactive(levelCode, false);
        }
    }

    /**
     * The active state uses the level's own drawable and the header text colour. The inactive
     * state uses the shared inactive drawable and the no-level colour. An unmatched code changes
     * nothing.
     */
    public void setLevelButtonActiveOrInactive(String level, boolean active) {
        switch (level) {
            case "A1":
                mLevelA1.setBackground(getActivity().getResources().getDrawable( active ? R.drawable.a1_button: R.drawable.level_inactive));
                mLevelA1.setTextColor(getActivity().getResources().getColor( active ? R.color.app_header_text_color: R.color.level_none_normal));
                break;
            case "A2":
                mLevelA2.setBackground(getActivity().getResources().getDrawable( active ? R.drawable.a2_button: R.drawable.level_inactive));
                mLevelA2.setTextColor(getActivity().getResources().getColor(active ? R.color.app_header_text_color: R.color.level_none_normal));
                break;
            case "B1":
                mLevelB1.setBackground(getActivity().getResources().getDrawable(active ? R.drawable.b1_button: R.drawable.level_inactive));
                mLevelB1.setTextColor(getActivity().getResources().getColor(active ? R.color.app_header_text_color: R.color.level_none_normal));
                break;
            case "B2":
                mLevelB2.setBackground(getActivity().getResources().getDrawable(active ? R.drawable.b2_button: R.drawable.level_inactive));
                mLevelB2.setTextColor(getActivity().getResources().getColor(active ? R.color.app_header_text_color: R.color.level_none_normal));
                break;
            case "C1":
                mLevelC1.setBackground(getActivity().getResources().getDrawable(active ? R.drawable.c1_button: R.drawable.level_inactive));
                mLevelC1.setTextColor(getActivity().getResources().getColor(active ? R.color.app_header_text_color: R.color.level_none_normal));
                break;
        }
    }

}
