/*
 * Turns a row of level buttons (A1 to C1, plus optional favourite and mixed buttons) into a
 * selector, keeping the choice in selectedLevel and selectedLevels and showing it through each
 * button's background and text color. Every constructor looks the buttons up, attaches the shared
 * click listener and paints the starting state. Each click goes through setLevelButtons, which
 * calls setLevelButton once per code, and that repaints one button through
 * setLevelButtonActiveOrInactive. When isEmptyEnabled is false a click paints the clicked level
 * active and the others inactive. When it is true clicks toggle, and isMultipleEnabled decides
 * whether other levels are dropped. getSelectedLevels reads the choice back from the buttons' text
 * colors rather than from the fields.
 */
package com.belsanex.engola.common.bll;

import android.app.Activity;
import android.content.Context;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;

import com.belsanex.engola.R;

import java.util.ArrayList;
import java.util.List;

public class LevelHandler
{
    /**
     * Codes passed to setLevelButtons; setLevelButtonActiveOrInactive matches the same letters as
     * string literals, so changing a value here means its button is no longer found.
     */
    public static String LEVEL_CODE_A1 = "A1";
    public static String LEVEL_CODE_A2 = "A2";
    public static String LEVEL_CODE_B1 = "B1";
    public static String LEVEL_CODE_B2 = "B2";
    public static String LEVEL_CODE_C1 = "C1";
    public static String LEVEL_CODE_MIX = "M";
    public static String LEVEL_CODE_F = "F";
    /**
     * Selection when nothing is chosen; no button case matches this code, so painting it changes
     * no button.
     */
    public static String LEVEL_CODE_NONE = "–";

    /**
     * Starts as LEVEL_CODE_NONE or LEVEL_CODE_A1 depending on isEmptyEnabled, and setLevelButton
     * rewrites it on its calls.
     */
    private String selectedLevel;
    /**
     * In single-choice mode this ends up holding exactly the clicked code; in toggle mode codes
     * are added and removed per click.
     */
    private List<String> selectedLevels = new ArrayList<>();
    private Context context;

    /**
     * Boxed flags that the getters unbox, which is why every constructor sets haveFavourites and
     * isEmptyEnabled before setLevelButtons reads them.
     */
    private Boolean isEmptyEnabled;
    private Boolean haveFavourites;
    /**
     * Both default to false and only change through the longer constructors or the setters.
     */
    private Boolean haveMixed = false;
    private Boolean isMultipleEnabled = false;

    /**
     * Filled by the constructors; mLevelMix is only looked up by the five-argument and Fragment
     * constructors and otherwise stays null.
     */
    public Button  mLevelA1;
    public Button  mLevelA2;
    public Button  mLevelB1;
    public Button  mLevelB2;
    public Button  mLevelC1;
    public Button  mLevelMix;
    public Button  mFavourite;

    public void setSelectedLevel(String selectedLevel) {
        this.selectedLevel = selectedLevel;
    }

    public String getSelectedLevel() {
        return selectedLevel;
    }

    /**
     * Context is cast to Activity to find the buttons. The mixed button is not looked up and
     * haveMixed keeps its false default, so setLevelButtons never touches it.
     */
    public LevelHandler(Context context, boolean haveFavourites, boolean isEmptyEnabled)
    {
        this.context = context;
        this.haveFavourites = haveFavourites;
        this.isEmptyEnabled = isEmptyEnabled;

        if(this.isEmptyEnabled)
        {
            this.selectedLevel = LEVEL_CODE_NONE;
        }
        else
        {
            this.selectedLevel = LEVEL_CODE_A1;
        }

        this.mLevelA1 = (Button) ((Activity) this.context).findViewById(R.id.level_a1);
        this.mLevelA2 = (Button) ((Activity) this.context).findViewById(R.id.level_a2);
        this.mLevelB1 = (Button) ((Activity) this.context).findViewById(R.id.level_b1);
        this.mLevelB2 = (Button) ((Activity) this.context).findViewById(R.id.level_b2);
        this.mLevelC1 = (Button) ((Activity) this.context).findViewById(R.id.level_c1);
        this.mFavourite = (Button) ((Activity) this.context).findViewById(R.id.level_favourite);

        mLevelA1.setOnClickListener(this.onLevelBtnClick);
        mLevelA2.setOnClickListener(this.onLevelBtnClick);
        mLevelB1.setOnClickListener(this.onLevelBtnClick);
        mLevelB2.setOnClickListener(this.onLevelBtnClick);
        mLevelC1.setOnClickListener(this.onLevelBtnClick);

        // Paints the start state. With A1, that button goes active and the others inactive. With
        // LEVEL_CODE_NONE no button matches, so with multiple off all buttons are painted
        // inactive, and with multiple on they keep their layout look.
        setLevelButtons(this.selectedLevel);
    }

