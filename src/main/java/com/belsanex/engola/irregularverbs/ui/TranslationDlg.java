/*
 * Shows a small, undimmed translation panel pinned near the top right of the hosting
 * IrregularVerbsMainActivity, just below its progress bar. The panel has a switch that turns verb
 * translation on or off and a spinner of languages. Toggling the switch saves the flag to
 * AppSettings at once. The save image copies both values into the activity and AppSettings, saves
 * them, and asks the activity to search verbs and redraw the verb shown last.
 */
package com.belsanex.engola.irregularverbs.ui;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ArrayAdapter;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.Switch;

import com.belsanex.engola.R;
import com.belsanex.engola.common.bll.AppSettings;
import com.belsanex.engola.common.bll.GlobalVariables;

import java.util.Arrays;

public class TranslationDlg extends Dialog {
    IrregularVerbsMainActivity activity;
    Switch translationCheck;
    Spinner langSpinner;
    ImageView saveButton;

    public TranslationDlg(final Context context) {
        super(context);

        setContentView(R.layout.irv_translation_dlg);

        // Any other context stops here, before show(), so initDialog never runs and the dialog is
        // not shown.
        if (!(context instanceof IrregularVerbsMainActivity)) return;
        activity = (IrregularVerbsMainActivity) context;

        translationCheck = (Switch) findViewById(R.id.show_translation);
        langSpinner = (Spinner) findViewById(R.id.spinner);
        ArrayAdapter adapter = new ArrayAdapter(context, R.layout.irv_spinner_item_dlg, GlobalVariables.langs);
        langSpinner.setAdapter(adapter);
        translationCheck.setChecked(activity.showTranslation);

        if (!activity.showTranslation) langSpinner.setEnabled(false);
        // The preselected language comes from AppSettings, not from the activity's own
        // translationLanguage field.
        langSpinner.setSelection(Arrays.asList(GlobalVariables.langs).indexOf(AppSettings.IRV_TRANSLATION_LANGUAGE));

        translationCheck.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                langSpinner.setEnabled(translationCheck.isChecked());
                // Each toggle is written to AppSettings and saved immediately, without waiting for
                // the save button.
                AppSettings.APP_SHOW_TRANSLATION_OF_VERBS = translationCheck.isChecked();
                AppSettings.save(context);
            }
        });

        saveButton = (ImageView) findViewById(R.id.savebutton);
        saveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                activity.showTranslation = translationCheck.isChecked();
                // The spinner value goes to the activity and the translation language setting.
                activity.translationLanguage = AppSettings.IRV_TRANSLATION_LANGUAGE = langSpinner.getSelectedItem().toString();
                AppSettings.save(context);
                // Reruns the verb search and redraws the verb at lastShowedVerbPos so the new
                // translation settings appear.
                activity.searchVerbs();
                activity.ShowVerbNew(activity.lastShowedVerbPos,context);
            }
        });

        show();
        // initDialog runs after show() and needs activity set, which the early return above
        // ensures.
        initDialog();
    }

    /**
     * Makes the window background transparent with no dimming and anchors the window to the top
     * right. y becomes the progress bar's on-screen top plus 20 px, so a bar at 300 px places the
     * dialog 320 px from the top.
     */
    private void initDialog() {
        Window window = getWindow();
        window.setBackgroundDrawableResource(android.R.color.transparent);
        window.setDimAmount(0);
        int[] location = new int[2];
        activity.progressBar.getLocationOnScreen(location);
        int left = location[0];
        int top = location[1];
        WindowManager.LayoutParams wlp = window.getAttributes();

        wlp.gravity = Gravity.TOP | Gravity.RIGHT;
        wlp.y = top + 20;
        window.setAttributes(wlp);
        window.clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
    }
}
