/*
 * Builds and shows a dialog for starting a verb test. It preselects question count, level,
 * difficulty and two switches from the caller's values, lets the user pick a level button, and on
 * the start image hands the final choices to a StartTestOnClickListener. The level string in
 * testLevelFilter drives both button highlighting and the question-count radios through
 * setButtonColors, which reruns on each level click. In favourites mode (filter F) the count
 * choices are limited by the user's favourite-verb count, looked up through IrvFavouritesResource
 * for loggedUserId. The start handler turns the checked radio into the number of questions.
 */
package com.belsanex.engola.irregularverbs.ui;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.SeekBar;
import android.widget.Switch;

import com.belsanex.engola.R;
import com.belsanex.engola.common.utils.ColorHandler;
import com.belsanex.engola.irregularverbs.dll.resource.local.IrvFavouritesResource;

public class StartTestDlg extends Dialog {
    /**
     * Kept so the level-button listener can pass a context to setButtonColors after construction.
     */
    public final Context myContext;
    public StartTestOnClickListener startTestOnClickListener;
    RadioGroup howManyQuestionGroup;
    CheckBox onlyFromThatLevelCheck;
    Switch autoPlaySentencesCheck;
    SeekBar testDifficultybar;
    ImageView startbutton;
    Button btn1, btn2, btn3, btn4, btn5, btn6;
    /**
     * Level code taken from a level button's text, e.g. A1 or F; every check on it ignores case.
     */
    String testLevelFilter;
    RadioButton radio1, radio2, radio3;
    private String loggedUserId;

