/*
 * Builds a settings dialog that reads the current display options from the hosting
 * IrregularVerbsMainActivity and shows them in a checkbox, a language spinner and three radio
 * groups. When the save image is tapped, it writes the choices back into that activity's fields.
 * Integer options are stored as small codes and mapped to and from radio button ids in both
 * directions. The dialog shows itself from its constructor and then widens its window to 90% of
 * the screen width.
 */
package com.belsanex.engola.irregularverbs.ui;

import android.app.Dialog;
import android.content.Context;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.WindowManager;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.RadioGroup;
import android.widget.Spinner;

import com.belsanex.engola.R;
import com.belsanex.engola.common.bll.GlobalVariables;

import java.util.Arrays;

public class SettingsDlg extends Dialog {
    CheckBox translationCheck;
    Spinner langSpinner;
    ImageView saveButton;
    /**
     * Set only when the context is the main activity; every listener and setSettingsDialogSize
     * read and write through it.
     */
    IrregularVerbsMainActivity activity;
    RadioGroup colorGroup, amEBrEGroup, rareFormsGroup;

    public SettingsDlg(final Context context) {
        super(context);

        setContentView(R.layout.irv_settings_dlg);
        setTitle(R.string.action_settings);

        // With any other context the constructor stops here: the layout and title are set, but no
        // views are wired and show() is never called.
        if (!(context instanceof IrregularVerbsMainActivity)) return;
        activity = (IrregularVerbsMainActivity) context;

        translationCheck = (CheckBox) findViewById(R.id.checkBox);
        langSpinner = (Spinner) findViewById(R.id.spinner);
        ArrayAdapter adapter = new ArrayAdapter(context, R.layout.irv_spinner_item, GlobalVariables.langs);
        langSpinner.setAdapter(adapter);
        translationCheck.setChecked(activity.showTranslation);

        // The language choice only matters with translation on, so the spinner starts disabled
        // when it is off; the listener below keeps it in step with later toggles.
        if (!activity.showTranslation) langSpinner.setEnabled(false);
        // List.indexOf gives -1 when the activity's language is not one of GlobalVariables.langs.
        langSpinner.setSelection(Arrays.asList(GlobalVariables.langs).indexOf(activity.translationLanguage));

        translationCheck.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                langSpinner.setEnabled(translationCheck.isChecked());
            }
        });

        colorGroup = (RadioGroup) findViewById(R.id.radioGroupColor);

        // AppColors code 0 checks rbColorApp and 1 checks rbColorStandard; any other value leaves
        // the group as the layout set it. The save handler maps the ids back to these codes.
        switch (((IrregularVerbsMainActivity) activity).AppColors) {
            case 0:
                colorGroup.check(R.id.rbColorApp);
                break;
            case 1:
                colorGroup.check(R.id.rbColorStandard);
                break;
            default:
                break;
        }

        amEBrEGroup = (RadioGroup) findViewById(R.id.radioGroup1);

        // Codes 0, 1 and 2 select radio1, radio2 and radio3 in that order; the save handler
        // reverses this mapping.
        switch (activity.AmE_BrE) {
            case 0:
                amEBrEGroup.check(R.id.radio1);
                break;
            case 1:
                amEBrEGroup.check(R.id.radio2);
                break;
            case 2:
                amEBrEGroup.check(R.id.radio3);
                break;
            default:
                break;
        }

        rareFormsGroup = (RadioGroup) findViewById(R.id.radioGroup2);

        // Codes 0, 1 and 2 select radio4, radio5 and radio6; the save handler maps them back the
        // same way.
        switch (activity.RareForms) {
            case 0:
                rareFormsGroup.check(R.id.radio4);
                break;
            case 1:
                rareFormsGroup.check(R.id.radio5);
                break;
            case 2:
                rareFormsGroup.check(R.id.radio6);
                break;
            default:
                break;
        }

        saveButton = (ImageView) findViewById(R.id.savebutton);
        saveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Closes the dialog, then copies each control's state into the activity's fields.
                dismiss();
                activity.showTranslation = translationCheck.isChecked();
                activity.translationLanguage = langSpinner.getSelectedItem().toString();
                ((IrregularVerbsMainActivity) activity).AppColors = colorGroup.getCheckedRadioButtonId();
                switch (((IrregularVerbsMainActivity) activity).AppColors) {
                    case R.id.rbColorApp:
                        ((IrregularVerbsMainActivity) activity).AppColors = 0;
                        break;
                    case R.id.rbColorStandard:
                        ((IrregularVerbsMainActivity) activity).AppColors = 1;
                        break;
                    default:
                        break;
                }
                // Same id-to-code mapping as for colours: radio1 becomes 0, radio2 becomes 1,
                // radio3 becomes 2.
                activity.AmE_BrE = amEBrEGroup.getCheckedRadioButtonId();
                switch (activity.AmE_BrE) {
                    case R.id.radio1:
                        activity.AmE_BrE=0;
                        break;
                    case R.id.radio2:
                        activity.AmE_BrE=1;
                        break;
                    case R.id.radio3:
                        activity.AmE_BrE=2;
                        break;
                    default:
                        break;
                }
                // radio4, radio5 and radio6 become 0, 1 and 2.
                activity.RareForms = rareFormsGroup.getCheckedRadioButtonId();
                switch (activity.RareForms) {
                    case R.id.radio4:
                        activity.RareForms=0;
                        break;
                    case R.id.radio5:
                        activity.RareForms=1;
                        break;
                    case R.id.radio6:
                        activity.RareForms=2;
                        break;
                    default:
                        break;
                }
            }
        });

        // The window is resized only after show(); see setSettingsDialogSize.
        show();
        setSettingsDialogSize();
    }

    /**
     * Sets the dialog width to 90% of the activity's display width, truncated to an int, and lets
     * the height wrap its content; e.g. a 1080 px wide screen gives 972 px. The current window
     * attributes are copied first, so only width and height change.
     */
    private void setSettingsDialogSize() {
        DisplayMetrics displayMetrics = new DisplayMetrics();
        activity.getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);

        int screenWidth = displayMetrics.widthPixels;
        WindowManager.LayoutParams params = new WindowManager.LayoutParams();
        params.copyFrom(getWindow().getAttributes());
        int dialogWidth = (int) (screenWidth * 0.9f);
        params.width = dialogWidth;
        params.height = WindowManager.LayoutParams.WRAP_CONTENT;

        getWindow().setAttributes(params);
    }
}
