/*
 * Error screen shown inside the MasterActivity frame: it tries an automatic login, renders a fixed
 * HTML notice sized by the default font setting, and offers a support button. Back goes to a fresh
 * dashboard.
 */
package com.belsanex.engola.common.ui;

import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.belsanex.engola.R;
import com.belsanex.engola.authentication.bll.AuthModel;
import com.belsanex.engola.common.bll.AppSettings;
import com.belsanex.engola.menu.MenuHandler;

public class ErrorActivity extends MasterActivity {

    private Button mButton;

    // The TextView used to display the message inside the Activity.
    private TextView content;

    /**
     * Built when the instance is created, so the font size is read from AppSettings at that point.
     */
    public String mContent = "<HTML><BODY style=\"font-family: '-apple-system', 'HelveticaNeue'; font-size: " + AppSettings.APP_DEFAULT_FONT_SITE + "px\">\n"  +
            " <H2 style='text-align:center'>The error was reported to developers</H2><BR></BR>\n" +
            "<p style='text-align:center'>If you have any additional information about this error, please share it...</p><BR></BR>\n" +
            "<p style='text-align:center'>Version: 1000003 (1.0.3)</p><BR></BR>\n" +
            "</BODY></HTML>\n";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getLayoutInflater().inflate(R.layout.app_error, frameLayout);
        super.initToolbar(getString(R.string.error_activity_title));

        // authModel is inherited; only a NullPointerException from autoLogin is caught and printed
        // so the screen still renders, while any other exception propagates out of onCreate.
        authModel = new AuthModel(this);

        try{
            authModel.autoLogin();
        }catch (NullPointerException e){
            e.printStackTrace();
        }

        this.content = (TextView) findViewById(R.id.content);
        content.setText(Html.fromHtml(mContent));

        mButton = (Button) findViewById(R.id.supportBtn);
        mButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Uses the application context, not this activity, to open the support page.
                MenuHandler.openSupportPage(getApplicationContext());
            }
        });
    }

    @Override
    public void onBackPressed() {
        this.startActivity(new Intent(mContext, DashboardActivity.class));
        finish();
    }
}
