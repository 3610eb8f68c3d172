/*
 * About screen that renders an HTML string resource inside the MasterActivity frame after filling
 * its placeholders with the default font size and fixed version values. Back and the toolbar Up
 * button both lead to a fresh dashboard.
 */
package com.belsanex.engola.common.ui;

import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.view.MenuItem;
import android.widget.TextView;

import com.belsanex.engola.R;
import com.belsanex.engola.common.bll.AppSettings;

public class AboutActivity extends MasterActivity {

    // The TextView used to display the message inside the Activity.
    private TextView content;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        getLayoutInflater().inflate(R.layout.app_about, frameLayout);
        super.initToolbar(getString(R.string.about_activity_title));

        this.content = (TextView) findViewById(R.id.content);
        String aboutPage = getString(R.string.app_about_html);

        // Fill in the font size and the app's version
        String aboutPageModified = aboutPage
                .replace("replace-font-size", String.valueOf(AppSettings.APP_DEFAULT_FONT_SITE))
                .replace("replace-version-code", String.valueOf(1000003))
                .replace("replace-version-name", "1.0.3");

        content.setText(Html.fromHtml(aboutPageModified));
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        switch (item.getItemId()) {

            // Respond to the action bar's Up/Home button
            case android.R.id.home:
                // Up is routed through onBackPressed so both paths land on the dashboard and this
                // screen is finished.
                onBackPressed();
                return true;


        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onBackPressed() {
        this.startActivity(new Intent(mContext, DashboardActivity.class));
        finish();
    }

}
