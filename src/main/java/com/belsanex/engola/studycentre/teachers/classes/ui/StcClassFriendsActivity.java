/*
 * Shows the current user's friends in relation to one class, with a search box and a toggle that
 * limits the list to that class. onCreate reloads the class from the local store, wires the search
 * box and the toggle, and fills the list once. Each query change, query submit or toggle press
 * calls Searching, which queries the class-user connection resource and replaces the list adapter.
 * Back reopens the class list for the school code this screen was given.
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
import com.belsanex.engola.friends.dll.entities.FrdFriend;
import com.belsanex.engola.studycentre.teachers.classes.bll.StcClassFriendsListAdapter;
import com.belsanex.engola.studycentre.teachers.classes.dll.entities.StcClass;
import com.belsanex.engola.studycentre.teachers.classes.dll.resource.local.StcClassResource;
import com.belsanex.engola.studycentre.teachers.classes.dll.resource.local.StcClassUserConnectionResource;

import java.util.ArrayList;

public class StcClassFriendsActivity extends MasterActivity {
    private ImageView selectedBtn;
    private StcClass selectedClass;
    /**
     * The field is static, so the filter state outlives this screen. The next onCreate in the same
     * process restores it onto the toggle button.
     */
    private static boolean isFilteredList = false;
    private SearchView mSearchTextBox;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        getLayoutInflater().inflate(R.layout.stc_class_friends, frameLayout);

        super.initToolbar(getString(R.string.stc_class_friends_activity_title), true);

        StcClass selectedClassParam = (StcClass) getIntent().getSerializableExtra("class");
        StcClassResource classRes = new StcClassResource();
        // Only the code of the class passed in is used; the class itself is read again from the
        // local store.
        selectedClass = classRes.getClassByCode(selectedClassParam.getCode());

        mSearchTextBox = (SearchView) findViewById(R.id.friends_search_text);
        mSearchTextBox.setOnQueryTextListener(searchTextWatcher);
        mSearchTextBox.setOnClickListener(SearchBoxClickListener);

        selectedBtn = (ImageView) findViewById(R.id.cuc_selected_btn);
        selectedBtn.setActivated(isFilteredList);
        selectedBtn.setOnClickListener(onSelectClassUserConnectionBtnClick);

        Searching();
    }

    public View.OnClickListener SearchBoxClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            // Tapping the box itself expands the search view.
            mSearchTextBox.onActionViewExpanded();
        }
    };

    private View.OnClickListener onSelectClassUserConnectionBtnClick = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            // The flag is flipped before Searching because Searching reads it to choose the class
            // code.
            isFilteredList = !isFilteredList;

            Searching();

            //Show the filter state on the button
            selectedBtn.setActivated(isFilteredList);
        }
    };

    private SearchView.OnQueryTextListener searchTextWatcher = new SearchView.OnQueryTextListener() {
        @Override
        public boolean onQueryTextChange(String newText) {
            //Call the Search Method Here.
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
        // When the filter is on, the class code limits the query to that class; when it is off, an
        // empty code is passed. Each call builds a new adapter that also receives the class, and
        // sets it on the list.
        StcClassUserConnectionResource classUserConnectionResource = new StcClassUserConnectionResource();

        String text = mSearchTextBox.getQuery().toString();
        ArrayList<FrdFriend> connections = (ArrayList<FrdFriend>) classUserConnectionResource.getAllFriendsBySearchText(text, GlobalVariables.APP_GLOBAL_CURRENT_USER.getUserId(), isFilteredList ? selectedClass.getCode() : "");

        StcClassFriendsListAdapter adapter = new StcClassFriendsListAdapter(StcClassFriendsActivity.this, connections, selectedClass);
        ListView listView = (ListView) findViewById(R.id.friendsListView);

        listView.setAdapter(adapter);
    }

    @Override
    public void onBackPressed() {
        // This starts the class list and finishes this screen, so it does not stay beneath it.
        Intent intent = new Intent(this, StcClassesActivity.class);
        // The school code is forwarded from this screen's own intent.
        intent.putExtra("schoolCode", getIntent().getStringExtra("schoolCode"));
        startActivity(intent);
        finish();
    }
}