    /**
     * Same as the three-argument constructor, but it sets isMultipleEnabled before the first
     * paint, which decides whether unmatched buttons are reset.
     */
    public LevelHandler(Context context, boolean haveFavourites, boolean isEmptyEnabled, boolean isMultipleEnabled)
    {
        this.context = context;
        this.haveFavourites = haveFavourites;
        this.isEmptyEnabled = isEmptyEnabled;
        this.isMultipleEnabled = isMultipleEnabled;

        if(this.isEmptyEnabled)
        {
            this.selectedLevel = LEVEL_CODE_NONE;
        }
        else
        {
            this.selectedLevel = LEVEL_CODE_A1;
        }

        this.mLevelA1 = (Button) ((Activity) this.context).findViewById(R.id.level_a1);
        this.mLevelA2 = (Button) ((Activity) this.context).findViewById(R.id.level_a2);
        this.mLevelB1 = (Button) ((Activity) this.context).findViewById(R.id.level_b1);
        this.mLevelB2 = (Button) ((Activity) this.context).findViewById(R.id.level_b2);
        this.mLevelC1 = (Button) ((Activity) this.context).findViewById(R.id.level_c1);
        this.mFavourite = (Button) ((Activity) this.context).findViewById(R.id.level_favourite);

        mLevelA1.setOnClickListener(this.onLevelBtnClick);
        mLevelA2.setOnClickListener(this.onLevelBtnClick);
        mLevelB1.setOnClickListener(this.onLevelBtnClick);
        mLevelB2.setOnClickListener(this.onLevelBtnClick);
        mLevelC1.setOnClickListener(this.onLevelBtnClick);

        setLevelButtons(this.selectedLevel);
    }

    /**
     * Also looks up the mixed button, hides it with GONE when haveMixed is false, and includes it
     * in painting only when haveMixed is true.
     */
    public LevelHandler(Context context, boolean haveFavourites, boolean isEmptyEnabled, boolean isMultipleEnabled, boolean haveMixed)
    {
        this.context = context;
        this.haveFavourites = haveFavourites;
        this.isEmptyEnabled = isEmptyEnabled;
        this.isMultipleEnabled = isMultipleEnabled;
        this.haveMixed = haveMixed;

        if(this.isEmptyEnabled)
        {
            this.selectedLevel = LEVEL_CODE_NONE;
        }
        else
        {
            this.selectedLevel = LEVEL_CODE_A1;
        }

        this.mLevelA1 = (Button) ((Activity) this.context).findViewById(R.id.level_a1);
        this.mLevelA2 = (Button) ((Activity) this.context).findViewById(R.id.level_a2);
        this.mLevelB1 = (Button) ((Activity) this.context).findViewById(R.id.level_b1);
        this.mLevelB2 = (Button) ((Activity) this.context).findViewById(R.id.level_b2);
        this.mLevelC1 = (Button) ((Activity) this.context).findViewById(R.id.level_c1);
        this.mFavourite = (Button) ((Activity) this.context).findViewById(R.id.level_favourite);
        this.mLevelMix = (Button) ((Activity) this.context).findViewById(R.id.level_mixed);

        mLevelMix.setVisibility(haveMixed ? View.VISIBLE : View.GONE);

        mLevelA1.setOnClickListener(this.onLevelBtnClick);
        mLevelA2.setOnClickListener(this.onLevelBtnClick);
        mLevelB1.setOnClickListener(this.onLevelBtnClick);
        mLevelB2.setOnClickListener(this.onLevelBtnClick);
        mLevelC1.setOnClickListener(this.onLevelBtnClick);
        mLevelMix.setOnClickListener(this.onLevelBtnClick);

        setLevelButtons(this.selectedLevel);
    }