    public StartTestDlg(Context context, StartTestOnClickListener onClickListener,
                        int questionCount,String levelFilterA1B2C1F, int difficulty, boolean autoPlaySentences, boolean onlyFromThatLevel, String loggedUserId) {
        super(context);

        startTestOnClickListener = onClickListener;

        setContentView(R.layout.irv_start_test_dlg);
        setTitle(R.string.start_test);
        this.loggedUserId = loggedUserId;

        myContext = context;

        onlyFromThatLevelCheck = (CheckBox) findViewById(R.id.checkBox1);
        onlyFromThatLevelCheck.setChecked(onlyFromThatLevel);
        autoPlaySentencesCheck = (Switch) findViewById(R.id.checkBox2);
        autoPlaySentencesCheck.setChecked(autoPlaySentences);

        btn1 = (Button) findViewById(R.id.levelfilter_a1);
        btn2 = (Button) findViewById(R.id.levelfilter_a2);
        btn3 = (Button) findViewById(R.id.levelfilter_b1);
        btn4 = (Button) findViewById(R.id.levelfilter_b2);
        btn5 = (Button) findViewById(R.id.levelfilter_c1);
        btn6 = (Button) findViewById(R.id.levelfilter_favourites);
        radio1 = (RadioButton) findViewById(R.id.radio1);
        radio2 = (RadioButton) findViewById(R.id.radio2);
        radio3 = (RadioButton) findViewById(R.id.radio3);
        btn6.setGravity(Gravity.CENTER);

        // All six level buttons share one listener that reads the level from the button text.
        btn1.setOnClickListener(onLevelButtonClick);
        btn2.setOnClickListener(onLevelButtonClick);
        btn3.setOnClickListener(onLevelButtonClick);
        btn4.setOnClickListener(onLevelButtonClick);
        btn5.setOnClickListener(onLevelButtonClick);
        btn6.setOnClickListener(onLevelButtonClick);

        if (testLevelFilter != "") this.testLevelFilter = levelFilterA1B2C1F;

        // Highlights the preselected level and resets the count radios; this runs before the count
        // radio is checked below.
        setButtonColors(context);
        howManyQuestionGroup = (RadioGroup) findViewById(R.id.radioGroup1);
        // Counts 10, 25 and 50 check radio1, radio2 and radio3; any other count leaves the group
        // unchanged.
        switch (questionCount) {
            case 10:
                howManyQuestionGroup.check(R.id.radio1);
                break;
            case 25:
                howManyQuestionGroup.check(R.id.radio2);
                break;
            case 50:
                howManyQuestionGroup.check(R.id.radio3);
                break;
            default:
                break;
        }

        testDifficultybar = (SeekBar) findViewById(R.id.seekBar);
        testDifficultybar.setProgress(difficulty);
        // Re-applies the favourites limits because checking the count radio above may have moved
        // the selection off radio1. E.g. with 7 favourites only radio1 stays enabled, labelled 7
        // and checked; with 18, radio1 and radio2 are enabled and radio2 reads 18; with 30 all
        // three are enabled and radio3 reads 30.
        if (testLevelFilter.equalsIgnoreCase("F")) {
            if (getMyFavouriteVerbs() < 10) {
                radio1.setEnabled(true);
                radio2.setEnabled(false);
                radio3.setEnabled(false);
                radio1.setText(Integer.toString(getMyFavouriteVerbs()));
                radio2.setText("");
                radio3.setText("");
                radio1.setChecked(true);
            }
            if (getMyFavouriteVerbs() > 10 && getMyFavouriteVerbs() < 25) {
                radio1.setEnabled(true);
                radio2.setEnabled(true);
                radio3.setEnabled(false);
                radio2.setText(Integer.toString(getMyFavouriteVerbs()));
                radio3.setText("");
                radio1.setChecked(true);
            }
            if (getMyFavouriteVerbs() >= 25 && getMyFavouriteVerbs() < 50) {
                radio1.setEnabled(true);
                radio2.setEnabled(true);
                radio3.setEnabled(true);
                radio3.setText(Integer.toString(getMyFavouriteVerbs()));
                radio1.setChecked(true);
            }
        }

        startbutton = (ImageView) findViewById(R.id.startbutton);
        startbutton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Closes the dialog first, then reads the controls and reports them to the
                // listener.
                dismiss();

                String mySelectedLevel = getMySelectedLevel();
                int checkedRadioButtonId = howManyQuestionGroup.getCheckedRadioButtonId();
                // falls back to the raw checked id when no known radio button is selected
                int howManyRadioButtonIsChecked = checkedRadioButtonId;
                // Maps the checked radio to a question count of 10, 25 or 50. In favourites mode,
                // the radio labelled with the favourite count yields that count instead. E.g. 18
                // favourites with radio2 checked gives 18, while radio1 still gives 10.
                switch (checkedRadioButtonId) {
                    case R.id.radio1:
                        if ((mySelectedLevel.equalsIgnoreCase("F")) && (getMyFavouriteVerbs() < 10)) {
                            howManyRadioButtonIsChecked = getMyFavouriteVerbs();
                        } else {
                            howManyRadioButtonIsChecked = 10;
                        }
                        break;
                    case R.id.radio2:
                        if ((mySelectedLevel.equalsIgnoreCase("F")) && (getMyFavouriteVerbs() > 10) && (getMyFavouriteVerbs() < 25)) {
                            howManyRadioButtonIsChecked = getMyFavouriteVerbs();
                        } else {
                            howManyRadioButtonIsChecked = 25;
                        }
                        break;
                    case R.id.radio3:
                        if ((mySelectedLevel.equalsIgnoreCase("F")) && (getMyFavouriteVerbs() >= 25) && (getMyFavouriteVerbs() < 50)) {
                            howManyRadioButtonIsChecked = getMyFavouriteVerbs();
                        } else {
                            howManyRadioButtonIsChecked = 50;
                        }
                        break;
                    default:
                        break;
                }
                // Difficulty is the seek bar's raw progress value.
                int difficulty = testDifficultybar.getProgress();
                boolean autoPlaySentences = autoPlaySentencesCheck.isChecked();
                boolean onlyFromThatLevel = onlyFromThatLevelCheck.isChecked();
                // The filter passed on is testLevelFilter, the same value mySelectedLevel holds.
                startTestOnClickListener.onStartClick(howManyRadioButtonIsChecked, testLevelFilter, difficulty, autoPlaySentences, onlyFromThatLevel);
            }
        });

        show();
    }

    /**
     * Each level click stores the tapped button's text as the filter and repaints. The favourites
     * button therefore enters favourites mode only if its text is F, ignoring case.
     */
    private View.OnClickListener onLevelButtonClick =
            new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Button clickedTab = (Button) v;
                    testLevelFilter = clickedTab.getText().toString();
                    setButtonColors(myContext);
                }
            };

    /**
     * Gives the selected level button its coloured drawable, chosen by ColorHandler.appColor(): 0
     * picks the plain drawable and any other value the _s variant. Every other level button gets
     * level_none_button. It then re-enables the three count radios and labels them 10, 25 and 50,
     * so switching away from favourites undoes earlier limits.
     */
    private void setButtonColors(Context context) {
        ColorHandler colorHandler = new ColorHandler(context);
        if (testLevelFilter.equalsIgnoreCase("A1")) {
            if (colorHandler.appColor() == 0) {
                btn1.setBackgroundResource(R.drawable.a1_button);
            } else {
                btn1.setBackgroundResource(R.drawable.a1_button_s);
            }
        } else {
            btn1.setBackgroundResource(R.drawable.level_none_button);
        }
        if (testLevelFilter.equalsIgnoreCase("A2")) {
            if (colorHandler.appColor() == 0) {
                btn2.setBackgroundResource(R.drawable.a2_button);
            } else {
                btn2.setBackgroundResource(R.drawable.a2_button_s);
            }
        } else {
            btn2.setBackgroundResource(R.drawable.level_none_button);
        }
        if (testLevelFilter.equalsIgnoreCase("B1")) {
            if (colorHandler.appColor() == 0) {
                btn3.setBackgroundResource(R.drawable.b1_button);
            } else {
                btn3.setBackgroundResource(R.drawable.b1_button_s);
            }
        } else {
            btn3.setBackgroundResource(R.drawable.level_none_button);
        }
        if (testLevelFilter.equalsIgnoreCase("B2")) {
            if (colorHandler.appColor() == 0) {
                btn4.setBackgroundResource(R.drawable.b2_button);
            } else {
                btn4.setBackgroundResource(R.drawable.b2_button_s);
            }
        } else {
            btn4.setBackgroundResource(R.drawable.level_none_button);
        }
        if (testLevelFilter.equalsIgnoreCase("C1")) {
            if (colorHandler.appColor() == 0) {
                btn5.setBackgroundResource(R.drawable.c1_button);
            } else {
                btn5.setBackgroundResource(R.drawable.c1_button_s);
            }
        } else {
            btn5.setBackgroundResource(R.drawable.level_none_button);
        }
        // The checkbox label names the current level.
        onlyFromThatLevelCheck.setText("Ask verbs from level " + testLevelFilter + " only");
        radio1.setEnabled(true);
        radio2.setEnabled(true);
        radio3.setEnabled(true);
        radio1.setText("10");
        radio2.setText("25");
        radio3.setText("50");
        // Favourites mode disables the checkbox and narrows the count radios to the favourite
        // count. A count of exactly 10, or 50 and more, matches no branch and keeps the reset
        // 10/25/50 labels.
        if (testLevelFilter.equalsIgnoreCase("F")) {
            onlyFromThatLevelCheck.setText("Ask verbs from my favourites only");
            btn6.setBackgroundResource(R.drawable.favorite_button);
            onlyFromThatLevelCheck.isChecked();
            onlyFromThatLevelCheck.setEnabled(false);
            howManyQuestionGroup = (RadioGroup) findViewById(R.id.radioGroup1);
            if (getMyFavouriteVerbs() < 10) {
                radio1.setEnabled(true);
                radio2.setEnabled(false);
                radio3.setEnabled(false);
                radio1.setText(Integer.toString(getMyFavouriteVerbs()));
                radio2.setText("");
                radio3.setText("");
                radio1.setChecked(true);
            }
            if (getMyFavouriteVerbs() > 10 && getMyFavouriteVerbs() < 25) {
                radio1.setEnabled(true);
                radio2.setEnabled(true);
                radio3.setEnabled(false);
                radio2.setText(Integer.toString(getMyFavouriteVerbs()));
                radio3.setText("");
                radio1.setChecked(true);
            }
            if (getMyFavouriteVerbs() >= 25 && getMyFavouriteVerbs() < 50) {
                radio1.setEnabled(true);
                radio2.setEnabled(true);
                radio3.setEnabled(true);
                radio3.setText(Integer.toString(getMyFavouriteVerbs()));
                radio1.setChecked(true);
            }
        } else {
            // Any other level greys the favourites button and re-enables the checkbox.
            btn6.setBackgroundResource(R.drawable.favorite_button_inactive);
            onlyFromThatLevelCheck.setEnabled(true);
        }
    }

    private String getMySelectedLevel() {
        return testLevelFilter;
    }

    /**
     * Creates a fresh IrvFavouritesResource and asks it for loggedUserId's favourite count on
     * every call. The dialog calls this several times per repaint and again on start.
     */
    private int getMyFavouriteVerbs() {
        IrvFavouritesResource favouritesResource = new IrvFavouritesResource();
        return favouritesResource.getIrvFavouritesCount(this.loggedUserId);
    }

    /**
     * Callback the caller supplies; it receives the chosen count, level filter, seek bar progress
     * and the two checkbox states when start is tapped.
     */
    public interface StartTestOnClickListener {
        void onStartClick(int howManyQuestionGroup, String testLevelFilter, int testdifficultybar, boolean autoplaysentences, boolean onlyfromatlevel);
    }
}
