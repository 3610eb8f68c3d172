/*
 * Settings tab for app-wide choices: the default level, the level colour scheme, the sort order,
 * the pronunciation variant and a manual sync. onCreateView inflates the layout, builds the
 * LevelHandler over it, binds the widgets, attaches the listeners and then calls initStates to
 * show the current AppSettings values. The listeners write straight into the static fields of
 * AppSettings, and for the radio groups they store the checked button's label text. initStates
 * reads those values back by comparing them with string resources, so labels and resources have to
 * stay equal for a saved choice to show as selected. The level buttons update both the default
 * level and the test level.
 */
package com.belsanex.engola.menu.settings.bll;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Switch;
import android.widget.Toast;

import com.belsanex.engola.R;
import com.belsanex.engola.common.bll.AppSettings;
import com.belsanex.engola.common.bll.GlobalVariables;
import com.belsanex.engola.common.bll.LevelHandler;
import com.belsanex.engola.common.bll.SWEET_ALERT_LEVEL;
import com.belsanex.engola.common.dll.BootSyncTask;
import com.belsanex.engola.common.dll.TaskHandler;
import com.belsanex.engola.common.utils.DialogHelper;

public class ApplicationFragment extends Fragment {

    // system
    protected View fragmentView;

    /**
     * Built in initLevelChooser over fragmentView, and it owns the level buttons; initStates and
     * the listeners call setLevelButtons on it to show which level is selected.
     */
    protected LevelHandler levelHandler;

    // views
    private Switch useDefaultLevel;
    private RadioGroup levelColorsGroup;
    private RadioButton levelColorsApplication;
    private RadioButton levelColorsStandard;
    private RadioGroup orderByGroup;
    private RadioButton orderByLevelBtn;
    private RadioButton orderByThematicBtn;
    private RadioButton orderByLevelTitleBtn;
    private RadioGroup pronunGroup;
    private RadioButton pronunGbBtn;
    private RadioButton pronunUsBtn;
    private ImageView syncronizeBtn;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        final View view = inflater.inflate(R.layout.menu_settings_application, container, false);

        // Must be set before initLevelChooser, because that method passes fragmentView to the
        // LevelHandler constructor and then wires the buttons that LevelHandler exposes.
        fragmentView = view;

        // Favourites are off, so the favourite button stays in whatever visibility the layout
        // gives it and gets no listener; the mix button is hidden in either case.
        initLevelChooser(false,true);

        useDefaultLevel = (Switch)view.findViewById(R.id.use_default_level);
        levelColorsGroup = (RadioGroup)view.findViewById(R.id.level_colors_group);
        orderByGroup = (RadioGroup)view.findViewById(R.id.order_by_group);
        pronunGroup = (RadioGroup)view.findViewById(R.id.pronun_group);
        levelColorsApplication = (RadioButton)view.findViewById(R.id.level_colors_application);
        levelColorsStandard = (RadioButton)view.findViewById(R.id.level_colors_standard);
        orderByLevelBtn = (RadioButton)view.findViewById(R.id.order_by_level);
        orderByThematicBtn = (RadioButton)view.findViewById(R.id.order_by_thematic);
        orderByLevelTitleBtn = (RadioButton)view.findViewById(R.id.order_by_title);
        levelColorsStandard = (RadioButton)view.findViewById(R.id.level_colors_standard);
        pronunGbBtn = (RadioButton)view.findViewById(R.id.pronun_gb);
        pronunUsBtn = (RadioButton)view.findViewById(R.id.pronun_us);

        syncronizeBtn = (ImageView)view.findViewById(R.id.syncronizeBtn);

        syncronizeBtn.setOnClickListener(onSyncBtnClick);

        useDefaultLevel.setOnCheckedChangeListener(onUseDeafaultLevelChange);
        levelColorsApplication.setOnCheckedChangeListener(onLevelColorsChange);
        levelColorsStandard.setOnCheckedChangeListener(onLevelColorsChange);
        orderByLevelBtn.setOnCheckedChangeListener(onOrderByChange);
        orderByThematicBtn.setOnCheckedChangeListener(onOrderByChange);
        orderByLevelTitleBtn.setOnCheckedChangeListener(onOrderByChange);
        pronunGbBtn.setOnCheckedChangeListener(onPronunChange);
        pronunUsBtn.setOnCheckedChangeListener(onPronunChange);

