/*
 * Robolectric tests of the car-mode screen, where level toggles and switches build a list of Track
 * rows that PlayService speaks through TextToSpeech. carMode opens the screen from a dashboard
 * tile. texts reads the rows and checks each one's level and license. lastService drains the queue
 * of started services. The first test checks that the chosen list and switches come back when the
 * screen is reopened, are spoken in list order, and stop on pause. The second test checks that a
 * PAID row opens the billing screen instead of playing, and that the service skips a PAID track
 * for a free user.
 */
package com.belsanex.engola.studycentre.car;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.speech.tts.TextToSpeech;
import android.view.View;
import android.widget.ListView;
import android.widget.Switch;

import com.belsanex.engola.App;
import com.belsanex.engola.R;
import com.belsanex.engola.billing.ui.IabActivity;
import com.belsanex.engola.studycentre.car.bll.PlayService;
import com.belsanex.engola.studycentre.car.dll.entities.Track;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowTextToSpeech;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class CarModeTest {

    /**
     * Each call on the same dashboard opens a fresh car screen, which is how the first test checks
     * that earlier choices were stored.
     */
    private static Activity carMode(Activity dashboard) {
        dashboard.findViewById(R.id.carModeTile).performClick();
        return App.next(dashboard);
    }

    /**
     * The level check is a substring test on a space-separated string, so "A1 B1" accepts rows of
     * level "A1" or "B1". Texts are returned in adapter order, so the list can be compared with
     * the spoken order.
     */
    private static List<String> texts(Activity car, String levels, String license) {
        ListView lv = car.findViewById(R.id.listView1);
        List<String> list = new ArrayList<>();
        for (int i = 0; i < lv.getAdapter().getCount(); i++) {
            Track track = (Track) lv.getAdapter().getItem(i);
            assertTrue(track.getLevel(), levels.contains(track.getLevel()));
            assertEquals(license, track.getLicense());
            list.add(track.getText());
        }
        return list;
    }

    /** The last service intent the app started. */
    private static Intent lastService() {
        Intent last = null, next;
        while ((next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()) != null)
            last = next;
        return last;
    }

    @Test
    public void playListFromLevelsAndSwitchesIsKeptAndSpoken() {
        Activity dashboard = App.dashboard("Driver", "carplay@example.com", false);
        Activity car = carMode(dashboard);
        car.findViewById(R.id.level_a1).performClick();
        car.findViewById(R.id.level_b1).performClick();
        car.findViewById(R.id.play_grammar).performClick();
        List<String> texts = texts(car, "A1 B1", "FREE");
        // the shipped A1 and B1 rows: 6 + 3 FREE grammar questions (B1 has 2 PAID), 18 + 20 verb samples
        assertEquals(47, texts.size());
        assertEquals("My brother is a doctor.", texts.get(0));
        assertTrue(texts.contains("She has lost her keys."));
        assertTrue(texts.contains("I go to school by bus."));
        assertTrue(texts.contains("The old house has burnt down."));

        // Reopening from the same dashboard must restore the switches and an equal list, so both
        // are stored outside the first car activity.
        car = carMode(dashboard);
        assertTrue(((Switch) car.findViewById(R.id.play_grammar)).isChecked());
        assertTrue(((Switch) car.findViewById(R.id.play_irv)).isChecked());
        assertFalse(((Switch) car.findViewById(R.id.play_grammar_topic)).isChecked());
        assertEquals(texts, texts(car, "A1 B1", "FREE"));

        car.findViewById(R.id.startButton).performClick();
        assertEquals(View.VISIBLE, car.findViewById(R.id.pauseButton).getVisibility());
        Intent play = lastService();
        // The service is built from the exact intent the start button sent, so it receives the
        // same play list extra.
        PlayService service = Robolectric.buildService(PlayService.class, play).create().get();
        TextToSpeech tts = ShadowTextToSpeech.getLastTextToSpeechInstance();
        // The shadow engine does not initialise on its own. onInit is fired with SUCCESS before
        // onStartCommand so that the service can speak.
        shadowOf(tts).getOnInitListener().onInit(TextToSpeech.SUCCESS);
        service.onStartCommand(play, 0, 1);
        assertEquals(texts, shadowOf(tts).getSpokenTextList());

        car.findViewById(R.id.pauseButton).performClick();
        assertNotNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStoppedService());
        assertEquals(View.VISIBLE, car.findViewById(R.id.startButton).getVisibility());
        service.onDestroy();
        assertTrue(shadowOf(tts).isStopped());
    }

    @Test
    public void lockedTrackOpensPremiumAndIsNotSpoken() {
        Activity car = carMode(App.dashboard("Driver", "carlocked@example.com", false));
        car.findViewById(R.id.level_c1).performClick();
        ListView lv = car.findViewById(R.id.listView1);
        // Keeps the last index of each kind. If C1 lacked a PAID or a FREE row, the index would
        // stay -1 and getView would fail.
        int locked = -1, free = -1;
        for (int i = 0; i < lv.getAdapter().getCount(); i++) {
            if ("PAID".equals(((Track) lv.getAdapter().getItem(i)).getLicense())) locked = i;
            else free = i;
        }
        lastService();
        lv.getAdapter().getView(locked, null, lv).performClick();
        assertEquals(IabActivity.class.getName(), shadowOf(car).getNextStartedActivity().getComponent().getClassName());
        assertEquals(null, lastService());

        lv.getAdapter().getView(free, null, lv).performClick();
        Intent one = lastService();
        ArrayList<Track> single = (ArrayList<Track>) one.getSerializableExtra(PlayService.PLAY_LIST_REQUEST);
        assertEquals(1, single.size());

        // the service skips a locked track of a free user
        ArrayList<Track> mixed = new ArrayList<>();
        mixed.add(new Track("C1", "Locked one.", "PAID"));
        mixed.add(single.get(0));
        // Puts a PAID track ahead of the free one in the intent. Exactly one text must be spoken,
        // and it must be the free track's. The "" + turns the spoken CharSequence into a String
        // for equals.
        one.putExtra(PlayService.PLAY_LIST_REQUEST, mixed);
        PlayService service = Robolectric.buildService(PlayService.class, one).create().get();
        service.onStartCommand(one, 0, 1);
        assertEquals(single.get(0).getText(), "" + shadowOf(ShadowTextToSpeech.getLastTextToSpeechInstance()).getSpokenTextList().get(0));
        assertEquals(1, shadowOf(ShadowTextToSpeech.getLastTextToSpeechInstance()).getSpokenTextList().size());
    }
}
