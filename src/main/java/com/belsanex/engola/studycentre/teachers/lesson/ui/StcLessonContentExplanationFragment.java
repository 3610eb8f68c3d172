/*
 * Lists explanation entries for one lesson and rebuilds the list whenever the search text or the
 * selected-only toggle changes. Each rebuild asks StcExplanationResource for items matching the
 * content level, query, current user, toggle and lesson code. In read-only mode it keeps only the
 * items that StcLessonContentResource finds for that user and lesson with "Tec". The add button
 * opens StcExplanationActivity in add mode with the lesson and navigation context taken from the
 * host. The host must be StcLessonContentActivity, because every access casts getActivity() to it.
 */
package com.belsanex.engola.studycentre.teachers.lesson.ui;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.SearchView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;

import com.belsanex.engola.R;
import com.belsanex.engola.common.bll.ActivityViewMode;
import com.belsanex.engola.common.utils.SearchClickListener;
import com.belsanex.engola.studycentre.teachers.explanation.dll.resource.local.StcExplanationResource;
import com.belsanex.engola.studycentre.teachers.explanation.ui.StcExplanationActivity;
import com.belsanex.engola.studycentre.teachers.lesson.bll.StcLessonContentItem;
import com.belsanex.engola.studycentre.teachers.lesson.bll.StcLessonContentListAdapter;
import com.belsanex.engola.studycentre.teachers.lesson.dll.resource.local.StcLessonContentResource;

import java.util.ArrayList;

/**
 *
 * Teacher lesson content explanation fragment
 *
 */
public class StcLessonContentExplanationFragment extends Fragment {
    private static final String CONTENT_LEVEL = "content_level";
    private static final String LESSON_CODE = "lesson_code";

    /**
     * Static, so the toggle survives view and fragment recreation and is shared by every instance
     * of this class, but not with the grammar fragment's own flag.
     */
    private static boolean isFilteredList = false;

    private String mContentLevel;
    private String mLessonCode;
    private OnFragmentInteractionListener mListener;
    private ImageView mSelectedBtn;
    private ImageView mAddBtn;
    private SearchView mSearchTextBox;
    private ListView mContentListView;

    public StcLessonContentExplanationFragment() {
        // Required empty public constructor
    }