    /**
     * Finds the buttons in the fragment's inflated view and takes the context from the fragment.
     * The mixed button gets the listener, but haveMixed stays false, so setLevelButtons never
     * repaints it.
     */
    public LevelHandler(Fragment fragment, View view, boolean haveFavourites, boolean isEmptyEnabled)
    {
        this.context = fragment.getContext();
        this.haveFavourites = haveFavourites;
        this.isEmptyEnabled = isEmptyEnabled;

        if(this.isEmptyEnabled)
        {
            this.selectedLevel = LEVEL_CODE_NONE;
        }
        else
        {
            this.selectedLevel = LEVEL_CODE_A1;
        }

        this.mLevelA1 = (Button) view.findViewById(R.id.level_a1);
        this.mLevelA2 = (Button) view.findViewById(R.id.level_a2);
        this.mLevelB1 = (Button) view.findViewById(R.id.level_b1);
        this.mLevelB2 = (Button) view.findViewById(R.id.level_b2);
        this.mLevelC1 = (Button) view.findViewById(R.id.level_c1);
        this.mLevelMix = (Button) view.findViewById(R.id.level_mixed);
        this.mFavourite = (Button) view.findViewById(R.id.level_favourite);

        mLevelA1.setOnClickListener(this.onLevelBtnClick);
        mLevelA2.setOnClickListener(this.onLevelBtnClick);
        mLevelB1.setOnClickListener(this.onLevelBtnClick);
        mLevelB2.setOnClickListener(this.onLevelBtnClick);
        mLevelC1.setOnClickListener(this.onLevelBtnClick);
        mLevelMix.setOnClickListener(this.onLevelBtnClick);

        setLevelButtons(this.selectedLevel);
    }

