package com.belsanex.engola.grammar.ui;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.widget.NestedScrollView;
import android.text.Html;
import android.util.Log;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.belsanex.engola.R;
import com.belsanex.engola.common.ui.MasterActivity;
import com.belsanex.engola.common.utils.ColorHandler;
import com.belsanex.engola.common.utils.OnSwipeTouchListener;
import com.belsanex.engola.common.utils.StringHelper;
import com.belsanex.engola.grammar.dll.entities.GrmExplanation;
import com.belsanex.engola.grammar.dll.entities.GrmTopic;
import com.belsanex.engola.grammar.dll.resource.GrmTopicResource;

import java.util.ArrayList;

/**
 * Shows one grammar topic's explanations one page at a time, moved through with the prev and next
 * buttons or by swiping.
 */
public class GrmTopicView extends MasterActivity {


    Context mContext;

    GrmTopic mGrmTopic;

    TextView mProgressText;

    NestedScrollView mLayout;

    //Ivondronan'ny explanation an'ity gramamtikan'io
    ArrayList<GrmExplanation> grmExplanations;

    //Progress bar for explanation
    ProgressBar myProgressBar;

    //Pagination buttons
    ImageView prevButton,nextButton,startTestButton,backButton;

    LinearLayout pagerContainer;

    //Current explanation indice
    Integer currentPage = 0;

    //Cancel button click listener
    private View.OnClickListener onCancelButtonClick = new View.OnClickListener() {
        public void onClick(View v) {
            // Leaves the topic through the parent activity's back handling.
            GrmTopicView.super.onBackPressed();
        }
    };

    //Previous button click listener
    private View.OnClickListener onPrevButtonClick = new View.OnClickListener() {
        public void onClick(View v) {
            // No bounds check here, because showExplanation clamps currentPage back into range.
            currentPage--;
            showExplanation();
        }
    };

    //Next button click listener
    private View.OnClickListener onNextButtonClick = new View.OnClickListener() {
        public void onClick(View v) {
            currentPage++;
            showExplanation();
        }
    };

    //Start test button listener
    private View.OnClickListener onStartButtonClick = new View.OnClickListener() {
        public void onClick(View v) {
            // Building the dialog is all this click does; the reference is not kept.
            GrmStartTestDlg dlg = new GrmStartTestDlg(GrmTopicView.this,mGrmTopic);
        }
    };

