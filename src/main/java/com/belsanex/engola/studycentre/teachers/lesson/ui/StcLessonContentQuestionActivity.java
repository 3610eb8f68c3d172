/*
 * Lists the questions of one lesson content item and lets a teacher choose which of them belong to
 * a lesson. The module code from the intent picks the source: grammar questions, or irregular verb
 * forms. A choice is stored as a StcLessonContentQuestion record keyed by current user, lesson
 * code, module code, item id and question id. Searching() reloads the list and rebuilds the
 * adapter each time the search text changes, the "only selected" toggle flips or select-all runs.
 * In read-only mode the list is cut down to stored choices and both toggles are hidden. Back
 * returns to StcLessonContentActivity with the lesson context.
 */
package com.belsanex.engola.studycentre.teachers.lesson.ui;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.SearchView;
import android.text.Html;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;

import com.belsanex.engola.R;
import com.belsanex.engola.common.bll.GlobalFunctions;
import com.belsanex.engola.common.bll.GlobalVariables;
import com.belsanex.engola.common.ui.MasterActivity;
import com.belsanex.engola.common.utils.SearchClickListener;
import com.belsanex.engola.grammar.dll.entities.GrmQuestion;
import com.belsanex.engola.grammar.dll.resource.GrmQuestionResource;
import com.belsanex.engola.irregularverbs.dll.entities.IrvVerbForm;
import com.belsanex.engola.irregularverbs.dll.resource.local.IrvVerbFormsResource;
import com.belsanex.engola.studycentre.teachers.classes.dll.entities.StcClass;
import com.belsanex.engola.studycentre.teachers.lesson.bll.StcLessonContentGrmQuestionListAdapter;
import com.belsanex.engola.studycentre.teachers.lesson.bll.StcLessonContentIrvQuestionListAdapter;
import com.belsanex.engola.studycentre.teachers.lesson.bll.StcLessonContentItem;
import com.belsanex.engola.studycentre.teachers.lesson.dll.entities.StcLessonContentQuestion;
import com.belsanex.engola.studycentre.teachers.lesson.dll.resource.local.StcLessonContentQuestionResource;

import java.util.ArrayList;

public class StcLessonContentQuestionActivity extends MasterActivity {

    /**
     * Only read from the intent here, and passed back as "StcLessonId" when leaving.
     */
    private Integer lessonId;
    private StcLessonContentItem lessonContentItem;
    private SearchView mSearchTextBox;
    private StcLessonContentGrmQuestionListAdapter mGrmAdapter;
    private StcLessonContentIrvQuestionListAdapter mIrvAdapter;
    /**
     * Hold the rows from the last Searching() call, so select-all acts only on the rows currently
     * shown (search and filters applied), not on the whole item.
     */
    private ArrayList<GrmQuestion> mGrmQuestions;
    private ArrayList<IrvVerbForm> mVerbQuestions;
    private String lessonCode, moduleCode;
    private Integer functionality;
    public StcClass selectedClass;
    public Boolean readonly;
    private ImageView isOnlySelectedItemsBtn;
    /**
     * When true, the resource queries are asked to return only questions already chosen for this
     * lesson.
     */
    private boolean isOnlySelectedItems = false;
    public ImageView selectAllBtn;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getLayoutInflater().inflate(R.layout.stc_lesson_content_question, frameLayout);
        selectAllBtn = (ImageView)findViewById(R.id.selectAllBtn);
        // The caller must put a serializable content item under "lessonContent"; its id and level
        // feed every query and adapter below.
        lessonContentItem = (StcLessonContentItem) getIntent().getSerializableExtra("lessonContent");

        // The title may hold HTML markup, so it is converted to plain text before it goes on the
        // toolbar.
        String title = Html.fromHtml(lessonContentItem.getTitle()).toString();
        super.initToolbar(title, true);

        mSearchTextBox = (SearchView) super.findViewById(R.id.lesson_content_quest_search_text);
        mSearchTextBox.setOnQueryTextListener(searchTextWatcher);
        new SearchClickListener(mSearchTextBox);

