/*
 * Lets a user join a class by typing a connection code or scanning a QR code with the ZXing
 * scanner. Pressing scan swaps the whole content view for a live camera view. A decoded result
 * starts a new copy of this activity with the code in the "classCode" extra. That copy fills the
 * code field and shows the code as a QR image. Connect passes the code to
 * StcClassHelper.joinToClassByConnectionCode and then runs the back handling, which opens the
 * class list. Whether mScannerView is null is how back and pause tell scanner mode from form mode.
 */
package com.belsanex.engola.studycentre.users.classes.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import com.belsanex.engola.R;
import com.belsanex.engola.common.bll.PermissonHandler;
import com.belsanex.engola.common.ui.MasterActivity;
import com.belsanex.engola.common.utils.DialogHelper;
import com.belsanex.engola.common.utils.ImageHelper;
import com.belsanex.engola.common.utils.StcClassHelper;
import com.google.zxing.Result;

import me.dm7.barcodescanner.zxing.ZXingScannerView;

public class StcClassConnectionActivity extends MasterActivity implements ZXingScannerView.ResultHandler {

    /**
     * Stays null until the scan button succeeds, and it is never cleared in this copy afterwards.
     */
    private ZXingScannerView mScannerView;
    /**
     * Built in the field initializer, so it holds this activity before onCreate runs.
     */
    private PermissonHandler permissonHandler = new PermissonHandler(this);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        getLayoutInflater().inflate(R.layout.stc_class_connection, frameLayout);

        super.initToolbar(getString(R.string.stc_class_connection_activity_title), true);

        // The request is not awaited; the scan button checks the permission again each time it is
        // pressed.
        if (!permissonHandler.isCameraPermissionGranted())
            permissonHandler.requestCameraPermission();

        final ImageView scanButton = (ImageView) findViewById(R.id.scan_button);
        scanButton.setOnClickListener(mScan);

        String classCode = getIntent().getStringExtra("classCode");

        // Only a launch that carries a non-empty code, as after a scan, prefills the field and
        // shows its QR image.
        if (classCode != null && !classCode.isEmpty()) {
            EditText code = (EditText) findViewById(R.id.classCode);
            code.setText(classCode);

            ImageView qrCode = (ImageView) findViewById(R.id.qrCode);
            qrCode.setVisibility(View.VISIBLE);
            qrCode.setImageBitmap(ImageHelper.getQrCodeByString(classCode));
        }

        ImageView connect = (ImageView) findViewById(R.id.connect_button);
        connect.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                EditText classCode = (EditText) findViewById(R.id.classCode);

                // The trimmed length is checked, so whitespace-only input such as "   " has length
                // 0 and shows the toast. The text passed on below is not trimmed, so " AB12 " is
                // sent with its spaces.
                if (classCode.getText().toString().trim().length() < 1) {
                    DialogHelper.showToast(StcClassConnectionActivity.this, "Class code is empty!");
                    return;
                }

                String classConnectionCode = classCode.getText().toString();

                StcClassHelper.joinToClassByConnectionCode(StcClassConnectionActivity.this, classConnectionCode);

                // Runs straight after the join call returns. In form mode mScannerView is null
                // here, so back opens the class list and finishes this screen.
                onBackPressed();
            }
        });

        ImageView cancel = (ImageView) findViewById(R.id.cancel_button);
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
    }

    @Override
    public void onPause() {
        super.onPause();

        // Releases the camera whenever the screen pauses, but only once a scanner has been
        // created.
        if (mScannerView != null)
            mScannerView.stopCamera();
    }

    @Override
    public void handleResult(Result rawResult) {
        // Stops the camera so no further frames are decoded. This copy is not finished and stays
        // under the new copy that shows the result.
        mScannerView.stopCamera();

        Intent intent = new Intent(this, StcClassConnectionActivity.class);
        intent.putExtra("classCode", rawResult.getText());
        startActivity(intent);
    }

    /**
     * Back never calls super. With the scanner open it starts a fresh copy of this screen with the
     * form instead of leaving. Otherwise it opens the class list. Either way this copy is finished.
     */
    @Override
    public void onBackPressed() {
        // A scanner left open means the form was replaced, so a new copy is started to bring the
        // form back.
        if (mScannerView != null)
            startActivity(new Intent(this, StcClassConnectionActivity.class));
        else
            startActivity(new Intent(this, StcClassesForUserActivity.class));
        finish();
    }

    public View.OnClickListener mScan = new View.OnClickListener() {
        @Override
        public void onClick(View arg0) {

            if (!permissonHandler.isCameraPermissionGranted()) {
                DialogHelper.showToast(StcClassConnectionActivity.this, "Please grant camera permission for this function.");
            }
            else {
                // Re-checked on each press because the permission request in onCreate may have
                // been refused.
                mScannerView = new ZXingScannerView(StcClassConnectionActivity.this);
                // Replaces the activity's whole content view, so the form's fields and buttons are
                // gone from this copy until a new one starts.
                setContentView(mScannerView);
                // The handler is set before startCamera so that the first decoded code reaches
                // handleResult.
                mScannerView.setResultHandler(StcClassConnectionActivity.this);
                mScannerView.startCamera();
            }
        }
    };
}