    /**
     * As a field initializer it already exists when the constructor bodies attach it. It maps a
     * button id to a level code; for example, a tap on level_b1 calls setLevelButtons("B1"). Ids
     * not in the switch are ignored.
     */
    public View.OnClickListener onLevelBtnClick = new View.OnClickListener()
    {
        @Override
        public void onClick(View v)
        {
            int id = ((Button)v).getId();

            switch (id)
            {
                case R.id.level_a1:
                    setLevelButtons(LEVEL_CODE_A1);
                    break;
                case R.id.level_a2:
                    setLevelButtons(LEVEL_CODE_A2);
                    break;
                case R.id.level_b1:
                    setLevelButtons(LEVEL_CODE_B1);
                    break;
                case R.id.level_b2:
                    setLevelButtons(LEVEL_CODE_B2);
                    break;
                case R.id.level_c1:
                    setLevelButtons(LEVEL_CODE_C1);
                    break;
                case R.id.level_favourite:
                    setLevelButtons(LEVEL_CODE_F);
                    break;
                case R.id.level_mixed:
                    setLevelButtons(LEVEL_CODE_MIX);
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * Stores the reference without copying. setLevelButton later clears, adds to and removes from
     * it, so the caller's list is changed in place and must be mutable.
     */
    public void setSelectedLevels(List<String> selectedLevels)
    {
        this.selectedLevels = selectedLevels;
    }

    /**
     * The flag setters do not repaint anything; the new value only takes effect at the next
     * setLevelButtons call.
     */
    public void setIsEmptyEnabled(Boolean isEmptyEnabled)
    {
        this.isEmptyEnabled = isEmptyEnabled;
    }

    public Boolean getIsEmptyEnabled()
    {
        return this.isEmptyEnabled;
    }

    public void setHaveFavourites(Boolean haveFavourites)
    {
        this.haveFavourites = haveFavourites;
    }

    public Boolean getHaveFavourites()
    {
        return this.haveFavourites;
    }

    public void setHaveMixed(Boolean haveMixed)
    {
        this.haveMixed = haveMixed;
    }

    public Boolean getHaveMixed()
    {
        return this.haveMixed;
    }

    public void setIsMultipleEnabled(Boolean isMultipleEnabled)
    {
        this.isMultipleEnabled = isMultipleEnabled;
    }

    public Boolean getIsMultipleEnabled()
    {
        return this.isMultipleEnabled;
    }

    /**
     * Offers levelCode to each button in turn, including favourite and mixed only when their flags
     * are on. Since setLevelButton writes the selection fields on its calls, their final state
     * comes from the last relevant call.
     */
    public void setLevelButtons(String levelCode)
    {
        setLevelButton(levelCode, LEVEL_CODE_A1);
        setLevelButton(levelCode, LEVEL_CODE_A2);
        setLevelButton(levelCode, LEVEL_CODE_B1);
        setLevelButton(levelCode, LEVEL_CODE_B2);
        setLevelButton(levelCode, LEVEL_CODE_C1);

        if(getHaveFavourites())
        {
            setLevelButton(levelCode, LEVEL_CODE_F);
        }

        if(getHaveMixed())
        {
            setLevelButton(levelCode, LEVEL_CODE_MIX);
        }
    }

    public void setLevelButton(String levelCode, String activeLevelCode)
    {
        // Single-choice mode: the matching button goes active and the rest inactive, and
        // selectedLevel and the list are reset to levelCode on every call, so afterwards they hold
        // just that code.
        if(!getIsEmptyEnabled())
        {
            if(levelCode.equals(activeLevelCode)) {
                setLevelButtonActiveOrInactive(activeLevelCode, true);
            }
            else {
                setLevelButtonActiveOrInactive(activeLevelCode, false);
            }

            this.selectedLevel = levelCode;

            this.selectedLevels.clear();
            this.selectedLevels.add(levelCode);
        }
        else {

            // Toggle mode: only the matching button flips, depending on whether the list already
            // has it. For example, with multiple off and the list [A1], clicking B2 paints A1
            // inactive in the branch below, paints B2 active, sets selectedLevel to B2 and
            // replaces the list with [B2]. Clicking B2 again paints it inactive, sets
            // LEVEL_CODE_NONE and empties the list.
            if(levelCode.equals(activeLevelCode))
            {
                setLevelButtonActiveOrInactive(activeLevelCode, this.selectedLevels.contains(activeLevelCode) ? false : true);

                // selectedLevel flips on its own test, not on the list: it becomes LEVEL_CODE_NONE
                // only when it already equals this code, and otherwise it takes this code.
                this.selectedLevel = this.selectedLevel.equals(activeLevelCode) ? LEVEL_CODE_NONE : activeLevelCode;

                if(this.selectedLevels.contains(activeLevelCode)) {
                    this.selectedLevels.remove(activeLevelCode);
                }
                else
                {
                    // With multiple off, earlier choices are dropped, so the list keeps at most
                    // one code; with it on, codes accumulate.
                    if(!getIsMultipleEnabled()) {
                        this.selectedLevels.clear();
                    }

                    this.selectedLevels.add(activeLevelCode);
                }
            }
            else if(!getIsMultipleEnabled()){

                // Buttons that don't match are reset only when multiple is off; with it on they
                // keep their state.
                setLevelButtonActiveOrInactive(activeLevelCode, false);
            }
        }
    }

    /**
     * A button counts as selected when its current text color equals app_header_text_color, the
     * color setLevelButtonActiveOrInactive gives active buttons. Only A1 to C1 are checked, and
     * neither selectedLevels nor selectedLevel is read.
     */
    public String getSelectedLevels()
    {
        List<String> levels = new ArrayList<>();

        int colorA1 = mLevelA1.getCurrentTextColor();
        int colorA2 = mLevelA2.getCurrentTextColor();
        int colorB1 = mLevelB1.getCurrentTextColor();
        int colorB2 = mLevelB2.getCurrentTextColor();
        int colorC1 = mLevelC1.getCurrentTextColor();

        int greenColor = ((Activity)context).getResources().getColor(R.color.app_header_text_color);

        if(colorA1 == greenColor) {
            levels.add(LEVEL_CODE_A1);
        }

        if(colorA2 == greenColor) {
            levels.add(LEVEL_CODE_A2);
        }

        if(colorB1 == greenColor) {
            levels.add(LEVEL_CODE_B1);
        }
        if(colorB2 == greenColor) {
            levels.add(LEVEL_CODE_B2);
        }
        if(colorC1 == greenColor) {
            levels.add(LEVEL_CODE_C1);
        }

        String selectedLevels = "";

        // Joins the codes with quote, comma, quote and adds no outer quotes: A1 and B2 give
        // A1','B2, a lone A2 gives A2, and no active level gives an empty string.
        if(levels.size() > 0) {
            String levelConcat = TextUtils.join("','", levels);
            selectedLevels = levelConcat;
        }

        return selectedLevels;
    }

    /**
     * Active buttons get the level's own drawable and app_header_text_color; inactive ones get
     * level_inactive and level_none_normal. Any code without a case, such as LEVEL_CODE_NONE,
     * changes nothing.
     */
    public void setLevelButtonActiveOrInactive(String activeLevelCode, boolean isActive)
    {
        switch (activeLevelCode)
        {
            case "A1":
                mLevelA1.setBackground(context.getResources().getDrawable(isActive ? R.drawable.a1_button : R.drawable.level_inactive));
                mLevelA1.setTextColor(context.getResources().getColor( isActive ? R.color.app_header_text_color : R.color.level_none_normal));
                break;
            case "A2":
                mLevelA2.setBackground(((Activity)context).getResources().getDrawable(isActive ? R.drawable.a2_button : R.drawable.level_inactive));
                mLevelA2.setTextColor(((Activity)context).getResources().getColor( isActive ? R.color.app_header_text_color : R.color.level_none_normal));
                break;
            case "B1":
                mLevelB1.setBackground(((Activity)context).getResources().getDrawable(isActive ? R.drawable.b1_button : R.drawable.level_inactive));
                mLevelB1.setTextColor(((Activity)context).getResources().getColor( isActive ? R.color.app_header_text_color : R.color.level_none_normal));
                break;
            case "B2":
                mLevelB2.setBackground(((Activity)context).getResources().getDrawable(isActive ? R.drawable.b2_button : R.drawable.level_inactive));
                mLevelB2.setTextColor(((Activity)context).getResources().getColor( isActive ? R.color.app_header_text_color : R.color.level_none_normal));
                break;
            case "C1":
                mLevelC1.setBackground(((Activity)context).getResources().getDrawable(isActive ? R.drawable.c1_button : R.drawable.level_inactive));
                mLevelC1.setTextColor(((Activity)context).getResources().getColor( isActive ? R.color.app_header_text_color : R.color.level_none_normal));
                break;
            case "F":
                // The favourite button only swaps its background resource; its text color is left
                // alone.
                mFavourite.setBackgroundResource(isActive ? R.drawable.favorite_button : R.drawable.favorite_button_inactive);
                break;
            case "M":
                mLevelMix.setBackground(((Activity)context).getResources().getDrawable(isActive ? R.drawable.level_mixed : R.drawable.level_inactive));
                mLevelMix.setTextColor(((Activity)context).getResources().getColor( isActive ? R.color.app_header_text_color : R.color.level_none_normal));
                break;
        }
    }
}