        // Runs after every listener is attached, so each check() or setChecked() in initStates
        // that changes a widget's state also goes through its listener and writes the label back
        // into AppSettings.
        initStates();
        return view;
    }

    /**
     * Pushes the current AppSettings values into the widgets, and each radio group falls back to
     * one button when the stored value matches none of the compared strings.
     */
    private void initStates(){
        useDefaultLevel.setChecked(AppSettings.APPLICATION_USEDEFLEVEL);

        View levelColorView;
        // Any value other than the application colours label, the empty string included, selects
        // the standard colours button.
        if (AppSettings.APP_LEVEL_COLORS.equals(getResources().getString(R.string.settings_level_colors_application)))
            levelColorView = levelColorsApplication;
        else
            levelColorView = levelColorsStandard;
        levelColorsGroup.check(levelColorView.getId());

        View pronunView;
        // Only an exact match with the US label selects US; anything else falls back to the GB
        // button.
        if (AppSettings.APPLICATION_PRONUNCIATION.equals(getResources().getString(R.string.settings_pronun_us)))
            pronunView = pronunUsBtn;
        else
            pronunView = pronunGbBtn;
        pronunGroup.check(pronunView.getId());

        // Starts at the level button, so a stored order that matches neither the thematic label
        // nor the title label shows as order by level. For example, the thematic label selects
        // orderByThematicBtn, and an unknown value keeps orderByLevelBtn.
        Integer orderByView;
        orderByView = orderByLevelBtn.getId();
        if (AppSettings.APPLICATION_ORDER_BY.equals(getResources().getString(R.string.menu_settings_application_order_by_thematic))) {
            orderByView = orderByThematicBtn.getId();
        } else if (AppSettings.APPLICATION_ORDER_BY.equals(getResources().getString(R.string.menu_settings_application_order_by_title))) {
            orderByView = orderByLevelTitleBtn.getId();
        }
        orderByGroup.check(orderByView);

        // The level buttons are highlighted only when a default level is in use; otherwise they
        // keep whatever state LevelHandler gave them when it was built.
        if (AppSettings.APPLICATION_USEDEFLEVEL)
            levelHandler.setLevelButtons(AppSettings.APPLICATION_DEFLEVEL);
    }

    /**
     * Only the five fixed levels get onLevelBtnClick; the favourite button is shown and wired only
     * when allowFavourite is true.
     */
    private void initLevelChooser(boolean allowFavourite, boolean allowMixed) {
        levelHandler = new LevelHandler(this, fragmentView, allowFavourite, allowMixed);

        levelHandler.mLevelA1.setOnClickListener(onLevelBtnClick);
        levelHandler.mLevelA2.setOnClickListener(onLevelBtnClick);
        levelHandler.mLevelB1.setOnClickListener(onLevelBtnClick);
        levelHandler.mLevelB2.setOnClickListener(onLevelBtnClick);
        levelHandler.mLevelC1.setOnClickListener(onLevelBtnClick);
        levelHandler.mLevelMix.setVisibility(View.GONE);
        if (allowFavourite) {
            levelHandler.mFavourite.setVisibility(View.VISIBLE);
            levelHandler.mFavourite.setOnClickListener(onLevelBtnClick);
        }
    }

    /**
     * Sync button click: runs the boot sync task,
     * hiding the button until the task completes
     */
    private View.OnClickListener onSyncBtnClick = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // With no network, only an info dialog is shown and the button stays visible.
            if (!GlobalVariables.APP_NETWORK_CONNECTED) {
                DialogHelper.showSweetDialog(getContext(), SWEET_ALERT_LEVEL.INFO, getContext().getString(R.string.app_error_nonetwork));
            } else {
                // A GONE view receives no clicks, so while a sync is running this button cannot
                // start a second one.
                syncronizeBtn.setVisibility(View.GONE);

                Toast.makeText(getActivity(), "Sync task started", Toast.LENGTH_SHORT).show();

                BootSyncTask taskFragment = new BootSyncTask(new TaskHandler.OnTaskCompleteListener() {
                    @Override
                    public void onTaskComplete() {
                        // The task can finish after the fragment has left its activity, so the
                        // toast is skipped when getActivity() is null; the button is shown again
                        // either way.
                        if (getActivity() != null)
                            Toast.makeText(getActivity(), "Sync task finished", Toast.LENGTH_SHORT).show();

                        syncronizeBtn.setVisibility(View.VISIBLE);
                    }
                });
                taskFragment.execute();
            }
        }
    };

    /**
     * onUseDeafaultLevelChange: Change 'use default level'
     */
    private CompoundButton.OnCheckedChangeListener onUseDeafaultLevelChange = new CompoundButton.OnCheckedChangeListener()
    {
        @Override
        public void onCheckedChanged(CompoundButton button, boolean isChecked)
        {
            // Reads the button's own state, which matches isChecked. Turning the switch off clears
            // the level highlight with LEVEL_CODE_NONE, but APPLICATION_DEFLEVEL keeps its last
            // value.
            AppSettings.APPLICATION_USEDEFLEVEL = button.isChecked();
            if(!button.isChecked())
                levelHandler.setLevelButtons(LevelHandler.LEVEL_CODE_NONE);
        }
    };

    /**
     * onLevelColorsChange: Switch level colors
     */
    private CompoundButton.OnCheckedChangeListener onLevelColorsChange = new CompoundButton.OnCheckedChangeListener()
    {
        @Override
        public void onCheckedChanged(CompoundButton button, boolean isChecked)
        {
            // Each button in a group fires on uncheck as well as check, so only the newly checked
            // button writes its label; the button being unchecked is ignored.
            if (button.isChecked())
            {
                // The stored value is the visible label, which initStates later compares with
                // R.string.settings_level_colors_application.
                AppSettings.APP_LEVEL_COLORS = (String) button.getText();
            }
        }
    };

    /**
     * onOrderByChange: Switch order by for level
     */
    private CompoundButton.OnCheckedChangeListener onOrderByChange = new CompoundButton.OnCheckedChangeListener()
    {
        @Override
        public void onCheckedChanged(CompoundButton button, boolean isChecked)
        {
            if (button.isChecked())
            {
                // The stored label is compared in initStates with the thematic and title strings;
                // any other label makes the tab show order by level.
                AppSettings.APPLICATION_ORDER_BY = (String) button.getText();
            }
        }
    };

    /**
     * onPronunChange: Switch pronuntiation
     */
    private CompoundButton.OnCheckedChangeListener onPronunChange = new CompoundButton.OnCheckedChangeListener()
    {
        @Override
        public void onCheckedChanged(CompoundButton button, boolean isChecked)
        {
            if (button.isChecked())
            {
                // Only the US label is recognised in initStates; any other stored label shows GB
                // as selected.
                AppSettings.APPLICATION_PRONUNCIATION = (String) button.getText();
            }
        }
    };

    /**
     * Select level click prozess
     */
    private View.OnClickListener onLevelBtnClick = new View.OnClickListener() {
        public void onClick(View v) {
            Button button = (Button) v;

            // The label text is stored first as a default. Each of the five level ids below then
            // replaces it with its LevelHandler code, so the raw label stays only for a button id
            // the switch does not list, such as the favourite button when it is wired.
            AppSettings.APPLICATION_DEFLEVEL = button.getText().toString();
            AppSettings.IRV_TEST_LEVEL = button.getText().toString();
            // Each case highlights the chosen button through LevelHandler and stores the same code
            // as both the default level and the test level, so the two settings always agree after
            // a click.
            switch (v.getId())
            {
                case R.id.level_a1:
                    levelHandler.setLevelButtons(LevelHandler.LEVEL_CODE_A1);
                    AppSettings.APPLICATION_DEFLEVEL = LevelHandler.LEVEL_CODE_A1;
                    AppSettings.IRV_TEST_LEVEL = LevelHandler.LEVEL_CODE_A1;
                    break;
                case R.id.level_a2:
                    levelHandler.setLevelButtons(LevelHandler.LEVEL_CODE_A2);
                    AppSettings.APPLICATION_DEFLEVEL = LevelHandler.LEVEL_CODE_A2;
                    AppSettings.IRV_TEST_LEVEL = LevelHandler.LEVEL_CODE_A2;
                    break;
                case R.id.level_b1:
                    levelHandler.setLevelButtons(LevelHandler.LEVEL_CODE_B1);
                    AppSettings.APPLICATION_DEFLEVEL = LevelHandler.LEVEL_CODE_B1;
                    AppSettings.IRV_TEST_LEVEL = LevelHandler.LEVEL_CODE_B1;
                    break;
                case R.id.level_b2:
                    levelHandler.setLevelButtons(LevelHandler.LEVEL_CODE_B2);
                    AppSettings.APPLICATION_DEFLEVEL = LevelHandler.LEVEL_CODE_B2;
                    AppSettings.IRV_TEST_LEVEL = LevelHandler.LEVEL_CODE_B2;
                    break;
                case R.id.level_c1:
                    levelHandler.setLevelButtons(LevelHandler.LEVEL_CODE_C1);
                    AppSettings.APPLICATION_DEFLEVEL = LevelHandler.LEVEL_CODE_C1;
                    AppSettings.IRV_TEST_LEVEL = LevelHandler.LEVEL_CODE_C1;
                    break;

            }
        }
    };
}
