package com.belsanex.engola.studycentre.teachers.explanation.ui;

import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.view.View;

import com.belsanex.engola.R;
import com.belsanex.engola.common.ui.MasterActivity;
import com.commonsware.cwac.richedit.RichEditText;

/**
 * Rich-text editor for an explanation's text, started by StcExplanationActivity with its fields
 * as extras and the text as HTML in "expl". Save or cancel starts StcExplanationActivity again with
 * all those extras and the HTML as "result": edited on save, unchanged on cancel.
 */
public class StcExplanationHtmlEditActivity extends MasterActivity {
    private RichEditText mEditor;
    private String mOriginalHtml;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getLayoutInflater().inflate(R.layout.stc_explanation_html_edit, frameLayout);
        super.initToolbar(getString(R.string.stc_explanation_html_edit_title), true);

        mOriginalHtml = getIntent().getStringExtra("expl");
        mEditor = (RichEditText) findViewById(R.id.expl_html_editor);
        mEditor.enableActionModes(true);
        if (mOriginalHtml != null) {
            mEditor.setText(Html.fromHtml(mOriginalHtml));
        }

        findViewById(R.id.save_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                navigateToExplanationActivity(Html.toHtml(mEditor.getText()));
            }
        });
        findViewById(R.id.cancel_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });
    }

    @Override
    public void onBackPressed() {
        navigateToExplanationActivity(mOriginalHtml);
    }

    private void navigateToExplanationActivity(String html) {
        Intent i = new Intent(this, StcExplanationActivity.class);
        i.putExtras(getIntent());
        i.putExtra("result", html);
        i.setFlags(i.getFlags() | Intent.FLAG_ACTIVITY_NO_HISTORY);
        startActivity(i);
        finish();
    }
}
