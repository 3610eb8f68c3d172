/*
 * Picks the color and drawable resource ids used to paint language-level labels (A1, A2, B1, B2,
 * C1 and a mixed level) and applies them to TextViews. The constructor calls setColors, which
 * keeps the disabled color and the mix resources fixed and chooses between two sets of per-level
 * resources by comparing a settings constant with a string resource. The getters hand those ids
 * out, and setTextViewColorsByLevel uses them to style a label, turning the stored color id into
 * an actual color only when it is applied.
 */
package com.belsanex.engola.common.utils;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.belsanex.engola.R;
import com.belsanex.engola.common.bll.AppSettings;
import com.belsanex.engola.common.ui.MasterActivity;

public class ColorHandler extends View{
    MasterActivity activity;
    LayoutInflater inflater;

    /**
     * Each int field below holds a resource id from R.color or R.drawable, not a color value; a
     * color id must go through getResources().getColor before setTextColor can use it, as
     * setTextViewColorsByLevel does.
     */
    private int _color_disabled;
    private  int _color_a1_pressed;
    private  int _color_a1_normal;
    private  int _color_a2_pressed;
    private  int _color_a2_normal;
    private  int _color_b1_pressed;
    private  int _color_b1_normal;
    private  int _color_b2_pressed;
    private  int _color_b2_normal;
    private  int _color_c1_pressed;
    private  int _color_c1_normal;
    private  int _color_mix_pressed;
    private  int _color_mix_normal;

    private int _background_a1_normal;
    private int _background_a2_normal;
    private int _background_b1_normal;
    private int _background_b2_normal;
    private int _background_c1_normal;
    private int _background_mix_normal;

    private int _background_a1_button;
    private int _background_a2_button;
    private int _background_b1_button;
    private int _background_b2_button;
    private int _background_c1_button;
    private int _background_mix_button;

    Context mContext;

    /**
     * The context must be a MasterActivity, since it is cast to one here; any other Context throws
     * ClassCastException. setColors runs after super(context) so that getResources can already be
     * read.
     */
    public ColorHandler(Context context) {
        super(context);
        mContext = context;
        activity = (MasterActivity)context;
        inflater =  (LayoutInflater) ((MasterActivity)context).getBaseContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        setColors();
    }

    /**
     * The disabled color and both mix resources are the same in either branch; only the A1 to C1
     * colors, their label backgrounds and their button backgrounds switch.
     */
    private void setColors(){
        _color_disabled = R.color.level_none_pressed;

        _color_mix_normal = R.color.level_mix_normal;
        _color_mix_pressed = R.color.level_mix_pressed;

        _background_mix_normal = R.drawable.mix_button_t;
        _background_mix_button = R.drawable.mix_button_t;

        // When the settings constant equals the string resource, the unsuffixed level resources
        // are used; otherwise the ones ending in _standard, _ts or _s. The choice is made once per
        // instance, so a later change to either value needs a new ColorHandler.
        boolean isChildrenApp = AppSettings.APP_LEVEL_COLORS.equals(getResources().getString(R.string.settings_level_colors_application));
        if(isChildrenApp)
        {
            _color_a1_normal = R.color.level_a1_normal;
            _color_a1_pressed = R.color.level_a1_pressed;
            _color_a2_normal = R.color.level_a2_normal;
            _color_a2_pressed = R.color.level_a2_pressed;
            _color_b1_normal = R.color.level_b1_normal;
            _color_b1_pressed = R.color.level_b1_pressed;
            _color_b2_normal = R.color.level_b2_normal;
            _color_b2_pressed = R.color.level_b2_pressed;
            _color_c1_normal = R.color.level_c1_normal;
            _color_c1_pressed = R.color.level_c1_pressed;

            _background_a1_normal = R.drawable.a1_button_t;
            _background_a2_normal = R.drawable.a2_button_t;
            _background_b1_normal = R.drawable.b1_button_t;
            _background_b2_normal = R.drawable.b2_button_t;
            _background_c1_normal = R.drawable.c1_button_t;

            _background_a1_button = R.drawable.a1_button;
            _background_a2_button = R.drawable.a2_button;
            _background_b1_button = R.drawable.b1_button;
            _background_b2_button = R.drawable.b2_button;
            _background_c1_button = R.drawable.c1_button;
        }
        else {
            _color_a1_normal = R.color.level_a1_standard_normal;
            _color_a1_pressed = R.color.level_a1_standard_pressed;
            _color_a2_normal = R.color.level_a2_standard_normal;
            _color_a2_pressed = R.color.level_a2_standard_pressed;
            _color_b1_normal = R.color.level_b1_standard_normal;
            _color_b1_pressed = R.color.level_b1_standard_pressed;
            _color_b2_normal = R.color.level_b2_standard_normal;
            _color_b2_pressed = R.color.level_b2_standard_pressed;
            _color_c1_normal = R.color.level_c1_standard_normal;
            _color_c1_pressed = R.color.level_c1_standard_pressed;

            _background_a1_normal = R.drawable.a1_button_ts;
            _background_a2_normal = R.drawable.a2_button_ts;
            _background_b1_normal = R.drawable.b1_button_ts;
            _background_b2_normal = R.drawable.b2_button_ts;
            _background_c1_normal = R.drawable.c1_button_ts;

            _background_a1_button = R.drawable.a1_button_s;
            _background_a2_button = R.drawable.a2_button_s;
            _background_b1_button = R.drawable.b1_button_s;
            _background_b2_button = R.drawable.b2_button_s;
            _background_c1_button = R.drawable.c1_button_s;
        }
    }

