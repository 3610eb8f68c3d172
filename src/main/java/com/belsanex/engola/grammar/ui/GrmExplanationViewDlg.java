/*
 * Shows the grammar explanation for one question in a dialog that opens itself as soon as it is
 * built. The constructor inflates the layout, keeps the topic, looks up the explanation that
 * matches the question, fills the views in initUi and then calls show, so callers only create an
 * instance. The topic supplies the level colouring, title and sentence, and the explanation
 * supplies a description and lines rendered as HTML.
 */
package com.belsanex.engola.grammar.ui;

import android.app.Dialog;
import android.content.Context;
import android.text.Html;
import android.view.WindowManager;
import android.widget.TextView;

import com.belsanex.engola.R;
import com.belsanex.engola.common.utils.ColorHandler;
import com.belsanex.engola.grammar.dll.entities.GrmExplanation;
import com.belsanex.engola.grammar.dll.entities.GrmExplanationLine;
import com.belsanex.engola.grammar.dll.entities.GrmQuestion;
import com.belsanex.engola.grammar.dll.entities.GrmTopic;
import com.belsanex.engola.grammar.dll.resource.GrmExplanationResource;

public class GrmExplanationViewDlg extends Dialog {

    public final Context mContext;
    TextView mTopicLevelView;
    TextView mTopicTitleView;
    TextView mGrmSentenceView;
    TextView mExplanationDescriptionView;
    TextView mExplanationLinesView;

    private GrmTopic mGrmTopic;
    private GrmExplanation mGrmExplanation;

    /**
     * setContentView must run before initUi, because initUi finds its views in that layout. show
     * comes last so the dialog appears already filled.
     */
    public GrmExplanationViewDlg(Context context, GrmTopic topic, GrmQuestion question) {
        super(context);
        this.setContentView(R.layout.grm_explanation_view_dlg);
        mContext = context;
        mGrmTopic = topic;
        mGrmExplanation = new GrmExplanationResource().getExplanationByQuestion(question);
        initUi();
        this.show();
    }

    private void initUi() {
        mTopicLevelView = findViewById(R.id.topicLevel);
        mTopicTitleView = findViewById(R.id.topicTitle);
        mGrmSentenceView = findViewById(R.id.topicSentence);
        mExplanationDescriptionView = findViewById(R.id.explanationDescription);
        mExplanationLinesView = findViewById(R.id.explanationLines);

        new ColorHandler(mContext).setTextViewColorsByLevel(mTopicLevelView, mGrmTopic.getLevels());
        /**Set title*/
        mTopicTitleView.setText(Html.fromHtml(mGrmTopic.getTitle()));
        /**Set topic sentence*/
        mGrmSentenceView.setText(mGrmTopic.getSentence());

        /**Set explanation description*/
        //Setting explanation lines.

        StringBuffer lines = new StringBuffer();
        // Each line is wrapped in its own paragraph tag, so once the whole buffer is parsed as
        // HTML every explanation line shows as a separate paragraph; lines A and B become
        // "<p>A</p><p>B</p>".
        for(GrmExplanationLine line: mGrmExplanation.getLines()){
            lines.append("<p>"+line.getDescriptions()+"</p>");
        }
        mExplanationDescriptionView.setText(Html.fromHtml(mGrmExplanation.getDescriptions()));
        mExplanationLinesView.setText(Html.fromHtml(lines.toString()));
        // Stretches the dialog to the full screen width while its height follows the content.
        getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
    }
}
