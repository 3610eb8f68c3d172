/*
 * Binds one result row per answered grammar question, pairing each question with the user's answer
 * at the same index. Each row shows the question with its blank filled by the good answer, the
 * good answer itself, and the user's answer colored by whether it matches exactly. One
 * TextToSpeech engine is created in the constructor and shared by all rows. When a row's play
 * button is tapped it reads either the good answer or, for questions of type CO, the whole filled
 * sentence.
 */
package com.belsanex.engola.grammar.bll;

import android.content.Context;
import android.speech.tts.TextToSpeech;
import android.support.v4.content.ContextCompat;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.belsanex.engola.R;
import com.belsanex.engola.common.bll.AppSettings;
import com.belsanex.engola.common.utils.ColorHandler;
import com.belsanex.engola.grammar.dll.entities.GrmQuestion;
import com.belsanex.engola.grammar.dll.entities.GrmQuestionLine;
import com.belsanex.engola.grammar.dll.entities.GrmTopic;

import java.util.ArrayList;

public class GrmResultListAdapter extends ArrayAdapter<GrmQuestion> {

    Context mContext;
    ColorHandler mColorHandler;
    private GrmTopic mGrmTopic;
    private ArrayList<GrmQuestion> mQuestions;
    private ArrayList<String> mAnswers = new ArrayList<>();

    TextToSpeech Speech;

    public GrmResultListAdapter(Context context, GrmTopic grmTopic, ArrayList<GrmQuestion> questions, ArrayList<String> answers) {
        super(context, R.layout.grm_result_list_item, questions);
        mContext = context;
        mGrmTopic = grmTopic;
        mQuestions = questions;
        mAnswers = answers;
        mColorHandler = new ColorHandler(mContext);

        // Engine setup finishes asynchronously. The language from AppSettings is applied only when
        // init did not report ERROR.
        Speech = new TextToSpeech(mContext, new TextToSpeech.OnInitListener() {
            @Override
            public void onInit(int status) {
                if (status != TextToSpeech.ERROR) {
                    Speech.setLanguage(AppSettings.getLocale());
                }
            }
        });
    }

    /**
     * Releases the speech engine. The result screen calls it when it is destroyed.
     */
    public void shutdown() {
        Speech.shutdown();
    }

    public View getView(int position, View convertView, ViewGroup parent) {

        View rowView = convertView;
        if (convertView == null) {
            LayoutInflater inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            rowView = inflater.inflate(R.layout.grm_result_list_item, parent, false);
        }

        GrmQuestion question = mQuestions.get(position);
        GrmQuestionLine goodAnswerLine = question.getGoodAnswer();
        // answers must hold at least as many entries as questions, or get throws
        // IndexOutOfBoundsException.
        String userAnswer = mAnswers.get(position);
        // Exact, case-sensitive comparison, so an answer that differs only in case or spacing
        // counts as wrong.
        Boolean isGoodAnswer = goodAnswerLine.getQuestion().equals(userAnswer) ? true : false;

        TextView tvQuestion = (TextView) rowView.findViewById(R.id.title);
        TextView tvLevel = (TextView) rowView.findViewById(R.id.level);
        TextView tvGoodAnswer = (TextView) rowView.findViewById(R.id.good_answer);
        TextView tvUserAnswer = (TextView) rowView.findViewById(R.id.user_answer);
        ImageView playbutton = (ImageView) rowView.findViewById(R.id.playbutton);

        mColorHandler.setTextViewColorsByLevel(tvLevel, mGrmTopic.getLevels());

        String tvQuestionTest = question.getQuestion();
        String speechFormatedString = "";

        // Fill the underscore blank with the good answer: highlighted for display, plain for speech
        if (tvQuestionTest.contains("_")) {
            int indexOfFistLinePosition = tvQuestionTest.indexOf("_");
            int indexOfSecondLinePosition = tvQuestionTest.lastIndexOf("_");
            // The cut spans from the first to the last underscore. For "I ___ here" (first at 2,
            // last at 4) it takes "___". Two separate blanks are taken as one span that includes
            // the text between them.
            String temp = tvQuestionTest.substring(indexOfFistLinePosition, indexOfSecondLinePosition + 1);
            // String.replace swaps every occurrence of that span, and the answer is wrapped in
            // bold colored HTML for Html.fromHtml below.
            tvQuestionTest = tvQuestionTest.replace(temp, "<b><font color='#8C0095'>" + goodAnswerLine.getQuestion() + "</font></b>");
            // Built from the original question rather than the HTML version, so no markup reaches
            // the speech engine.
            speechFormatedString = question.getQuestion().replace(temp, goodAnswerLine.getQuestion());
        }else {
            speechFormatedString = tvQuestionTest;
        }

        // Rows are numbered from 1, so position 0 shows "1. ".
        tvQuestion.setText(Html.fromHtml((position + 1) + ". " + tvQuestionTest));
        tvGoodAnswer.setText(goodAnswerLine.getQuestion());
        tvUserAnswer.setText(userAnswer);

        Integer color = isGoodAnswer ? R.color.answer_list_right_answer : R.color.answer_list_wrong_answer;
        tvUserAnswer.setTextColor(ContextCompat.getColor(mContext, color));


        String speakThis = goodAnswerLine.getQuestion();
        // Only CO questions speak the whole sentence. Every other type speaks just the good
        // answer.
        if (question.getType().equals("CO")) {
            speakThis = speechFormatedString;
        }

        // A final copy is needed for the anonymous listener to capture. Each rebind sets a new
        // listener, so a recycled row speaks the question it currently shows.
        final String toSpeech = speakThis;
        playbutton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // QUEUE_FLUSH drops anything still being spoken, so tapping another row interrupts
                // the previous speech.
                Speech.speak(toSpeech, TextToSpeech.QUEUE_FLUSH, null);
            }
        });

        return rowView;
    }
}