    public int color_a1_normal(){
        return _color_a1_normal;
    }

    public int color_a2_normal(){
        return _color_a2_normal;
    }

    public int color_b1_normal(){
        return _color_b1_normal;
    }

    public int color_b2_normal(){
        return _color_b2_normal;
    }

    public int color_c1_normal(){
        return _color_c1_normal;
    }

    public int color_mix_normal(){
        return _color_mix_normal;
    }

    public int background_a1_normal(){
        return _background_a1_normal;
    }

    public int background_a2_normal(){
        return _background_a2_normal;
    }

    public int background_b1_normal(){
        return _background_b1_normal;
    }

    public int background_b2_normal(){
        return _background_b2_normal;
    }

    public int background_c1_normal(){
        return _background_c1_normal;
    }

    public int background_mix_normal(){
        return _background_mix_normal;
    }

    public int background_a1_button(){
        return _background_a1_button;
    }

    public int background_a2_button(){
        return _background_a2_button;
    }

    public int background_b1_button(){
        return _background_b1_button;
    }

    public int background_b2_button(){
        return _background_b2_button;
    }

    public int background_c1_button(){
        return _background_c1_button;
    }

    public int background_mix_button(){
        return _background_mix_button;
    }

    public int color_disabled(){
            return _color_disabled;
    }


    /**
     * Reads the AppColors field of the activity given to the constructor; the cast cannot fail
     * here because the constructor already made the same cast.
     */
    public int appColor (){
        return ((MasterActivity)activity).AppColors;
    }

    public void setTextViewColorsByLevel(TextView text, String Level)
    {
         setTextViewColorsByLevel(text, Level, true);
    }

    /**
     * Centers the label, shows the level text and sets the enabled state before styling, so for
     * "M" the text set here is then replaced by "Mix". Each known level gets its _normal
     * background, plus its normal color when enabled or the shared disabled color otherwise; for
     * example "B1" with isEnabled false gets background_b1_normal and the color behind
     * color_disabled.
     */
    public void setTextViewColorsByLevel(TextView text, String Level, boolean isEnabled)
    {
        text.setGravity(Gravity.CENTER);
        text.setText(Level);
        text.setEnabled(isEnabled);

        // Level must not be null, as a Java switch on a null String throws NullPointerException. A
        // level not listed, such as lower-case "c1", matches no case and keeps whatever background
        // and text color the view already had.
        switch(Level)
        {
            case "A1":
                text.setBackgroundResource(background_a1_normal());
                text.setTextColor(mContext.getResources().getColor(isEnabled ? color_a1_normal() : color_disabled()));
                break;
            case "A2":
                text.setBackgroundResource(background_a2_normal());
                text.setTextColor(mContext.getResources().getColor(isEnabled ? color_a2_normal() : color_disabled()));
                break;
            case "B1":
                text.setBackgroundResource(background_b1_normal());
                text.setTextColor(mContext.getResources().getColor(isEnabled ? color_b1_normal() : color_disabled()));
                break;
            case "B2":
                text.setBackgroundResource(background_b2_normal());
                text.setTextColor(mContext.getResources().getColor(isEnabled ? color_b2_normal() : color_disabled()));
                break;
            case "C1":
                text.setBackgroundResource(background_c1_normal());
                text.setTextColor(mContext.getResources().getColor(isEnabled ? color_c1_normal() : color_disabled()));
                break;
            case "M":
                // Only the mixed level also shrinks the text, to 11 scaled pixels.
                text.setTextSize(11);
                text.setText("Mix");
                text.setBackgroundResource(background_mix_normal());
                text.setTextColor(mContext.getResources().getColor(isEnabled ? color_mix_normal() : color_disabled()));
                break;
        }
    }

    public void setTextViewColorsByInitiale(TextView text, String Level)
    {
        // An empty Level does nothing, so charAt(0) below never sees an empty string. The view
        // must already have a background, because getBackground returns null when it has none and
        // setLevel would then throw.
        if(Level.length() > 0)
        {
            char initiale = Level.toUpperCase().charAt(0);
            text.setGravity(Gravity.CENTER);

            text.setText(Level);
            // The background's drawable level is the first letter's code minus 64, so after
            // upper-casing 'A' gives 1, 'b' gives 2 and 'Z' gives 26, letting a background that
            // varies with its level show a different look per letter.
            text.getBackground().setLevel(initiale -64);
        }
    }
}