        // These extras must be read before the first Searching() call below, which uses lessonCode
        // and moduleCode. moduleCode has no default, so a missing extra makes the equalsIgnoreCase
        // calls throw.
        lessonId = getIntent().getIntExtra("lessonId", -1);
        lessonCode = getIntent().getStringExtra("lessonCode");
        moduleCode = getIntent().getStringExtra("moduleCode");
        functionality = getIntent().getIntExtra("functionality", 1);
        selectedClass = (StcClass) getIntent().getSerializableExtra("selectedClass");
        readonly = getIntent().getBooleanExtra("readonly", false);

        isOnlySelectedItemsBtn = (ImageView) findViewById(R.id.isOnlySelectedBtn);
        isOnlySelectedItemsBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The flag is flipped first, so the reload below already queries with the new
                // value.
                isOnlySelectedItems = !isOnlySelectedItems;
                isOnlySelectedItemsBtn.setActivated(isOnlySelectedItems);
                Searching();
            }
        });

        Searching();

        selectAllBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Select-all toggles. If any listed row is unchosen, all missing rows are saved;
                // if every row is already chosen, all are removed. The list is then reloaded so
                // the checkmarks and the button state match the store.
                if (moduleCode.equalsIgnoreCase(GlobalVariables.APP_MODULE_GRM_ID)) {
                    if (!mGrmAdapter.isAllSelected()) {
                        saveAll();
                    } else {
                        deleteAll();
                    }
                } else if (moduleCode.equalsIgnoreCase(GlobalVariables.APP_MODULE_IRV_ID)) {
                    if (!mIrvAdapter.isAllSelected()) {
                        saveAll();
                    } else {
                        deleteAll();
                    }
                }
                Searching();
            }

            private void deleteAll() {
                if (moduleCode.equalsIgnoreCase(GlobalVariables.APP_MODULE_GRM_ID)) {
                    deleteAllGrm();
                } else if (moduleCode.equalsIgnoreCase(GlobalVariables.APP_MODULE_IRV_ID)) {
                    deleteAllIrv();
                }
            }

            private void saveAll(){
                String created = null;
                // One timestamp is taken for the whole batch, so every row saved by this click
                // shares the same create date.
                created = GlobalFunctions.getCurrentDateTimeByFormat("yyyy-MM-dd HH:mm:ss Z");
                if (moduleCode.equalsIgnoreCase(GlobalVariables.APP_MODULE_GRM_ID)) {
                    saveAllGrm(created);
                } else if (moduleCode.equalsIgnoreCase(GlobalVariables.APP_MODULE_IRV_ID)) {
                    saveAllIrv(created);
                }
            }

            private void saveAllIrv(String created) {
                // For verb forms, the verb id is stored as the item id and the form id as the
                // question id. The same pairing must be used in every lookup below, or saved rows
                // would not be found again.
                for (IrvVerbForm question : mVerbQuestions) {
                    StcLessonContentQuestionResource lessonQuestionResource = new StcLessonContentQuestionResource();
                    StcLessonContentQuestion lessonQuestion = lessonQuestionResource.getStcLessonContentQuestionByUidAndLessonCodeAndModuleCodeAndItemIdAndQuestId(GlobalVariables.APP_GLOBAL_CURRENT_USER.getUserId(), lessonCode, moduleCode, String.valueOf(question.getVerbId()), String.valueOf(question.getFormId()));
                    // A row is inserted only if none exists for this key, so repeated select-all
                    // clicks do not duplicate rows.
                    if (lessonQuestion == null) {
                        saveIrvLessonQuestionContent(question, created);
                    }
                }
            }

            private void saveAllGrm(String created) {
                // For grammar questions, the item id is the grammar id and the question id is the
                // question's own id.
                for (GrmQuestion question : mGrmQuestions) {
                    StcLessonContentQuestionResource lessonQuestionResource = new StcLessonContentQuestionResource();
                    StcLessonContentQuestion lessonQuestion = lessonQuestionResource.getStcLessonContentQuestionByUidAndLessonCodeAndModuleCodeAndItemIdAndQuestId(GlobalVariables.APP_GLOBAL_CURRENT_USER.getUserId(), lessonCode, moduleCode, String.valueOf(question.getGrmId()), String.valueOf(question.getQuestId()));
                    if (lessonQuestion == null) {
                        saveGrmLessonQuestionContent(question, created);
                    }
                }
            }

            private void saveGrmLessonQuestionContent(GrmQuestion question, String created) {
                StcLessonContentQuestion item = new StcLessonContentQuestion();
                // A null id is left for the store to fill when the new row is saved.
                item.setLessonContentQuestionId(null);
                item.setUserId(GlobalVariables.APP_GLOBAL_CURRENT_USER.getUserId());
                item.setLessonCode(lessonCode);
                item.setModuleCode(moduleCode);
                item.setItemId(String.valueOf(question.getGrmId()));
                item.setQuestId(String.valueOf(question.getQuestId()));
                item.setCreateDate(created);

                // A failed save is only logged. The loop in saveAllGrm carries on with the next
                // question.
                try {
                    item.save();
                } catch (Exception e) {
                    Log.e("EngolaLog", e.getLocalizedMessage(), e);
                }
            }

            private void saveIrvLessonQuestionContent(IrvVerbForm question, String created) {
                StcLessonContentQuestion item = new StcLessonContentQuestion();
                item.setLessonContentQuestionId(null);
                item.setUserId(GlobalVariables.APP_GLOBAL_CURRENT_USER.getUserId());
                item.setLessonCode(lessonCode);
                item.setModuleCode(moduleCode);
                item.setItemId(String.valueOf(question.getVerbId()));
                item.setQuestId(String.valueOf(question.getFormId()));
                item.setCreateDate(created);

                try {
                    item.save();
                } catch (Exception e) {
                    Log.e("EngolaLog", e.getLocalizedMessage(), e);
                }
            }

            private void deleteAllGrm() {
                for (GrmQuestion question : mGrmQuestions) {
                    StcLessonContentQuestionResource lessonQuestionResource = new StcLessonContentQuestionResource();
                    StcLessonContentQuestion lessonQuestion = lessonQuestionResource.getStcLessonContentQuestionByUidAndLessonCodeAndModuleCodeAndItemIdAndQuestId(GlobalVariables.APP_GLOBAL_CURRENT_USER.getUserId(), lessonCode, moduleCode, String.valueOf(question.getGrmId()), String.valueOf(question.getQuestId()));
                    // Only rows that exist are deleted. Listed questions with no stored row are
                    // skipped.
                    if (lessonQuestion != null) {
                        lessonQuestion.delete();
                    }
                }
            }

            private void deleteAllIrv() {
                for (IrvVerbForm question : mVerbQuestions) {
                    StcLessonContentQuestionResource lessonQuestionResource = new StcLessonContentQuestionResource();
                    StcLessonContentQuestion lessonQuestion = lessonQuestionResource.getStcLessonContentQuestionByUidAndLessonCodeAndModuleCodeAndItemIdAndQuestId(GlobalVariables.APP_GLOBAL_CURRENT_USER.getUserId(), lessonCode, moduleCode, String.valueOf(question.getVerbId()), String.valueOf(question.getFormId()));
                    if (lessonQuestion != null) {
                        lessonQuestion.delete();
                    }
                }
            }


        });

        // Read-only viewers cannot change the selection, so both selection controls are hidden
        // after the list is filled.
        if (readonly) {
            selectAllBtn.setVisibility(View.GONE);
            isOnlySelectedItemsBtn.setVisibility(View.GONE);
        }
    }

    /**
     * Typing and submitting both trigger a full reload. Each keystroke therefore re-queries the
     * store and replaces the adapter.
     */
    private SearchView.OnQueryTextListener searchTextWatcher = new SearchView.OnQueryTextListener() {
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
        ArrayList<GrmQuestion> filteredGrmSelection = null;
        ArrayList<IrvVerbForm> filteredIrvSelection = null;
        // The list view is looked up on each call. The adapter is replaced, not updated, so any
        // earlier adapter is dropped.
        ListView lst = (ListView) findViewById(R.id.guestionContetsListView);
        if (moduleCode.equalsIgnoreCase(GlobalVariables.APP_MODULE_GRM_ID)) {
            GrmQuestionResource grmQuestionResource = new GrmQuestionResource();
            mGrmQuestions =(ArrayList<GrmQuestion>) grmQuestionResource.getQuestionsByGrmIdAnSearchText(lessonContentItem.getId(), mSearchTextBox.getQuery().toString(), isOnlySelectedItems, GlobalVariables.APP_GLOBAL_CURRENT_USER.getUserId(), lessonCode, moduleCode);
            // In read-only mode a further pass keeps only questions that have a stored row for
            // this user and lesson. This is one store lookup per listed question.
            if (readonly) {
                filteredGrmSelection = getGrmFilteredList(mGrmQuestions);
                mGrmQuestions = filteredGrmSelection;
            }
            mGrmAdapter = new StcLessonContentGrmQuestionListAdapter(this, mGrmQuestions, lessonCode, moduleCode, lessonContentItem.getLevel());
            lst.setAdapter(mGrmAdapter);
            mGrmAdapter.notifyDataSetChanged();
            // The button shows as active only when every listed row is chosen. This is the same
            // test the select-all click uses to choose between saving and deleting.
            selectAllBtn.setActivated(mGrmAdapter.isAllSelected());
        } else if (moduleCode.equalsIgnoreCase(GlobalVariables.APP_MODULE_IRV_ID)) {
            IrvVerbFormsResource irvVerbFormsResource = new IrvVerbFormsResource();
            mVerbQuestions = (ArrayList<IrvVerbForm>)irvVerbFormsResource.getIrvVerbFormByVerbIdAndSearchText(lessonContentItem.getId(), mSearchTextBox.getQuery().toString(), isOnlySelectedItems, GlobalVariables.APP_GLOBAL_CURRENT_USER.getUserId(), lessonCode, moduleCode);
            if (readonly) {
                filteredIrvSelection = getIrvFilteredList(mVerbQuestions);
                mVerbQuestions = filteredIrvSelection;
            }
            mIrvAdapter = new StcLessonContentIrvQuestionListAdapter(this, mVerbQuestions, lessonCode, moduleCode, lessonContentItem.getLevel());
            lst.setAdapter(mIrvAdapter);
            mIrvAdapter.notifyDataSetChanged();
            selectAllBtn.setActivated(mIrvAdapter.isAllSelected());
        }
    }

    /**
     * Builds a new list, in the original order, of the verb forms that have a stored lesson row.
     * An empty input gives an empty list.
     */
    private ArrayList<IrvVerbForm> getIrvFilteredList(ArrayList<IrvVerbForm> irvList) {
        ArrayList<IrvVerbForm> filteredIrvSelection = new ArrayList<>();
        for (IrvVerbForm q : irvList) {
            StcLessonContentQuestionResource lessonQuestionResource = new StcLessonContentQuestionResource();
            // The module code here is given as the literal "Irv" rather than the moduleCode field.
            StcLessonContentQuestion lessonQuestion = lessonQuestionResource.getStcLessonContentQuestionByUidAndLessonCodeAndModuleCodeAndItemIdAndQuestId(GlobalVariables.APP_GLOBAL_CURRENT_USER.getUserId(), lessonCode, "Irv", String.valueOf(q.getVerbId()), String.valueOf(q.getFormId()));
            if (lessonQuestion != null) {
                filteredIrvSelection.add(q);
            }
        }
        return filteredIrvSelection;
    }

    private ArrayList<GrmQuestion> getGrmFilteredList(ArrayList<GrmQuestion> grmList) {
        ArrayList<GrmQuestion> filteredGrmSelection = new ArrayList<>();
        for (GrmQuestion q : grmList) {
            StcLessonContentQuestionResource lessonQuestionResource = new StcLessonContentQuestionResource();
            // The module code here is given as the literal "Grm" rather than the moduleCode field.
            StcLessonContentQuestion lessonQuestion = lessonQuestionResource.getStcLessonContentQuestionByUidAndLessonCodeAndModuleCodeAndItemIdAndQuestId(GlobalVariables.APP_GLOBAL_CURRENT_USER.getUserId(), lessonCode, "Grm", String.valueOf(q.getGrmId()), String.valueOf(q.getQuestId()));
            if (lessonQuestion != null) {
                filteredGrmSelection.add(q);
            }
        }
        return filteredGrmSelection;
    }

    @Override
    public void onBackPressed() {
        Intent intent = new Intent(this, StcLessonContentActivity.class);
        // NO_HISTORY is added so the started screen is not kept on the back stack after the user
        // leaves it. finish() then closes this screen.
        intent.setFlags(intent.getFlags() | Intent.FLAG_ACTIVITY_NO_HISTORY);
        intent.putExtra("StcLessonId", lessonId);
        intent.putExtra("functionality", functionality);
        intent.putExtra("readonly", readonly);
        intent.putExtra("selectedClass", selectedClass);
        intent.putExtra("moduleCode", moduleCode);
        mContext.startActivity(intent);
        finish();
    }
}
