/*
 * Shows a set of explanation texts one at a time, rendering each stored HTML string into a rich
 * text view. Previous and next image buttons step through the entries. onCreate builds the list
 * from a map passed in the launching intent, so the display order follows the map's key iteration
 * order. The index field is the only state that the two click handlers share.
 */
package com.belsanex.engola.studycentre.users.lesson.ui;

import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.widget.ImageView;

import com.commonsware.cwac.richedit.RichEditText;
import com.belsanex.engola.R;
import com.belsanex.engola.common.ui.MasterActivity;
import com.belsanex.engola.studycentre.teachers.explanation.dll.entities.StcExplanation;
import com.belsanex.engola.studycentre.teachers.explanation.dll.resource.local.StcExplanationResource;

import java.util.ArrayList;
import java.util.Map;
import java.util.Set;

public class StcExplanationsViewActivity extends MasterActivity {

    private RichEditText mExplanationText;
    private ArrayList<StcExplanation> mExplanations = new ArrayList<>();
    /**
     * Index of the explanation on screen. The button handlers keep it between 0 and size minus
     * one.
     */
    private Integer mCurrExplIdx = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        this.getLayoutInflater().inflate(R.layout.stc_explanations_view, frameLayout);
        super.initToolbar(this.getString(R.string.stc_explanations_view_activity_title), true);

        // At least one entry is expected, because the first explanation is shown right after
        // loading.
        Map<String, String> idList = (Map<String, String>) getIntent().getSerializableExtra("TEC_ID_LIST");
        for (String key : (Set<String>) idList.keySet()) {
            // Each key is passed as the explanation code and its value as the user id. A new
            // resource object is created for each entry.
            StcExplanation e = new StcExplanationResource().getStcExplanationByUserIdAndCode(idList.get(key), key);
            mExplanations.add(e);
        }

        // Explanation
        mExplanationText = (RichEditText) findViewById(R.id.rich_editor);
        // Html.fromHtml turns the stored markup into styled text before it is set.
        mExplanationText.setText(Html.fromHtml(mExplanations.get(mCurrExplIdx).getExplanation()));


        ImageView mPrevButton = (ImageView) findViewById(R.id.prevButton);
        mPrevButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Pressing previous at index 0 does nothing.
                if (mCurrExplIdx - 1 >= 0) {
                    mCurrExplIdx--;
                    mExplanationText.setText(Html.fromHtml(mExplanations.get(mCurrExplIdx).getExplanation()));
                }
            }
        });

        ImageView mNextButton = (ImageView) findViewById(R.id.nextButton);
        mNextButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With 3 explanations, index 2 is the last one, and a further press fails the
                // check because 3 is not less than 3.
                if (mCurrExplIdx + 1 < mExplanations.size() ) {
                    mCurrExplIdx++;
                    mExplanationText.setText(Html.fromHtml(mExplanations.get(mCurrExplIdx).getExplanation()));
                }
            }
        });
    }
}
