/*
 * Lets the user pick a profile picture from the gallery or take one with the camera, shows it
 * cropped as a preview, and returns it to the caller as JPEG bytes in the "result" extra. Each
 * source first checks its runtime permissions and requests any that are missing.
 * onRequestPermissionsResult then resumes the matching action once all are granted, or closes the
 * screen on any denial. Both sources end in onActivityResult, which passes the bitmap through
 * setResizedImage into mSelectedImage. sendImage finishes with RESULT_OK if an image was chosen
 * and RESULT_CANCELED if not.
 */
package com.belsanex.engola.authentication.ui;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.annotation.NonNull;
import android.view.View;
import android.widget.ImageView;

import com.belsanex.engola.R;
import com.belsanex.engola.common.ui.MasterActivity;
import com.belsanex.engola.common.utils.ImageHelper;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class ImageChooserDialog extends MasterActivity {

    /**
     * Request codes are distinct so the two result callbacks can tell the calls apart.
     */
    private static final int REQUEST_IMAGE_CAPTURE = 3;
    private static final int REQUEST_IMAGE_GALLERY = 2;
    private static final int REQUEST_REQUIRED_PERMISSIONS = 4;

    private ImageView mGalleryButton;
    private ImageView mTakePhotoButton;
    private ImageView mSaveButton;
    private ImageView mProfileImage;

    /**
     * Latest picked image after reducing and cropping. It stays null until a gallery or camera
     * result arrives, and in that case sendImage reports a cancel.
     */
    private Bitmap mSelectedImage;

    public static final String TAG = "imagechooser";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.getLayoutInflater().inflate(R.layout.app_user_profile_image, frameLayout);
        super.initToolbar(this.getString(R.string.app_user_account_photo));
        this.initUi();
        this.addEventListeners();
    }

    private void initUi() {
        this.mGalleryButton = (ImageView) findViewById(R.id.app_user_profile_image_from_storage);
        this.mTakePhotoButton = (ImageView) findViewById(R.id.app_user_profile_image_from_camera);
        this.mSaveButton = (ImageView) findViewById(R.id.app_user_profile_image_save);
        this.mProfileImage = (ImageView) findViewById(R.id.app_user_profile_image);

        // The stored image is shown only when it is non-null, non-empty and not the text "null",
        // cropped at its own width. An invalid base64 string is caught, leaving the preview as the
        // layout sets it.
        if ( this.appUser.getImage() != null && !this.appUser.getImage().isEmpty() && !this.appUser.getImage().equalsIgnoreCase("null") ) {
            try {
                this.mProfileImage.setBackgroundResource(R.drawable.app_user_account_profile);
                Bitmap profileImage = ImageHelper.base64Decode(this.appUser.getImage());
                Bitmap croppedWithoutBorder = ImageHelper.getCroppedBitmap(profileImage, profileImage.getWidth());
                this.mProfileImage.setImageBitmap(croppedWithoutBorder);
            } catch (IllegalArgumentException ex) {
                ex.printStackTrace();
            }
        }
    }

    private void addEventListeners() {

        mGalleryButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onGalleryImageClick();
            }
        });

        mTakePhotoButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onCaptureImageClick();
            }
        });

        mSaveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ImageChooserDialog.this.sendImage();
            }
        });

    }

    public void onGalleryImageClick() {
        // The gallery needs read access to external storage. When that access is missing, the
        // gallery opens from onRequestPermissionsResult after the grant.
        if (!checkPermission(Manifest.permission.READ_EXTERNAL_STORAGE)) {
            this.requestPermission(new String[] {
                    Manifest.permission.READ_EXTERNAL_STORAGE
            });

        } else {
            this.openImageGallery();
        }
    }

    private void openImageGallery() {
        Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        startActivityForResult(intent, REQUEST_IMAGE_GALLERY);
    }

    /**
     * Capture needs both write-storage and camera permissions, and only the missing ones are
     * requested. Example: with storage granted and camera not, the request holds just CAMERA.
     */
    public void onCaptureImageClick() {
        boolean permissionExternalStorage = this.checkPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        boolean permissionCamera = this.checkPermission(Manifest.permission.CAMERA);

        if ( permissionExternalStorage && permissionCamera ){
            this.takePhoto();
        } else {
            ArrayList<String> requestPermissions = new ArrayList<>();
            if ( !permissionExternalStorage ) {
                requestPermissions.add(Manifest.permission.WRITE_EXTERNAL_STORAGE);
            }
            if ( !permissionCamera ) {
                requestPermissions.add(Manifest.permission.CAMERA);
            }
            requestPermission( requestPermissions.toArray(new String[0]) );
        }
    }

    private void takePhoto(){
        Intent imageCaptureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        // When no app handles image capture, nothing is started and the tap has no effect.
        if (imageCaptureIntent.resolveActivity(getPackageManager()) != null) {
            startActivityForResult(imageCaptureIntent, REQUEST_IMAGE_CAPTURE);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if ( resultCode == RESULT_OK && data != null) {
            switch (requestCode){
                case REQUEST_IMAGE_GALLERY:
                    Uri targetUri = data.getData();
                    try {
                        this.mSelectedImage = MediaStore.Images.Media.getBitmap(this.getContentResolver(), targetUri);
                        this.setResizedImage(this.mSelectedImage);
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                    break;
                case REQUEST_IMAGE_CAPTURE:
                    Bundle extras = data.getExtras();
                    // The capture intent carries no output URI, so the photo comes back as a
                    // bitmap in the "data" extra.
                    this.mSelectedImage = (Bitmap) extras.get("data");
                    this.setResizedImage(this.mSelectedImage);
                    break;
            }
        }
    }

    /**
     * Reduces the bitmap first, then crops it to the preview view's current width, so the image
     * later sent is the one displayed.
     */
    private void setResizedImage(Bitmap resourceImage){
        this.mSelectedImage = ImageHelper.getReducedSizeBitmap(resourceImage);
        this.mSelectedImage = ImageHelper.getCroppedBitmap(this.mSelectedImage, this.mProfileImage.getWidth());
        this.mProfileImage.setBackgroundResource(R.drawable.app_user_account_profile);
        this.mProfileImage.setImageBitmap(this.mSelectedImage);
    }

    protected void sendImage(){

        Intent intent = new Intent();

        if ( this.mSelectedImage instanceof Bitmap ) {
            ByteArrayOutputStream bos = new ByteArrayOutputStream();
            // JPEG at quality 100; AppUserData decodes these bytes with BitmapFactory.
            this.mSelectedImage.compress(Bitmap.CompressFormat.JPEG, 100, bos);
            byte[] bitmapData = bos.toByteArray();

            intent.putExtra("result", bitmapData);

            // return the JPEG bytes of the selected image to the calling activity
            setResult(RESULT_OK, intent);
        } else {
            intent.putExtra("result", this.mSelectedImage);

            // no image was selected
            setResult(RESULT_CANCELED, intent);
        }

        finish();
    }

    private boolean checkPermission(String permission){
        // Below API 23, permissions are granted at install time, so they count as held;
        // requestPermission does nothing there either.
        if (Build.VERSION.SDK_INT < 23) {
            return true;
        }
        return Integer.valueOf( this.checkSelfPermission(permission) ) == PackageManager.PERMISSION_GRANTED;
    }

    private void requestPermission(String[] permission){
        if (Build.VERSION.SDK_INT >= 23) {
            this.requestPermissions(permission, REQUEST_REQUIRED_PERMISSIONS);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // Any denied permission closes the screen. Otherwise the requested names decide what
        // resumes: CAMERA or WRITE_EXTERNAL_STORAGE means the request came from
        // onCaptureImageClick, and READ_EXTERNAL_STORAGE from onGalleryImageClick.
        if ( requestCode == REQUEST_REQUIRED_PERMISSIONS ){
            for (int result : grantResults) {
                if (result != PackageManager.PERMISSION_GRANTED) {
                    super.onBackPressed();
                    finish();
                    return;
                }
            }

            List permissionsArray = Arrays.asList(permissions);
            if ( permissionsArray.contains(Manifest.permission.CAMERA) || permissionsArray.contains(Manifest.permission.WRITE_EXTERNAL_STORAGE) ) {
                this.takePhoto();
            } else if ( permissionsArray.contains(Manifest.permission.READ_EXTERNAL_STORAGE) ) {
                this.openImageGallery();
            }
        }
    }

}
