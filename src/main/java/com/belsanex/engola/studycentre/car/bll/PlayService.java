/*
 * Reads aloud, through the platform text-to-speech engine, the text of each licensed track it
 * receives in a start intent, and reports progress through broadcasts. onCreate builds the engine
 * and registers StcCarModeActivity.ServiceReceiver for the four SERVICE_CODE actions. Each
 * onStartCommand appends the tracks to the speech queue, with a silent gap between them. The
 * utterance listener then broadcasts start, error and done events, which the receiver turns into
 * button states. onDestroy unregisters the receiver and stops speech, so stopping and restarting
 * the service drops whatever is still queued.
 */
package com.belsanex.engola.studycentre.car.bll;

import android.app.Service;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Handler;
import android.os.IBinder;
import android.speech.tts.TextToSpeech;
import android.speech.tts.UtteranceProgressListener;

import com.belsanex.engola.common.bll.AppSettings;
import com.belsanex.engola.common.bll.GlobalFunctions;
import com.belsanex.engola.studycentre.car.dll.entities.Track;
import com.belsanex.engola.studycentre.car.ui.StcCarModeActivity;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * 听和开汽车模式
 *
 */
public class PlayService extends Service implements TextToSpeech.OnInitListener {
    /**
     * Callers put an ArrayList of Track under this extra key; the list travels in the intent as a
     * Serializable.
     */
    public static final String PLAY_LIST_REQUEST = "com.belsanex.engola.studycentre.car.bll.playservice";

    public static final String SERVICE_CODE_READY = "car_mode_service_ready";
    public static final String SERVICE_CODE_DONE = "car_mode_service_done";
    public static final String SERVICE_CODE_ERROR = "car_mode_service_error";
    /**
     * On start event code.
     */
    public static final String SERVICE_CODE_START = "car_mode_service_start";

    private StcCarModeActivity.ServiceReceiver mBroadcastReceiver;

    /**
     * Every utterance shares this id, so the progress callbacks cannot tell one track from
     * another.
     */
    private static final String UTTERANCE_ID = PlayService.PLAY_LIST_REQUEST + ".utterance.id";
    private TextToSpeech mTts;
    private int mStatus = 0;
    private Integer currentIndex;
    private Integer playlistSize;
    /**
     * The length, in milliseconds, of the silence queued between tracks.
     */
    private Integer SLEEP_DURATION = AppSettings.APPLICATION_DELAYBYCARMODE;
    private Float SPEECH_RATE = 0.9f;
    private UtteranceProgressListener utteranceProgressListener = new UtteranceProgressListener() {
        @Override
        public void onDone(String utteranceId) {
            currentIndex++;
            if (currentIndex == playlistSize - 1 || playlistSize == 1) {
                sendBroadcast(new Intent(SERVICE_CODE_DONE));
                currentIndex = 0;
            }
        }

        @Override
        public void onError(String utteranceId) {
            sendBroadcast(new Intent(SERVICE_CODE_ERROR));
        }

        @Override
        public void onStart(String utteranceId) {
            sendBroadcast(new Intent(SERVICE_CODE_START));
        }
    };

    @Override
    public IBinder onBind(Intent intent) {
        // The service is only started, never bound, so no client gets a binder.
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        initTts();
        mBroadcastReceiver = new StcCarModeActivity.ServiceReceiver(new Handler());

        // The same receiver is registered four times and tells the actions apart itself.
        registerReceiver(mBroadcastReceiver, new IntentFilter(SERVICE_CODE_START));
        registerReceiver(mBroadcastReceiver, new IntentFilter(SERVICE_CODE_READY));
        registerReceiver(mBroadcastReceiver, new IntentFilter(SERVICE_CODE_DONE));
        registerReceiver(mBroadcastReceiver, new IntentFilter(SERVICE_CODE_ERROR));
    }

    @Override
    public int onStartCommand(final Intent intent, int flags, int startId) {

        final ArrayList<Track> playListTracks = (ArrayList<Track>) intent.getSerializableExtra(PlayService.PLAY_LIST_REQUEST);
        // The counters restart on every start command, even while earlier utterances may still be
        // queued.
        currentIndex = 0;
        playlistSize = 0;
        try {
            HashMap<String, String> myHashRender = new HashMap<String, String>();
            myHashRender.put(TextToSpeech.Engine.KEY_PARAM_UTTERANCE_ID,
                    UTTERANCE_ID);
            playlistSize = playListTracks.size();
            for (int i = 0; i < playlistSize; i++) {
                if (GlobalFunctions.checkLicense((playListTracks.get(i).getLicense()))) {
                    // The gap goes before any licensed track past index 0, not just after one that
                    // was spoken: if track 0 is unlicensed and track 1 is licensed, a silence
                    // still comes before track 1.
                    if (i > 0) {
                        mTts.playSilence(SLEEP_DURATION, TextToSpeech.QUEUE_ADD, null);
                    }
                    mTts.speak(playListTracks.get(i).getText(), TextToSpeech.QUEUE_ADD,
                            myHashRender);
                }
            }
        } catch (IndexOutOfBoundsException e) {
            String errMsg = "Play list is empty";
            // QUEUE_FLUSH drops whatever is queued before this message is spoken.
            mTts.speak(errMsg, TextToSpeech.QUEUE_FLUSH,
                    null);
        }

        // If the process is killed, the system does not restart the service with a null intent.
        return START_NOT_STICKY;
    }

    @Override
    public void onDestroy() {
        try {
            unregisterReceiver(mBroadcastReceiver);
            // This clears current and queued speech; if unregistering throws, the exception is
            // logged and stop is skipped.
            mTts.stop();
        } catch (Exception e) {
            e.printStackTrace();
        }
        super.onDestroy();
    }

    @Override
    public void onInit(int status) {
        this.mStatus = status;
        // Reapplies language, rate and listener once the engine reports its init status.
        setTts(mTts);
    }

    public void initTts() {
        this.mTts = new TextToSpeech(getApplicationContext(), this);
        this.mTts.setSpeechRate(SPEECH_RATE);
        this.mTts.setLanguage(AppSettings.getLocale());
        this.mTts.setOnUtteranceProgressListener(utteranceProgressListener);
    }

    public void setTts(TextToSpeech tts) {
        this.mTts = tts;
        this.mTts.setLanguage(AppSettings.getLocale());
        this.mTts.setSpeechRate(SPEECH_RATE);
        this.mTts.setOnUtteranceProgressListener(utteranceProgressListener);
    }
}
