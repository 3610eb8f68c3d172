/*
 * Builds a spoken play list from grammar topics, grammar questions and irregular verbs for the
 * selected levels, shows it, and drives PlayService. The switches and level buttons all call
 * Searching. It rebuilds the list, replaces the adapter, restarts the service with the new list,
 * and saves the switch and level choices per user in shared preferences. On create,
 * loadPreferences restores those choices before the first search. The service answers through the
 * static ServiceReceiver, which reaches the screen only through the static button fields and
 * updateUi, so it never holds an activity instance.
 */
package com.belsanex.engola.studycentre.car.ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.Switch;
import android.widget.Toast;

import com.belsanex.engola.R;
import com.belsanex.engola.common.bll.GlobalVariables;
import com.belsanex.engola.common.ui.MasterActivity;
import com.belsanex.engola.grammar.dll.resource.GrmQuestionResource;
import com.belsanex.engola.grammar.dll.resource.GrmTopicResource;
import com.belsanex.engola.irregularverbs.dll.resource.local.IrvVerbFormsResource;
import com.belsanex.engola.studycentre.car.bll.PlayListAdapter;
import com.belsanex.engola.studycentre.car.bll.PlayService;
import com.belsanex.engola.studycentre.car.dll.entities.Track;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONObject;

public class StcCarModeActivity extends MasterActivity {
    /**
     * This is fixed when the class first loads, whereas preferencesName builds the same name from
     * whichever user is current at each call.
     */
    public static final String PREFERENCES_NAME = "com.belsanex.engola.player." + GlobalVariables.APP_GLOBAL_CURRENT_USER.userId;
    public static final String PLAY_PREFERENCES_MAP = "player_settings";

    private ArrayList<Track> playList = new ArrayList<Track>();
    private PlayListAdapter mPlayListAdapter;
    private ListView mPlayListView;
    private Intent mIntent;
    private PlayService mBoundService;
    private boolean mShouldUnbind;
    /**
     * Static so that the static updateUi and ServiceReceiver can reach them. They refer to the
     * views of the most recently created activity and are cleared when it is destroyed.
     */
    private static ImageView mPlayBtn;
    private static ImageView mPauseBtn;
    private Switch mGrammarTopicSwitch, mGrammarSwitch, mIrvSwitch, mExplanationSwitch,
            mShuffleSwitch;

    /**
     * Caches grammar question lists keyed by the selected-levels string, shared by every instance
     * for the life of the process, so each level combination is fetched only once.
     */
    public static HashMap<String, ArrayList<Track>> gqPlayListMap = new HashMap<>();

    public ArrayList<Track> getPlayList() {
        return playList;
    }

    /**
     * Only the field is replaced; the adapter and the service intent keep the old list until the
     * next Searching.
     */
    public void setPlayList(ArrayList<Track> playList) {
        this.playList = playList;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getLayoutInflater().inflate(R.layout.stc_car_mode, frameLayout);
        super.initToolbar(getResources().getString(R.string.stc_car_mode_title), true);

        super.initLevelChooser(false, true, true, false);

        mIntent = new Intent(this, PlayService.class);
        // playList is still empty at this point, so this first start brings the service up with
        // nothing to speak.
        mIntent.putExtra(PlayService.PLAY_LIST_REQUEST, playList);
        startService(mIntent);

        mPlayListView = (ListView) findViewById(R.id.listView1);
        mPlayBtn = (ImageView) findViewById(R.id.startButton);
        mPauseBtn = (ImageView) findViewById(R.id.pauseButton);
        mGrammarTopicSwitch = (Switch) findViewById(R.id.play_grammar_topic);
        mGrammarSwitch = (Switch) findViewById(R.id.play_grammar);
        mIrvSwitch = (Switch) findViewById(R.id.play_irv);
        mShuffleSwitch = (Switch) findViewById(R.id.play_shuffle);
        mExplanationSwitch = (Switch) findViewById(R.id.play_explanation);
        mGrammarTopicSwitch.setOnClickListener(onSearching);
        mGrammarSwitch.setOnClickListener(onSearching);
        mIrvSwitch.setOnClickListener(onSearching);
        mExplanationSwitch.setOnClickListener(onSearching);
        mShuffleSwitch.setOnClickListener(onSearching);
        levelHandler.mLevelA1.setOnClickListener(onLevelBtnClick);
        levelHandler.mLevelA2.setOnClickListener(onLevelBtnClick);
        levelHandler.mLevelB1.setOnClickListener(onLevelBtnClick);
        levelHandler.mLevelB2.setOnClickListener(onLevelBtnClick);
        levelHandler.mLevelC1.setOnClickListener(onLevelBtnClick);
        mPlayBtn.setOnClickListener(onPlay);
        mPauseBtn.setOnClickListener(onStop);
        // Must run before Searching so the first list is built from the restored switches and
        // levels.
        loadPreferences();
        Searching();
    }