    //Touch swipe event listener
    private View.OnTouchListener onSwipeTouchListener = new OnSwipeTouchListener(mContext)
    {
        // Swipes reuse the button handlers, so swipes are clamped at the first and last page just
        // like clicks.
        public void onSwipeRight()
        {
            prevButton.callOnClick();
        }

        public void onSwipeLeft()
        {
            nextButton.callOnClick();
        }


        // Hides the page buttons while a finger moves, and shows them again on any other action
        // (down, up, cancel). The event still goes to the base class so swipes are detected.
        @Override
        public boolean onTouch(View view, MotionEvent motionEvent) {
            Log.d("SCROLL", "onTouch called with view = " + view.getTop() + ", motionEvent = " + motionEvent);
            //Hide the pager while scrolling
            if (motionEvent.getAction() == MotionEvent.ACTION_MOVE){
                pagerContainer.setVisibility(View.INVISIBLE);
            }else {

                pagerContainer.setVisibility(View.VISIBLE);
            }
            return super.onTouch(view,motionEvent);
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        // The topic layout is inflated into the frame provided by MasterActivity.
        getLayoutInflater().inflate(R.layout.grm_topic_view,     frameLayout);

        //Get context
        mContext = this.getApplicationContext();

        //Get grammar in questoin from extended data
        mGrmTopic = new GrmTopicResource().getGrmTopic(getIntent().getExtras().getInt("grmid"));

        // Get a support ActionBar corresponding to this toolbar and then set the app bar with its title
        super.initToolbar(mGrmTopic.getTitle());

        //Get grammar explanation(s)
        grmExplanations = (ArrayList<GrmExplanation>)mGrmTopic.getExplanations();

        // initUi must run before showExplanation, which uses the buttons, progress bar and list
        // set up there.
        initUi();

        showExplanation();
    }

    /*
        Initiation de l'ui
     */
    private void initUi(){

        //Progress bar
        myProgressBar = (ProgressBar) findViewById(R.id.progressBar);
        mProgressText = (TextView)findViewById(R.id.progressStep);

        pagerContainer = (LinearLayout)findViewById(R.id.pager_container);

        TextView topicTitle = (TextView) findViewById(R.id.appbar_title);
        topicTitle.setText(Html.fromHtml(mGrmTopic.getTitle()));
        topicTitle.setGravity(Gravity.TOP);
        TextView topicLevel = (TextView)findViewById(R.id.topicLevel);

        //Max progress value
        myProgressBar.setMax(grmExplanations.size()-1);
        ColorHandler colorHandler = new ColorHandler(this);
        colorHandler.setTextViewColorsByLevel(topicLevel,mGrmTopic.getLevels());

        //Set button click listeners
        backButton = (ImageView)findViewById(R.id.appbar_back_button);
        prevButton = (ImageView)findViewById(R.id.prev_button);
        nextButton = (ImageView)findViewById(R.id.next_button);
        startTestButton = (ImageView)findViewById(R.id.test_button);
        mLayout = (NestedScrollView)findViewById(R.id.explanationContainer);

        backButton.setOnClickListener(onCancelButtonClick);
        prevButton.setOnClickListener(onPrevButtonClick);
        nextButton.setOnClickListener(onNextButtonClick);
        startTestButton.setOnClickListener(onStartButtonClick);

        //Set touch swipe event listener
        frameLayout.setOnTouchListener(onSwipeTouchListener);
        // The same listener is set on the outer frame and on the scroll view, so a swipe counts
        // wherever it starts.
        mLayout.setOnTouchListener(onSwipeTouchListener);

    }


    /*
       Afisoana ny explanation ao amin'ny txt view
     */
    private void showExplanation(){
        // Clamps currentPage into 0 to size-1, dims the button at an edge, then fills the two text
        // views. The progress bar's max is size-1, so the last index fills it. For example, 5
        // explanations give indices 0 to 4.
        try {
            //Prev dimmed if first
            if(currentPage <= 0) {
                // With a single explanation this branch wins, so only prev is dimmed. Each edge
                // branch puts the other button back to full alpha. Dimmed buttons still take clicks;
                // the clamp just keeps the page in place.
                currentPage = 0;
                prevButton.setAlpha(0.4f);
                nextButton.setAlpha(1f);
            }
            //Next dimmed if last
            else if(currentPage >= (grmExplanations.size()-1)==true){
                // An empty list never reaches here, because index 0 takes the first branch. get(0)
                // then throws and the handler below closes the screen.
                currentPage = (grmExplanations.size()-1);
                nextButton.setAlpha(0.4f);
                prevButton.setAlpha(1f);
            }
            //Both buttons active
            else{
                nextButton.setAlpha(1f);
                prevButton.setAlpha(1f);
            }
                //Manova ny progress bar
                myProgressBar.setProgress(currentPage);
                // The text is one-based while progress is zero-based. For example, index 2 of 5
                // shows "3 / 5".
                mProgressText.setText((currentPage+1)+" / "+grmExplanations.size());


            //Hamaky ny explanation ao amin'ny array
            GrmExplanation grmExplanation = grmExplanations.get(currentPage);
            // The explanation lines are turned into HTML before being shown.
            String localization = StringHelper.generateExplanationHtml(grmExplanation.getLines());
            TextView grmDescription = (TextView)findViewById(R.id.explanation);
            grmDescription.setText(Html.fromHtml(grmExplanation.getDescriptions()));
            grmDescription.setGravity(Gravity.TOP);
            TextView grmLines = (TextView)findViewById(R.id.explanation_lines);
            grmLines.setText(Html.fromHtml(localization));
            grmLines.setGravity(Gravity.TOP);

        }catch (IndexOutOfBoundsException ex){
            // A missing explanation or a null field closes the screen instead of showing an empty
            // page.
            ex.printStackTrace();
            //tsy hita fa mbola tsisy ity fanazavana ity
            super.onBackPressed();
        }catch (NullPointerException ex){
            ex.printStackTrace();
            super.onBackPressed();
        }

    }

}
