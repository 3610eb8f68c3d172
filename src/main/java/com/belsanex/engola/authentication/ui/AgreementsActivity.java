/*
 * Shows one of three HTML documents (privacy policy, terms, payment information) in a single
 * TextView, chosen by the "agree" string extra of the starting intent. All three texts are loaded
 * from string resources in onCreate. Placeholder tokens in them are replaced by the default font
 * size, and the payment text also gets the four price strings. The "agree" field tracks which
 * document is on screen. The payment view's underlined links switch it to privacy or terms, and
 * onBackPressed reads it together with the "fromMenu" extra to either return to the payment view
 * or leave for the dashboard.
 */
package com.belsanex.engola.authentication.ui;

import android.content.Intent;
import android.graphics.Paint;
import android.os.Bundle;
import android.text.Html;
import android.view.MenuItem;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.belsanex.engola.R;
import com.belsanex.engola.common.bll.AppSettings;
import com.belsanex.engola.common.ui.DashboardActivity;
import com.belsanex.engola.common.ui.MasterActivity;

public class AgreementsActivity extends MasterActivity {

    String mPaymentInfo;
    String mTerms;
    String mPrivacy;

    /**
     * Name of the document currently shown, "privacy", "terms" or "payment"; onBackPressed uses it
     * to decide where back leads.
     */
    String agree;

    private TextView content;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.app_agreements);

        this.mPaymentInfo = getString(R.string.payment_content_html);
        this.mPrivacy = getString(R.string.privacy_content_html);
        // The terms text is two resources joined first, so the placeholder replacement below
        // reaches tokens in both halves.
        this.mTerms = getString(R.string.agreements_content_html) + getString(R.string.agreements_content2_html);

        this.mPrivacy = this.mPrivacy.replace("replace-font-size", String.valueOf(AppSettings.APP_DEFAULT_FONT_SITE) );
        this.mPaymentInfo = this.mPaymentInfo.replace("replace-font-size", String.valueOf(AppSettings.APP_DEFAULT_FONT_SITE) );
        this.mTerms = this.mTerms.replace("replace-font-size", String.valueOf(AppSettings.APP_DEFAULT_FONT_SITE) );

        this.mPaymentInfo = this.mPaymentInfo.replace("replace-student-monthly-price", getString(R.string.student_monthly_price) );
        this.mPaymentInfo = this.mPaymentInfo.replace("replace-student-yearly-price", getString(R.string.student_yearly_price) );
        this.mPaymentInfo = this.mPaymentInfo.replace("replace-teacher-monthly-price", getString(R.string.teacher_monthly_price) );
        this.mPaymentInfo = this.mPaymentInfo.replace("replace-teacher-yearly-price", getString(R.string.teacher_yearly_price) );

        // The starting intent must carry the "agree" string extra; a value other than the three
        // handled below leaves the title and content as the layout sets them.
        Bundle bundle = getIntent().getExtras();
        agree = bundle.getString("agree");
        content = (TextView) findViewById(R.id.agreements_content);
        if (agree.equals("privacy")) {
            super.setTitle(R.string.app_privacy_policy);
            this.content.setText(Html.fromHtml(this.mPrivacy));
        } else if (agree.equals("terms")) {
            super.setTitle(R.string.app_terms_and_conditions);
            this.content.setText(Html.fromHtml(this.mTerms));
        } else if (agree.equals("payment")) {
            this.setPaymentInformationContent();
        }
    }

    /**
     * Shows the payment text with the links bar visible and wires its two links. Each link swaps
     * in privacy or terms, hides the bar and updates agree, so back can return here when the
     * screen was opened from the menu.
     */
    private void setPaymentInformationContent(){
        final LinearLayout links;
        // Set explicitly because onBackPressed also calls this after a link has changed agree.
        agree = "payment";
        setTitle(R.string.app_user_payment_information_title);
        content.setText(Html.fromHtml(this.mPaymentInfo));
        links = (LinearLayout) findViewById(R.id.links);
        links.setVisibility(View.VISIBLE);
        TextView privacyLink = (TextView) findViewById(R.id.privacyLink);
        // ORs the underline flag into the existing paint flags so the other flags are kept.
        privacyLink.setPaintFlags(privacyLink.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);
        privacyLink.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                agree = "privacy";
                links.setVisibility(View.GONE);
                setTitle(R.string.app_privacy_policy);
                content.setText(Html.fromHtml(mPrivacy));
            }
        });
        TextView termsLink = (TextView) findViewById(R.id.termsLink);
        termsLink.setPaintFlags(termsLink.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);
        termsLink.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                agree = "terms";
                links.setVisibility(View.GONE);
                setTitle(R.string.app_terms_and_conditions);
                content.setText(Html.fromHtml(mTerms));
            }
        });
    }

    private View.OnClickListener onCloseClick = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            AgreementsActivity.super.onBackPressed();
        }
    };

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The toolbar's home button takes the same path as the system back key.
        if (item.getItemId() == android.R.id.home) {
            this.onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onBackPressed(){
        content = (TextView) findViewById(R.id.agreements_content);

        // Example: opened with fromMenu true and agree "payment", the user taps the privacy link,
        // so agree becomes "privacy" and back shows the payment view again. A second back, now
        // with agree "payment", starts the dashboard and finishes.
        boolean isFromMenu = getIntent().getBooleanExtra("fromMenu", false);
        if (isFromMenu && agree.equals("privacy")) {
            setPaymentInformationContent();
        } else if (isFromMenu && agree.equals("terms")) {
            setPaymentInformationContent();
        } else {
            Intent i = new Intent(getApplicationContext() , DashboardActivity.class);
            startActivity(i);
            finish();
        }
    }
}
