/*
 * Settings tab for the verb-test options: whether verb translations are shown, the translation
 * language, which English variant is tested and how many verb forms are asked. onCreateView binds
 * the widgets, attaches the listeners, fills the language spinner from GlobalVariables.langs and
 * then calls initStates to show the stored AppSettings values. The radio listeners store the
 * checked button's label text, and initStates matches those labels against string resources to
 * choose the selected button. The translation switch also enables or disables the language
 * spinner, and initStates sets the spinner's enabled state from the same setting.
 */
package com.belsanex.engola.menu.settings.bll;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.CompoundButton;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Spinner;
import android.widget.Switch;

import com.belsanex.engola.R;
import com.belsanex.engola.common.bll.AppSettings;
import com.belsanex.engola.common.bll.GlobalVariables;

import java.util.Arrays;

public class IrvFragment extends Fragment {

    // views
    private Switch showTranslationOfVerbs;
    /**
     * Its positions follow the order of GlobalVariables.langs, because the adapter is built from
     * that array and onLanguageSelect indexes the same array by position.
     */
    private Spinner langSpinner;
    private RadioGroup translationLanguageGroup;
    private RadioButton americanEnglishBtn;
    private RadioButton britishEnglishBtn;
    private RadioButton bothBtn;
    private RadioGroup translationFormTypeGroup;
    private RadioButton mostCommonBtn;
    private RadioButton mostCommonInfrequentBtn;
    private RadioButton allFormsBtn;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        final View view = inflater.inflate(R.layout.menu_settings_irv, container, false);

        showTranslationOfVerbs = (Switch)view.findViewById(R.id.show_translation_of_verbs);
        langSpinner = (Spinner)view.findViewById(R.id.languageSpinner);
        translationLanguageGroup = (RadioGroup)view.findViewById(R.id.translation_language_group);
        translationFormTypeGroup = (RadioGroup)view.findViewById(R.id.translation_form_type_group);
        americanEnglishBtn = (RadioButton)view.findViewById(R.id.american_english);
        britishEnglishBtn = (RadioButton)view.findViewById(R.id.british_english);
        bothBtn = (RadioButton)view.findViewById(R.id.both);
        mostCommonBtn = (RadioButton)view.findViewById(R.id.most_common);
        mostCommonInfrequentBtn = (RadioButton)view.findViewById(R.id.most_common_infrequent);
        allFormsBtn = (RadioButton)view.findViewById(R.id.all_forms);

        americanEnglishBtn.setOnCheckedChangeListener(onIrvTranslationLanguageChange);
        britishEnglishBtn.setOnCheckedChangeListener(onIrvTranslationLanguageChange);
        bothBtn.setOnCheckedChangeListener(onIrvTranslationLanguageChange);
        mostCommonBtn.setOnCheckedChangeListener(onTranslationFormTypeChange);
        mostCommonInfrequentBtn.setOnCheckedChangeListener(onTranslationFormTypeChange);
        allFormsBtn.setOnCheckedChangeListener(onTranslationFormTypeChange);

        showTranslationOfVerbs.setOnCheckedChangeListener(onTranslationCheckChange);

        // Spinner adapter
        ArrayAdapter adapter = new ArrayAdapter<String>(getActivity(), R.layout.menu_settings_language_spinner_item, GlobalVariables.langs);
        langSpinner.setAdapter(adapter);

        langSpinner.setOnItemSelectedListener(onLanguageSelect);

