/*
 * Settings tab for sentence auto-play in tests and the listening delay, plus a hidden gesture that
 * shows the current user id. onCreateView binds the switch and the seek bar, attaches their
 * listeners and then loads the stored AppSettings values into them. The delay is stored in
 * milliseconds, while the seek bar works in whole seconds, and ratio converts between the two.
 * Clicking the root view three times shows the user id in a toast.
 */
package com.belsanex.engola.menu.settings.bll;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.SeekBar;
import android.widget.Switch;
import android.widget.Toast;

import com.belsanex.engola.R;
import com.belsanex.engola.common.bll.AppSettings;
import com.belsanex.engola.common.bll.GlobalVariables;

public class OtherFragment extends Fragment {

    // settings
    private Integer ratio = 1000;
    // counter of clicks on the whole view; every 3rd click shows the current user id
    private Integer devCounter = 0;

    // views
    private Switch autoPlayByLesson;
    private SeekBar listenDelay;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        final View view = inflater.inflate(R.layout.menu_settings_other, container, false);

        autoPlayByLesson = (Switch)view.findViewById(R.id.auto_play_by_lesson);
        listenDelay = (SeekBar)view.findViewById(R.id.listen_delay);
        autoPlayByLesson.setOnCheckedChangeListener(onAutoPlayChange);
        listenDelay.setOnSeekBarChangeListener(onListenDelayChange);

        // Reads only the GRM flag, even though the listener writes both the GRM and IRV flags.
        autoPlayByLesson.setChecked(AppSettings.GRM_TEST_AUTO_PLAY_SENTENCES);
        // Integer division drops any part of a second. For example, a stored 2500 shows as
        // progress 2, and because the listener is already attached, a change in the bar's position
        // writes 2000 back.
        listenDelay.setProgress(AppSettings.APPLICATION_DELAYBYCARMODE / ratio);

        // view click to show current user id
        view.setOnClickListener(onViewClick);

        return view;
    }

    /**
     * onAutoPlayChange: Change auto play sentences in tests
     */
    private CompoundButton.OnCheckedChangeListener onAutoPlayChange = new CompoundButton.OnCheckedChangeListener()
    {
        @Override
        public void onCheckedChanged(CompoundButton button, boolean isChecked)
        {
            // One switch drives both test types, so after any toggle the GRM and IRV auto-play
            // flags hold the same value.
            AppSettings.GRM_TEST_AUTO_PLAY_SENTENCES = button.isChecked();
            AppSettings.IRV_TEST_AUTO_PLAY_SENTENCES = button.isChecked();
        }
    };

    /**
     * onListenDelayChange: listen delay in seconds
     */
    private SeekBar.OnSeekBarChangeListener onListenDelayChange = new SeekBar.OnSeekBarChangeListener() {
        @Override
        public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
            // Runs for programmatic changes too, not just user drags, so setProgress in
            // onCreateView also goes through here.
            AppSettings.APPLICATION_DELAYBYCARMODE = progress * ratio;
        }
        @Override
        public void onStopTrackingTouch(SeekBar seekBar) {
            // Shown only when a drag ends, with the value converted back to seconds; for example,
            // 4000 ms is shown as "4 sec delay".
            Toast.makeText(getActivity(), AppSettings.APPLICATION_DELAYBYCARMODE / ratio + " sec delay", Toast.LENGTH_SHORT).show();
        }
        @Override
        public void onStartTrackingTouch(SeekBar seekBar) {}
    };

    /**
     * onViewClick: just to show current user id
     */
    private View.OnClickListener onViewClick = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // The counter is reset to 0 after every third click, so the id shows again on clicks
            // 6, 9 and so on; it lives as long as this fragment instance.
            devCounter++;
            if (devCounter == 3) {
                Toast.makeText(getContext(), GlobalVariables.APP_GLOBAL_CURRENT_USER.userId, Toast.LENGTH_SHORT).show();
                devCounter = 0;
            }
        }
    };
}