    @Override
    protected void onDestroy() {
        // The static buttons are cleared only if they still belong to this activity, so a newer
        // instance's views survive this one's destruction.
        if (mPlayBtn == findViewById(R.id.startButton)) {
            mPlayBtn = null;
        }
        if (mPauseBtn == findViewById(R.id.pauseButton)) {
            mPauseBtn = null;
        }
        super.onDestroy();
    }

    private void play() {
        // Sends the current list again; if the service is already running, these tracks are added
        // after whatever is still queued.
        startService(mIntent);
        this.updateUi(1);
    }


    private void stop() {
        // Destroys the service, which stops speech and drops its queue.
        stopService(mIntent);
        this.updateUi(0);
    }

    private View.OnClickListener onPlay = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            play();
        }
    };

    private View.OnClickListener onStop = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            stop();
        }
    };

    @Override
    public void Searching() {

        // A new list is made each time, so the adapter and intent below never share a list with
        // the previous search; with no level selected it stays empty.
        playList = new ArrayList<Track>();
        if (!levelHandler.getSelectedLevels().isEmpty()) {
            if (mGrammarTopicSwitch.isChecked()) {
                GrmTopicResource mGrmTopicRes = new GrmTopicResource();
                // The order is topics, then grammar questions, then irregular verbs, unless the
                // list is shuffled afterwards.
                playList.addAll(mGrmTopicRes.getPlayList(levelHandler.getSelectedLevels()));
            }
            if (mGrammarSwitch.isChecked()) {
                // Fetched only on a cache miss for this exact levels string.
                if (!gqPlayListMap.containsKey(levelHandler.getSelectedLevels())) {
                    GrmQuestionResource mGrmQuestRes = new GrmQuestionResource();
                    gqPlayListMap.put(levelHandler.getSelectedLevels(), mGrmQuestRes.getPlayList(levelHandler.getSelectedLevels()));
                }
                try {
                    // Any exception here is logged, and the questions are left out of the list.
                    playList.addAll(gqPlayListMap.get(levelHandler.getSelectedLevels()));
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            if (mIrvSwitch.isChecked()) {
                IrvVerbFormsResource mIrvVfRes = new IrvVerbFormsResource();
                playList.addAll(mIrvVfRes.getPlayList(levelHandler.getSelectedLevels()));
            }
            if (mShuffleSwitch.isChecked()) {
                Collections.shuffle(playList);
            }
        }
        mPlayListAdapter = new PlayListAdapter(this, playList, this);
        mPlayListView.setAdapter(mPlayListAdapter);


        mIntent = new Intent(this, PlayService.class);
        mIntent.putExtra(PlayService.PLAY_LIST_REQUEST, playList);
        // Stopping and then starting drops the old queue and queues the new list from scratch; the
        // buttons are then reset to the idle state.
        stopService(mIntent);
        startService(mIntent);
        this.updateUi(0);
        savePreferences();
    }

    private View.OnClickListener onSearching = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            Searching();
        }
    };

    public View.OnClickListener onLevelBtnClick = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // The cast assumes every level view is a Button; each case selects its level code and
            // then rebuilds the list.
            switch (((Button) v).getId()) {
                case R.id.level_a1:
                    levelHandler.setLevelButtons("A1");
                    Searching();
                    break;
                case R.id.level_a2:
                    levelHandler.setLevelButtons("A2");
                    Searching();
                    break;
                case R.id.level_b1:
                    levelHandler.setLevelButtons("B1");
                    Searching();
                    break;
                case R.id.level_b2:
                    levelHandler.setLevelButtons("B2");
                    Searching();
                    break;
                case R.id.level_c1:
                    levelHandler.setLevelButtons("C1");
                    Searching();
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * Maps each action to a flag (start 3, done 1, error 2, ready 0). Of these, only done changes
     * the buttons, back to idle. Any other action shows its name in a toast and also resets to
     * idle.
     */
    public static class ServiceReceiver extends BroadcastReceiver {
        private final Handler handler; // Handler used to execute code on the UI thread

        public ServiceReceiver(Handler handler) {
            this.handler = handler;
        }

        @Override
        public void onReceive(Context context, Intent intent) {
            // Stays -1 for any action not listed, which then reaches the default branch.
            int flag = -1;
            switch (intent.getAction()) {
                case PlayService.SERVICE_CODE_START:
                    flag = 3;
                    break;
                case PlayService.SERVICE_CODE_DONE:
                    flag = 1;
                    break;
                case PlayService.SERVICE_CODE_ERROR:
                    flag = 2;
                    break;
                case PlayService.SERVICE_CODE_READY:
                    flag = 0;
                    break;
            }
            switch (flag) {
                case 3:
                case 2:
                    break;
                case 1:
                    updateUi(0);
                    break;
                case 0:
                    break;
                default:
                    // The receiver has no activity of its own, so the toast uses the static
                    // context from MasterActivity.
                    Toast.makeText(MasterActivity.mContext, intent.getAction(), Toast.LENGTH_LONG).show();
                    updateUi(0);
            }
        }
    }


    /**
     * 0 means idle and shows play; 1 means playing and shows pause; any other value hides both.
     * This does nothing while no live activity holds the static button fields.
     */
    public static void updateUi(int flag) {
        if (mPlayBtn == null || mPauseBtn == null) {
            return;
        }
        switch (flag) {
            case 0:
                mPlayBtn.setVisibility(View.VISIBLE);
                mPauseBtn.setVisibility(View.GONE);
                break;
            case 1:
                mPlayBtn.setVisibility(View.GONE);
                mPauseBtn.setVisibility(View.VISIBLE);
                break;
            default:
                mPlayBtn.setVisibility(View.GONE);
                mPauseBtn.setVisibility(View.GONE);
                break;
        }
    }

    private void savePreferences() {
        Map<String, String> map = new HashMap<>();
        // Each switch is stored under its resource entry name, as "1" or "0".
        map.put(getResources().getResourceEntryName(mGrammarSwitch.getId()),
                mGrammarSwitch.isChecked() ? "1" : "0");
        map.put(getResources().getResourceEntryName(mGrammarTopicSwitch.getId()),
                mGrammarTopicSwitch.isChecked() ? "1" : "0");
        map.put(getResources().getResourceEntryName(mIrvSwitch.getId()),
                this.mIrvSwitch.isChecked() ? "1" : "0");
        map.put(getResources().getResourceEntryName(this.mShuffleSwitch.getId()),
                this.mShuffleSwitch.isChecked() ? "1" : "0");
        // Levels are stored as the handler's selection string, or "-" when none is selected, which
        // loadPreferences reads as no selection.
        map.put("level", (levelHandler.getSelectedLevels().isEmpty()) ? "-" : levelHandler.getSelectedLevels());

        // Mode 0 is private, and the user id in the file name gives each user separate settings.
        SharedPreferences settings = this.getApplicationContext().getSharedPreferences(preferencesName(), 0);
        if (settings != null) {
            SharedPreferences.Editor editor = settings.edit();
            JSONObject jsObject = new JSONObject(map);
            String jsonText = jsObject.toString();
            // The old entry is committed away first, then the new JSON text is written and saved.
            editor.remove(PLAY_PREFERENCES_MAP).commit();
            editor.putString(PLAY_PREFERENCES_MAP, jsonText);
            editor.apply();
            editor.commit();
        }
    }

    /**
     * The name is built on each call, so it follows the user current at that moment.
     */
    private static String preferencesName() {
        return "com.belsanex.engola.player." + GlobalVariables.APP_GLOBAL_CURRENT_USER.userId;
    }

    private Map<String, String> loadMap() {
        Map<String, String> map = new HashMap<>();
        SharedPreferences lPreferences = getApplicationContext().getSharedPreferences(preferencesName(), 0);
        if (lPreferences != null) {
            try {
                // A missing entry falls back to "{}", which gives an empty map.
                String prefs = lPreferences.getString(PLAY_PREFERENCES_MAP, (new JSONObject()).toString());
                JSONObject jsObject = new JSONObject(prefs);
                Iterator<?> keys = jsObject.keys();

                while (keys.hasNext()) {
                    String key = (String) keys.next();
                    // A value that is not a string throws ClassCastException, caught below; any
                    // keys read before it stay in the returned map.
                    String value = (String) jsObject.get(key);
                    map.put(key, value);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return map;
    }

    private void loadPreferences() {
        try {
            Map<String, String> map = new HashMap<>();
            map = loadMap();

            // If a key is missing, get returns null and equals throws NullPointerException, caught
            // below. Switches set before that point keep the loaded values, while later switches
            // and the levels keep their layout defaults. On first run the first lookup already
            // fails, so nothing is restored.
            mGrammarSwitch.setChecked(map.get(getResources().getResourceEntryName(mGrammarSwitch.getId())).equals("1") ? true : false);
            mGrammarTopicSwitch.setChecked(map.get(getResources().getResourceEntryName(mGrammarTopicSwitch.getId())).equals("1") ? true : false);
            mIrvSwitch.setChecked(map.get(getResources().getResourceEntryName(mIrvSwitch.getId())).equals("1") ? true : false);
            mShuffleSwitch.setChecked(map.get(getResources().getResourceEntryName(mShuffleSwitch.getId())).equals("1") ? true : false);
            String levelsText = map.get("level");
            if (!"-".equals(levelsText) && !"null".equals(levelsText)) {
                // Entries are separated by the three characters quote, comma, quote: "A1','B2"
                // gives A1 and B2.
                String[] levels = TextUtils.split(levelsText, "','");
                for (String entry : levels) {
                    // Each level code is passed as both arguments.
                    levelHandler.setLevelButton(entry, entry);
                }
            }

        } catch (NullPointerException ex) {
            ex.printStackTrace();
        }
    }
}
