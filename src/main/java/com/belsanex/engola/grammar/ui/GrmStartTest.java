/*
 * Shows the entry screen for one grammar topic, loaded by the grmid extra with 0 as the fallback,
 * and offers a test or study. The start-test button opens GrmStartTestDlg for the topic over this
 * activity. The study button opens GrmTopicView, passing the topic's id on under the same grmid
 * key. Views and listeners are wired in initUi after the topic is loaded and the toolbar is
 * titled.
 */
package com.belsanex.engola.grammar.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.widget.TextView;

import com.belsanex.engola.R;
import com.belsanex.engola.common.ui.MasterActivity;
import com.belsanex.engola.grammar.dll.entities.GrmTopic;
import com.belsanex.engola.grammar.dll.resource.GrmTopicResource;

public class GrmStartTest extends MasterActivity {

    private Context mContext;
    private GrmTopic mGrmTopic;
    private TextView mStartTestButtonView;
    private TextView mStudyButtonView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The content is inflated into the frameLayout inherited from MasterActivity.
        getLayoutInflater().inflate(R.layout.grm_start_test, frameLayout);

        Integer grmId = getIntent().getIntExtra("grmid", 0);
        mGrmTopic = new GrmTopicResource().getGrmTopic(grmId);
        mContext = getApplicationContext();

        // The title is parsed as HTML and turned back into plain text for the toolbar.
        super.initToolbar(String.valueOf(Html.fromHtml(mGrmTopic.getTitle())));
        initUi();
    }

    private void initUi() {
        mStartTestButtonView = findViewById(R.id.start_test);
        mStudyButtonView = findViewById(R.id.start_explanation);

        mStartTestButtonView.setOnClickListener(onStartTestButtonClick);
        mStudyButtonView.setOnClickListener(onStudyButtonClick);
    }


    /**
     * Private Listeners
     */

    private View.OnClickListener onStartTestButtonClick = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            //Open the dialog
            new GrmStartTestDlg(GrmStartTest.this, mGrmTopic);
        }
    };

    private View.OnClickListener onStudyButtonClick = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            Intent intent = new Intent(mContext, GrmTopicView.class);
            Bundle dataBundle = new Bundle();
            dataBundle.putInt("grmid", mGrmTopic.getGrmId());
            intent.putExtras(dataBundle);
            startActivity(intent);
        }
    };

}
