/*
 * Shows SweetAlert dialogs and custom toasts from static methods. Each dialog method builds a new
 * SweetAlertDialog, stores it in the one static field that getSweetDialog returns, and changes its
 * positive button inside an OnShowListener, where the shown dialog's button can be looked up. The
 * layout-id tooltip keeps a per-user flag in SharedPreferences so it can be limited to one
 * display, and both tooltips hide the positive button and dismiss themselves after a delay.
 */
package com.belsanex.engola.common.utils;

import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.os.Handler;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.belsanex.engola.R;
import com.belsanex.engola.common.bll.GlobalVariables;
import com.belsanex.engola.common.bll.SWEET_ALERT_LEVEL;

public class DialogHelper {

    /**
     * Holds only the most recently created dialog; every show method overwrites it, so
     * getSweetDialog returns whichever dialog was built last.
     */
    private static  SweetAlertDialog sweetDialog;

    public static SweetAlertDialog getSweetDialog() {
        return sweetDialog;
    }

    public static void showSweetDialog(final Context mContext, final SWEET_ALERT_LEVEL level, String message)
    {
        sweetDialog = new SweetAlertDialog(mContext);
        sweetDialog.setCancelable(false);
        sweetDialog.setContentText(message);

        sweetDialog.setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface dialog) {
                Button btn = sweetDialog.getButton(SweetAlertDialog.BUTTON_POSITIVE);
                btn.setText(R.string.ok);
                // Levels other than GOOD, ERROR and INFO leave the button's default background,
                // while the ok text is set for every level.
                switch (level)
                {
                    case GOOD:
                        btn.setBackground(mContext.getResources().getDrawable(R.drawable.sweet_alert_bg_good));
                        break;
                    case ERROR:
                        btn.setBackground(mContext.getResources().getDrawable(R.drawable.sweet_alert_bg_error));
                        break;
                    case INFO:
                        btn.setBackground(mContext.getResources().getDrawable(R.drawable.sweet_alert_bg_info));
                        break;
                }
            }
        });

        if(!sweetDialog.isShowing())
            sweetDialog.show();
    }

    /**
     * The preference file is named after the current user's id, so the flag is per user. Example:
     * with onlyOnce true, the first call for a layout finds no flag, stores tooltip_<id> as true
     * and shows it; the second call returns early. With onlyOnce false the tooltip shows every
     * time, but the flag is still written.
     */
    public static void showSweetTooltip(Context context, Integer ToolTipLayoutId, Boolean onlyOnce)
    {
        SharedPreferences preferences = context.getSharedPreferences(GlobalVariables.APP_GLOBAL_CURRENT_USER.getUserId(), context.MODE_PRIVATE);

        if(isShowTooltip(context, ToolTipLayoutId) && onlyOnce)
            return;

        SharedPreferences.Editor editor = preferences.edit();
        editor.putBoolean("tooltip_" + ToolTipLayoutId, true);
        editor.apply();

        sweetDialog = new SweetAlertDialog(context);
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View layout = inflater.inflate(ToolTipLayoutId, null);
        sweetDialog.setCancelable(true);

        sweetDialog.setCustomView(layout);
        sweetDialog.showCancelButton(false);

        sweetDialog.setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(final DialogInterface dialog) {
                Button btn = sweetDialog.getButton(SweetAlertDialog.BUTTON_POSITIVE);
                btn.setVisibility(View.GONE);
                // The Handler binds to the looper of the thread running onShow, and the dialog is
                // dismissed 5000 ms after it appears unless the user cancels it first.
                Handler handler = new Handler();
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        dialog.dismiss();
                    }
                }, 5000);
            }
        });

        if(!sweetDialog.isShowing())
            sweetDialog.show();
    }

    /**
     * Returns false when the flag was never written for the current user.
     */
    public static boolean isShowTooltip(Context context, Integer toolTipId)
    {
        SharedPreferences preferences = context.getSharedPreferences(GlobalVariables.APP_GLOBAL_CURRENT_USER.getUserId(),context.MODE_PRIVATE);
        return preferences.getBoolean("tooltip_" + toolTipId,false);
    }
    /**
     * timeout is in milliseconds and is unboxed when posted, so it must not be null; no preference
     * flag is read or written here.
     */
    public static void showSweetTooltip(Context context, RelativeLayout toolTipLayout, final Integer timeout)
    {
        sweetDialog = new SweetAlertDialog(context);
        sweetDialog.setCancelable(true);

        sweetDialog.setCustomView(toolTipLayout);
        sweetDialog.showCancelButton(false);

        sweetDialog.setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(final DialogInterface dialog) {
                Button btn = sweetDialog.getButton(SweetAlertDialog.BUTTON_POSITIVE);
                btn.setVisibility(View.GONE);
                Handler handler = new Handler();
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        dialog.dismiss();
                    }
                }, timeout);
            }
        });

        if(!sweetDialog.isShowing())
            sweetDialog.show();
    }

    /**
     * Inflates the common toast layout, which must contain a TextView with id customToastText, and
     * spreads it over the screen with Gravity.FILL for the short duration.
     */
    public static void showToast(Context context, String message)
    {
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(context.LAYOUT_INFLATER_SERVICE);
        View layout = inflater.inflate(R.layout.common_toast_message, null);

        TextView Text = (TextView) layout.findViewById(R.id.customToastText);
        Text.setText(message);

        Toast toast = new Toast(context);
        toast.setView(layout);
        toast.setDuration(Toast.LENGTH_SHORT);
        toast.setGravity(Gravity.FILL, 0, 0);
        toast.show();
    }

    /**
     * Shows any layout resource as a centered short toast, with no text set by this method.
     */
    public static void showToast(Context context, Integer toolTipLayoutId)
    {
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(context.LAYOUT_INFLATER_SERVICE);
        View layout = inflater.inflate(toolTipLayoutId, null);

        Toast toast = new Toast(context);
        toast.setGravity(Gravity.CENTER, 0, 0);
        toast.setView(layout);
        toast.setDuration(Toast.LENGTH_SHORT);
        toast.show();
    }
}
