/*
 * Walks a ViewFlipper one slide at a time with slide animations and ends in the start activity
 * that AuthModel picks. Next, skip and back all end in onSkipClick, which starts that activity and
 * finishes this one.
 */
package com.belsanex.engola.welcome.ui;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.Button;
import android.widget.ViewFlipper;

import com.belsanex.engola.R;
import com.belsanex.engola.authentication.bll.AuthModel;

/**
 * Shown once after sign-up: a few slides about the app. Next walks through them, skip (or next on
 * the last slide) opens the start activity.
 */
public class WelcomeSliderActivity extends AppCompatActivity {

    private ViewFlipper mFlipper;
    private Button mNextButton;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.welcome_slider);

        mFlipper = (ViewFlipper) findViewById(R.id.welcome_flipper);
        mNextButton = (Button) findViewById(R.id.welcome_next);
    }

    public void onNextClick(View v) {
        // On the last slide Next behaves like skip. With three slides: Next on slide 0 shows 1, on
        // slide 1 shows 2 and relabels the button, on slide 2 skips.
        if (mFlipper.getDisplayedChild() >= mFlipper.getChildCount() - 1) {
            onSkipClick(v);
            return;
        }
        mFlipper.setInAnimation(this, R.anim.slide_in_right);
        mFlipper.setOutAnimation(this, R.anim.slide_out_left);
        mFlipper.showNext();
        // Checked after showNext, so the button reads start as soon as the last slide appears.
        if (mFlipper.getDisplayedChild() == mFlipper.getChildCount() - 1) {
            mNextButton.setText(R.string.welcome_start);
        }
    }

    public void onSkipClick(View v) {
        new AuthModel(this).onStartActivity(AuthModel.getStartActivity());
        // Finishing removes the slides, so back from the next screen does not return to them.
        finish();
    }

    @Override
    public void onBackPressed() {
        // Back skips the slides instead of closing the app; the view argument is unused by
        // onSkipClick, so null is passed.
        onSkipClick(null);
    }
}
