package com.belsanex.engola.studycentre.teachers.classes.ui;

import android.net.Uri;
import android.os.Bundle;

import com.belsanex.engola.R;

/**
 * Public tab of StcClassesActivity: the teacher's public classes of the school, as the private tab
 * shows its own.
 */
public class StcClassesPublicFragment extends StcClassesPrivateFragment {

    public StcClassesPublicFragment() {
        super(R.layout.fragment_stc_classes_public, R.id.pullToRefreshPublic, R.id.publicListView,
                R.id.public_search_text, "PUBLIC");
    }

    public static StcClassesPublicFragment newInstance() {
        StcClassesPublicFragment fragment = new StcClassesPublicFragment();
        fragment.setArguments(new Bundle());
        return fragment;
    }

    public interface OnFragmentInteractionListener {
        void onFragmentInteraction(Uri uri);
    }
}
