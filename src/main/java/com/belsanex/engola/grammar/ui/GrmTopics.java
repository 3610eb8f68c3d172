package com.belsanex.engola.grammar.ui;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ListView;
import android.widget.ViewFlipper;

import com.belsanex.engola.R;
import com.belsanex.engola.common.bll.AppSettings;
import com.belsanex.engola.common.ui.DashboardActivity;
import com.belsanex.engola.common.ui.MasterActivity;
import com.belsanex.engola.grammar.bll.GrmTopicListAdapter;
import com.belsanex.engola.grammar.dll.entities.GrmTopic;
import com.belsanex.engola.grammar.dll.resource.GrmTopicResource;

import java.util.ArrayList;

/**
 * Lists grammar topics, filtered by search text and level.
 */
public class GrmTopics extends MasterActivity {

    /*
     * UI controls
     */

    //UI
    ListView GrammarTopicListView;
    public ViewFlipper MyViewFlipper ;
    public int AmE_BrE;
    public int RareForms;
    public int AppColors;
    public boolean ShowTranslation;
    public String TranslationLanguage;
    public int QuestionCount;


    /*
     * Misc
     */

    //Grammar lists
    GrmTopicListAdapter GrmTopicListAdapter;
    ArrayList<GrmTopic> GrammarsArray;


    /*
     * Initial method
     */
    @Override
	protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
       LayoutInflater layoutInflater = getLayoutInflater();
        layoutInflater.inflate(R.layout.grm_topics, frameLayout);

        // Get a support ActionBar corresponding to this toolbar and then set the app bar title
        super.initToolbar(getResources().getString(R.string.APPBAR_HEADER_TITLE_GRM_TOPICS));

        //Get general app settings
        SharedPreferences mConfig = getPreferences(0);
        // Translation and question count come from the AppSettings statics. The other three come
        // from this activity's own private preferences, with defaults 2, 0 and 0.
        ShowTranslation = AppSettings.APP_SHOW_TRANSLATION_OF_VERBS;
        TranslationLanguage = AppSettings.IRV_TRANSLATION_LANGUAGE;
        QuestionCount = AppSettings.IRV_TEST_VERBS_NUMBER;
        AmE_BrE = mConfig.getInt("AmE_BrE", 2);
        RareForms = mConfig.getInt("RareForms", 0);
        AppColors = mConfig.getInt("AppColors",0);

        // initUI must run first, because the search uses the list view, search control and level
        // buttons it sets up.
        initUI();
        Searching();

    }


    /*
     * Ui initiation
     */
    public void initUI() {

        //Viewflipper
        MyViewFlipper = (ViewFlipper) findViewById(R.id.viewFlipper1);
        //Inflate layout for the list view
        LayoutInflater inflater = (LayoutInflater) getBaseContext()
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Inflated without a parent; addView then attaches it as a flipper child.
        View listView = inflater.inflate(R.layout.grm_topic_list_view,
                null);
        //Add the view to the viewflipper
        MyViewFlipper.addView(listView);
        //Init search control from master class
        super.initSearchControl(false,true);
        //On verifie preferences default level
        if(AppSettings.APPLICATION_USEDEFLEVEL){
            // Setting the default level before the first search makes that search filter by it.
            levelHandler.setLevelButtons(AppSettings.APPLICATION_DEFLEVEL);
        }

        //Listing
        GrammarTopicListView = (ListView) listView.findViewById(R.id.listView1);
        // This full listing is replaced at once by the filtered one from Searching in onCreate.
        GrammarsArray = (ArrayList<GrmTopic>) new GrmTopicResource().getTopics();
        GrmTopicListAdapter = new GrmTopicListAdapter(this, GrammarsArray);
        GrammarTopicListView.setAdapter(GrmTopicListAdapter);


    }

    /**
     * On Back click
     */
    @Override
    public void onBackPressed(){
        try {
            // On any child but the list, back slides back to child 0 instead of leaving.
            if (MyViewFlipper.getDisplayedChild() != 0 ) {
                // set the required Animation type to ViewFlipper
                // The Next screen will come in form Left and current Screen will go OUT from Right
                MyViewFlipper.setInAnimation(this, R.anim.slide_in_left);
                MyViewFlipper.setOutAnimation(this, R.anim.slide_out_right);
                // Show the first screen
                MyViewFlipper.setDisplayedChild(0);
                return;

            }else{
                // From the list, back opens the dashboard and finishes this activity.
                startActivity(new Intent(getApplicationContext(),DashboardActivity.class));
                GrmTopics.this.finish();
            }
        }catch(Exception e){
            // Exceptions are only printed, and the back press then does nothing.
            e.printStackTrace();
        }
    }


    /*
     * Searching keyword
     * And level
     */
    @Override
	public void Searching() {

        // Called through MasterActivity; both the search text and the selected level feed the
        // query.
        SearchTopics();

    }


    /*
     * Get topic by keyword search
     */
	private void SearchTopics() {
        if (GrammarsArray != null) {
            // The old list is cleared before the query replaces the reference. If the query
            // throws, this cleared list stays and the listing shows empty.
            GrammarsArray.clear();
        }

        //Get search value
        String SearchFilter = SearchTextBox.getQuery().toString();
        try {
            GrammarsArray = (ArrayList<GrmTopic>) new GrmTopicResource().getGrammarTopicsBySearchFilter(levelHandler.getSelectedLevel(),SearchFilter, false, "", "");

        } catch (Exception e) {
            // Any query failure is reported as a missing database.
            AlertDialog alertDialog = new AlertDialog.Builder(this).create();
            alertDialog.setTitle("Install error");
            alertDialog.setMessage(getResources().getString(R.string.nodatabase));
            alertDialog.show();
        }
        // Grm topic listing
        GrmTopicListAdapter = new GrmTopicListAdapter(this, GrammarsArray);
        GrammarTopicListView.setAdapter(GrmTopicListAdapter);
        GrmTopicListAdapter.notifyDataSetChanged();
        // Each search scrolls the list back to the top.
        GrammarTopicListView.setSelection(0);
    }

}