    /**
     * The values travel in the arguments bundle, so the framework restores them when it recreates
     * the fragment through the empty constructor.
     */
    public static StcLessonContentExplanationFragment newInstance(String contentLevel, String lessonCode) {
        StcLessonContentExplanationFragment fragment = new StcLessonContentExplanationFragment();
        Bundle args = new Bundle();
        args.putString(CONTENT_LEVEL, contentLevel);
        args.putString(LESSON_CODE, lessonCode);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without arguments, both fields stay null and are passed as null to the searches.
        if (getArguments() != null) {
            mContentLevel = getArguments().getString(CONTENT_LEVEL);
            mLessonCode = getArguments().getString(LESSON_CODE);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.fragment_stc_lesson_content_explanation, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // These views are looked up in the whole activity hierarchy, not in the fragment's own
        // view.
        mContentListView = (ListView) getActivity().findViewById(R.id.explContetsListView);

        mSearchTextBox = (SearchView) getActivity().findViewById(R.id.expl_search_text);
        mSelectedBtn = (ImageView)getActivity().findViewById(R.id.expl_selected_btn);

        mAddBtn = (ImageView) getActivity().findViewById(R.id.add_button);
        // Passes the lesson id plus the host's selectedClass and functionality. fromLessonContent
        // true is the same extra the host reads to open its third tab.
        mAddBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(), StcExplanationActivity.class);
                intent.putExtra("ViewMode", ActivityViewMode.ADD_NEW);
                intent.putExtra("fromLessonContent", true);
                intent.putExtra("selectedClass", ((StcLessonContentActivity)getActivity()).selectedClass);
                intent.putExtra("functionality", ((StcLessonContentActivity)getActivity()).functionality);
                intent.putExtra("StcLessonId", ((StcLessonContentActivity)getActivity()).mLesson.getLessonId());
                getActivity().startActivity(intent);
            }
        });

        // Read-only mode hides adding and the toggle; the list is then narrowed in searching
        // instead.
        if (((StcLessonContentActivity) getActivity()).readonly) {
            mAddBtn.setVisibility(View.GONE);
            mSelectedBtn.setVisibility(View.GONE);
        }

        mSearchTextBox.setOnQueryTextListener(searchTextWatcher);
        new SearchClickListener(mSearchTextBox);

        // Restores the button's look from the static flag, which may already be true from an
        // earlier instance.
        mSelectedBtn.setActivated(isFilteredList);
        mSelectedBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The flag is flipped first so the reload uses the new value, and then it is
                // mirrored on the button.
                isFilteredList = !isFilteredList;
                searching();
                mSelectedBtn.setActivated(isFilteredList);
            }
        });

        // Fills the list once, before any typing.
        searching();
    }

    public void onButtonPressed(Uri uri) {
        if (mListener != null) {
            mListener.onFragmentInteraction(uri);
        }
    }

    /**
     * Attaching to a host that does not implement the listener fails at once with a
     * RuntimeException.
     */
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
        // After detach, onButtonPressed does nothing.
        mListener = null;
    }

    public interface OnFragmentInteractionListener {
        void onFragmentInteraction(Uri uri);
    }

    private void searching() {
        // The result is cast to ArrayList, so the resource has to return that concrete type or a
        // ClassCastException follows.
        ArrayList<StcLessonContentItem> stcLessonContent = (ArrayList<StcLessonContentItem>)
                new StcExplanationResource()
                .getStcLessonContentBySearchFilter(
                        mContentLevel,
                        mSearchTextBox.getQuery().toString(),
                        ((StcLessonContentActivity) getActivity()).getAuthModel().getCurrentUserid(),
                        isFilteredList,
                        mLessonCode);

        // Stays empty and unused unless the host is read-only.
        ArrayList<StcLessonContentItem> stcLessonContentFiltered = new ArrayList<>();
        if(((StcLessonContentActivity) getActivity()).readonly) {
            stcLessonContentFiltered = getFilteredArray(stcLessonContent);
        }

        // A new adapter tagged "Tec" with the lesson code replaces the old one on every reload.
        StcLessonContentListAdapter stcLessonContentListAdapter = new StcLessonContentListAdapter(getActivity(),
                ((StcLessonContentActivity) getActivity()).readonly ? stcLessonContentFiltered : stcLessonContent,
                "Tec",
                mLessonCode);
        mContentListView.setAdapter(stcLessonContentListAdapter);
        stcLessonContentListAdapter.notifyDataSetChanged();
    }

    /**
     * Keeps, in their original order, the items whose lookup by user id, lesson code, "Tec" and
     * the item id as text returns non-null. One lookup runs per item, so 20 items make 20 calls,
     * and an empty list comes back empty.
     */
    private ArrayList<StcLessonContentItem> getFilteredArray(ArrayList<StcLessonContentItem> stcLessonContent) {
        ArrayList<StcLessonContentItem> stcLessonContentFiltered = new ArrayList<>();
        for(StcLessonContentItem lessonItem : stcLessonContent) {
            if(new StcLessonContentResource().getStcLessonContentByItemId(
                    ((StcLessonContentActivity) getActivity()).getAuthModel().getCurrentUserid(),
                    mLessonCode,
                    "Tec",
                    String.valueOf(lessonItem.getId())) != null) {
                stcLessonContentFiltered.add(lessonItem);
            }
        }
        return stcLessonContentFiltered;
    }

    /**
     * Created at construction, before onViewCreated registers it. Both callbacks reload on each
     * text change or submit and return true to mark the event handled, so SearchView takes no
     * default submit action.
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

}