        // Listeners are already attached, so any check() or setChecked() below that changes a
        // widget's state also runs its listener and writes the value back into AppSettings.
        initStates();
        return view;
    }

    private void initStates(){
        // Language
        langSpinner.setEnabled(AppSettings.APP_SHOW_TRANSLATION_OF_VERBS);
        // The selection is the index of the stored language in langs, found with an equality
        // search; that works because the spinner positions were built from the same array.
        langSpinner.setSelection(Arrays.asList(GlobalVariables.langs).indexOf(AppSettings.IRV_TRANSLATION_LANGUAGE));

        // Translation of verbs
        showTranslationOfVerbs.setChecked(AppSettings.APP_SHOW_TRANSLATION_OF_VERBS);

        Integer translationVerbsLanguageView;
        // Starts at the "both" button, so only the exact American label or the exact British label
        // selects one variant, and any other stored text shows "both".
        translationVerbsLanguageView = bothBtn.getId();
        if (AppSettings.IRV_TRANSLATION_VERBS_LANGUAGE.equals(getResources().getString(R.string.menu_settings_irv_test_me_on_american_english))) {
            translationVerbsLanguageView = americanEnglishBtn.getId();
        } else if (AppSettings.IRV_TRANSLATION_VERBS_LANGUAGE.equals(getResources().getString(R.string.menu_settings_irv_test_me_on_british_english))) {
            translationVerbsLanguageView = britishEnglishBtn.getId();
        }
        translationLanguageGroup.check(translationVerbsLanguageView);

        Integer translationFormTypeView;
        // Defaults to all forms; the most-common and most-common-plus-infrequent labels are the
        // only values that select another button.
        translationFormTypeView = allFormsBtn.getId();
        if (AppSettings.IRV_TRANSLATION_FORMS_TYPE.equals(getResources().getString(R.string.menu_settings_irv_test_me_most_common))) {
            translationFormTypeView = mostCommonBtn.getId();
        } else if (AppSettings.IRV_TRANSLATION_FORMS_TYPE.equals(getResources().getString(R.string.menu_settings_irv_test_me_most_common_infrecment))) {
            translationFormTypeView = mostCommonInfrequentBtn.getId();
        }
        translationFormTypeGroup.check(translationFormTypeView);
    }

    /**
     * onIrvTranslationLanguageChange: Change English variant of the verbs
     */
    private CompoundButton.OnCheckedChangeListener onIrvTranslationLanguageChange = new CompoundButton.OnCheckedChangeListener()
    {
        @Override
        public void onCheckedChanged(CompoundButton button, boolean isChecked)
        {
            // The group fires for the unchecked button as well as the checked one, so only the
            // newly checked button writes its label.
            if (button.isChecked())
            {
                AppSettings.IRV_TRANSLATION_VERBS_LANGUAGE = (String) button.getText();
            }
        }
    };

    /**
     * onTranslationFormTypeChange: Change type of verb forms
     */
    private CompoundButton.OnCheckedChangeListener onTranslationFormTypeChange = new CompoundButton.OnCheckedChangeListener()
    {
        @Override
        public void onCheckedChanged(CompoundButton button, boolean isChecked)
        {
            // Stores the label text, which initStates later compares with the two "most common"
            // string resources.
            if (button.isChecked())
            {
                AppSettings.IRV_TRANSLATION_FORMS_TYPE = (String) button.getText();
            }
        }
    };

    /**
     * onLanguageSelect: select language
     */
    private AdapterView.OnItemSelectedListener onLanguageSelect = new AdapterView.OnItemSelectedListener()
    {
        @Override
        public void onItemSelected (AdapterView<?> parent, View view, int position, long id)
        {
            // position is an index into the adapter built from langs, so it indexes langs
            // directly; for example, position 0 stores langs[0].
            AppSettings.IRV_TRANSLATION_LANGUAGE = GlobalVariables.langs[position];
        }

        @Override
        public void onNothingSelected (AdapterView<?> parent) {        }
    };

    /**
     * onTranslationCheckChange: Change 'Tranlastion of verb'
     */
    private CompoundButton.OnCheckedChangeListener onTranslationCheckChange = new CompoundButton.OnCheckedChangeListener()
    {
        @Override
        public void onCheckedChanged(CompoundButton button, boolean isChecked)
        {
            // The setting and the spinner's enabled state change together, so the language can
            // only be picked while translations are shown.
            AppSettings.APP_SHOW_TRANSLATION_OF_VERBS = isChecked;
            langSpinner.setEnabled(isChecked);
        }
    };
}
