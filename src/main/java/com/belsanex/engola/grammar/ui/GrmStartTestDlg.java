/*
 * Lets the user choose how many questions a topic test should have and whether sentences play
 * automatically, then starts GrmTestView. The constructor shows the dialog at once. Before showing
 * it, the constructor reads the three question limits from the radio buttons' own labels, shows
 * the topic's level, title and sentence, and adapts the buttons to the topic's question count.
 * Pressing start dismisses the dialog and passes the topic id, the checked button's number and the
 * autoplay switch to the test screen.
 */
package com.belsanex.engola.grammar.ui;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.text.Html;
import android.view.View;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Switch;
import android.widget.TextView;

import com.belsanex.engola.R;
import com.belsanex.engola.common.utils.ColorHandler;
import com.belsanex.engola.grammar.dll.entities.GrmTopic;

import java.util.ArrayList;

public class GrmStartTestDlg extends Dialog {
    RadioButton  rdbtn1;
    RadioButton  rdbtn2;
    RadioButton  rdbtn3;
    TextView TopicLevel;
    TextView TopicTitle;
    TextView TopicDescription;
    ImageView startButton;
    public final Context myContext;
    RadioGroup rdgrp;
    Switch AutoPlaySentencesCheck;
    /**
     * Limits are captured from the layout labels before SetRadioButtons may relabel one of them.
     * The labels must parse as integers.
     */
    Integer questionlimit1;
    Integer questionlimit2;
    Integer questionlimit3 ;
    private GrmTopic topic;

    /**
     * Private Listeners
     */
    private View.OnClickListener onStartButtonClick = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            dismiss();
            startTestView(topic);
        }
    };

    public GrmStartTestDlg(Context context, GrmTopic topic) {
        super(context);
        this.setContentView(R.layout.grm_start_test_dlg);
        this.setTitle(R.string.start_test);
        this.myContext = context;
        this.topic = topic;

        AutoPlaySentencesCheck = findViewById(R.id.autoPlay);
        rdgrp = findViewById(R.id.radioGroupQuestionsCount);
        rdbtn1 = (RadioButton)findViewById(R.id.radio1);
        rdbtn2 = (RadioButton)findViewById(R.id.radio2);
        rdbtn3 = (RadioButton)findViewById(R.id.radio3);

        questionlimit1 = Integer.parseInt(rdbtn1.getText().toString());
        questionlimit2 = Integer.parseInt(rdbtn2.getText().toString());
        questionlimit3 = Integer.parseInt(rdbtn3.getText().toString());

        TopicLevel = findViewById(R.id.topicLevel);
        new ColorHandler(context).setTextViewColorsByLevel(TopicLevel, this.topic.getLevels());

        TopicTitle = findViewById(R.id.topicTitle);
        TopicTitle.setText(Html.fromHtml(this.topic.getTitle()));

        TopicDescription = findViewById(R.id.topicDescription);
        TopicDescription.setText(this.topic.getSentence());


        startButton = findViewById(R.id.startButton);
        startButton.setOnClickListener(onStartButtonClick);
        SetRadioButtons();
        this.show();
    }

    /**
     * Enables the buttons up to the first limit that the topic's question count fits under, and
     * relabels that button with the exact count; buttons for larger limits are disabled. With
     * labels 10, 20 and 30 and a topic of 15 questions, the second button reads 15, the first two
     * are enabled and the third is disabled. With more than 30 questions, all three keep their
     * labels and are enabled.
     */
    private void SetRadioButtons()
    {   
        int questionCount = topic.getQuestions().size();
        if (questionCount <= questionlimit1)
        {
            rdbtn1.setText(String.valueOf(questionCount));
            rdbtn1.setEnabled(true);
            rdbtn2.setEnabled(false);
            rdbtn3.setEnabled(false);
        }
        else if (questionCount  > questionlimit1 && questionCount <= questionlimit2)
        {
            rdbtn1.setEnabled(true);
            rdbtn2.setText(String.valueOf(questionCount));
            rdbtn2.setEnabled(true);
            rdbtn3.setEnabled(false);
        }
        else if (questionCount > questionlimit2 && questionCount <= questionlimit3)
        {
            rdbtn1.setEnabled(true);
            rdbtn2.setEnabled(true);
            rdbtn3.setText(String.valueOf(questionCount));
            rdbtn3.setEnabled(true);
        }
        else if (questionCount > questionlimit3)
        {
            rdbtn1.setEnabled(true);
            rdbtn2.setEnabled(true);
            rdbtn3.setEnabled(true);
        }
    }

    /**
     * The question count comes from the checked button's label, so choosing the relabelled button
     * asks for exactly the topic's question count. QUESTION_LIST is sent as a new, empty list.
     */
    public void startTestView(GrmTopic topic) {
        int selectedId = rdgrp.getCheckedRadioButtonId();
        // find the radiobutton by returned id
        RadioButton radioButton = (RadioButton) findViewById(selectedId);
        ArrayList<Object> questionList = new ArrayList<Object>();

        Intent intent = new Intent(myContext, GrmTestView.class);
        intent.putExtra("QUESTION_LIST", questionList);
        intent.putExtra("GRM_ID", topic.getGrmId());
        intent.putExtra("questioncount", Integer.parseInt(radioButton.getText().toString()));
        intent.putExtra("autoplay", AutoPlaySentencesCheck.isChecked());
        myContext.startActivity(intent);
    }

}
