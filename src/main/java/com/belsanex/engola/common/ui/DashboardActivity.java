/*
 * Home screen that inflates the dashboard layout into the MasterActivity frame, restyles its
 * module tiles by the dashboard_style string resource, and shows a one-time welcome toast. Each
 * public tile click handler opens its module screen with a plain intent. Back here closes the
 * task's stack instead of returning to an earlier screen, while the About, Coupon and Error
 * screens send their back presses to a new dashboard.
 */
package com.belsanex.engola.common.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.belsanex.engola.R;
import com.belsanex.engola.common.bll.GlobalVariables;
import com.belsanex.engola.common.utils.DialogHelper;
import com.belsanex.engola.friends.ui.FrdFriendsActivity;
import com.belsanex.engola.grammar.ui.GrmTopics;
import com.belsanex.engola.irregularverbs.ui.IrregularVerbsMainActivity;
import com.belsanex.engola.studycentre.StudyCentreMainActivity;
import com.belsanex.engola.studycentre.car.ui.StcCarModeActivity;

public class DashboardActivity extends MasterActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getLayoutInflater().inflate(R.layout.dashboard, frameLayout);
        super.initToolbar("Dashboard", false);
	setModulesTiles();

	// The flag is cleared right after the toast, so recreating this activity, for example on
	// rotation, does not show it again until something sets the flag once more.
	if(GlobalVariables.APP_SHOW_WELCOME_MESSAGE){
            DialogHelper.showToast(getApplicationContext(), getString(R.string.app_user_profile_login_success_message));
            GlobalVariables.APP_SHOW_WELCOME_MESSAGE = false;
        }
    }

    /**
     * Only delegates to setModuleTiles.
     */
    private void setModulesTiles(){

        setModuleTiles();
    }

    /**
     * Looks up every image and tile and swaps their drawables for the chosen style; values other
     * than B and C match no case, so the drawables from the layout stay as inflated.
     */
    private void setModuleTiles(){
        //images
        ImageView imgViewGrammar      = (ImageView)findViewById(R.id.imgViewGrammar);
        ImageView imgViewIrregularVerbs       = (ImageView)findViewById(R.id.imgViewIrregularVerbs);
        ImageView imgViewStudyCentre      = (ImageView)findViewById(R.id.imgViewStudyCentre);
        ImageView imgViewFriends   = (ImageView)findViewById(R.id.imgViewFriends);
        ImageView imgViewGrammarBattle      = (ImageView)findViewById(R.id.imgViewGrammarBattle);
        ImageView imgViewCarMode = (ImageView)findViewById(R.id.imgViewCarMode);

        //tiles
        LinearLayout grammarTile      = (LinearLayout)findViewById(R.id.grammarTile);
        LinearLayout irregularVerbsTile       = (LinearLayout)findViewById(R.id.irregularVerbsTile);
        LinearLayout studyCentreTile      = (LinearLayout)findViewById(R.id.studyCentreTile);
        LinearLayout friendsTile      = (LinearLayout)findViewById(R.id.friendsTile);
        LinearLayout grammarBattleTile      = (LinearLayout)findViewById(R.id.grammarBattleTile);
        LinearLayout carModeTile      = (LinearLayout)findViewById(R.id.carModeTile);

        // The style comes from a string resource, so it can differ per resource configuration
        // without code changes.
        switch (getResources().getString(R.string.dashboard_style)) {
            case "B":
                imgViewGrammar.setImageResource(R.drawable.dashboard_grammar_b);
                grammarTile.setBackgroundResource(R.drawable.dashboard_grammar_b_tile);

                imgViewIrregularVerbs.setImageResource(R.drawable.dashboard_irregularverbs_b);
                irregularVerbsTile.setBackgroundResource(R.drawable.dashboard_irregularverbs_b_tile);

                imgViewStudyCentre.setImageResource(R.drawable.dashboard_study_centre_b);
                studyCentreTile.setBackgroundResource(R.drawable.dashboard_study_centre_b_tile);

		imgViewFriends.setImageResource(R.drawable.dashboard_friends_b);
                friendsTile.setBackgroundResource(R.drawable.dashboard_friends_b_tile);

                imgViewGrammarBattle.setImageResource(R.drawable.dashboard_grammar_battle_b);
                grammarBattleTile.setBackgroundResource(R.drawable.dashboard_grammar_battle_b_tile);


               // Only style B sets the car mode tile, reusing the grammar battle tile background;
               // under style C the car mode tile keeps its layout drawables.
               imgViewCarMode.setImageResource(R.drawable.listen_and_go);
               carModeTile.setBackgroundResource(R.drawable.dashboard_grammar_battle_b_tile);

break;

            case "C":
                imgViewGrammar.setImageResource(R.drawable.dashboard_grammar_c);
                grammarTile.setBackgroundResource(R.drawable.dashboard_grammar_c_tile);

                imgViewIrregularVerbs.setImageResource(R.drawable.dashboard_irregularverbs_c);
                irregularVerbsTile.setBackgroundResource(R.drawable.dashboard_irregularverbs_c_tile);

                imgViewStudyCentre.setImageResource(R.drawable.dashboard_study_centre_c);
                studyCentreTile.setBackgroundResource(R.drawable.dashboard_study_centre_c_tile);

                imgViewFriends.setImageResource(R.drawable.dashboard_friends_c);
                friendsTile.setBackgroundResource(R.drawable.dashboard_friends_c_tile);

                imgViewGrammarBattle.setImageResource(R.drawable.dashboard_grammar_battle_c);
                grammarBattleTile.setBackgroundResource(R.drawable.dashboard_grammar_battle_c_tile);


                break;
        }
    }

    /**
     * These handlers are public and take a single View, the shape Android requires for methods
     * named in a layout's onClick attribute.
     */
    public void onGrammarTileClick(View view) {
        Intent intent = new Intent(this, GrmTopics.class);
        startActivity(intent);
    }

    public void onIrregularVerbsTileClick(View view) {
        Intent intent = new Intent(this, IrregularVerbsMainActivity.class);
        startActivity(intent);
    }

    public void onStudyCentreTileClick(View view) {
        Intent intent = new Intent(this, StudyCentreMainActivity.class);
        startActivity(intent);
    }

    public void onFriendsTileClick(View view) {
        Intent intent = new Intent(this, FrdFriendsActivity.class);
        startActivity(intent);
    }

    /**
     * The grammar battle tile opens StcCarModeActivity.
     */
    public void onGrammarBattleTileClick(View view) {
        Intent intent = new Intent(this, StcCarModeActivity.class);
        startActivity(intent);
    }

    @Override
    public void onBackPressed() {
        // finishAffinity closes this activity and every activity beneath it in the task that
        // shares its affinity, so back leaves the app's stack instead of revealing earlier
        // screens.
        finishAffinity();
    }
}
