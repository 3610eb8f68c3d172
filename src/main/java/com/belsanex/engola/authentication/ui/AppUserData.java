/*
 * Profile editing screen. initUI fills the form from the inherited appUser model, and
 * onSaveButtonClick copies the form back, saves it and publishes it as
 * GlobalVariables.APP_GLOBAL_CURRENT_USER. The two switches write into appUser as soon as they
 * change, while the text fields are read only at save time. The picture can be changed through
 * ImageChooserDialog, but only for a PREMIUM license. Its JPEG result is stored in appUser as
 * base64 and shown both here and in the nav bar. Birthdate is entered through the nested
 * DatePickerDialogClass in dd-MM-yyyy form, and both save and cancel leave to the dashboard.
 */
package com.belsanex.engola.authentication.ui;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.CompoundButton;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Switch;
import android.widget.TextView;
import android.widget.Toast;

import com.belsanex.engola.R;
import com.belsanex.engola.authentication.dll.resource.local.AppCityResource;
import com.belsanex.engola.authentication.dll.resource.local.AppCountryResource;
import com.belsanex.engola.common.bll.GlobalVariables;
import com.belsanex.engola.common.bll.SWEET_ALERT_LEVEL;
import com.belsanex.engola.common.ui.DashboardActivity;
import com.belsanex.engola.common.ui.MasterActivity;
import com.belsanex.engola.common.utils.DialogHelper;
import com.belsanex.engola.common.utils.ImageHelper;
import com.belsanex.engola.common.utils.StringHelper;

import java.text.SimpleDateFormat;
import java.util.Calendar;

public class AppUserData extends MasterActivity {

    public static final String TAG = "appuserdata";
    /**
     * Separator of the dd-MM-yyyy birthdate text; the date picker splits on it to recover day,
     * month and year.
     */
    private static final String DATE_SEPARATOR = "-";
    /**
     * Request code for the ImageChooserDialog call, matched again in onActivityResult.
     */
    private static final int REQUEST_IMAGE_CHOOSER = 1;

    private AutoCompleteTextView mGenderView;
    private AutoCompleteTextView mCountryView;
    private AutoCompleteTextView mCityView;
    private ImageView mProfileImageView;
    private TextView mChangePicture;
    private ImageView mSaveButton;
    private ImageView mCancelButton;

    private EditText mUsername;
    private TextView mUsernameText;
    private EditText mMobile;
    private EditText mMood;
    private EditText mBirthdate;
    private TextView mEmailText;
    private Switch mIsteacher;
    private Switch mDataisvisible;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Setup layout
        this.getLayoutInflater().inflate(R.layout.app_user_data, this.frameLayout);

        // Setup toolbar
        super.initToolbar(this.getResources().getString(R.string.APPBAR_HEADER_TITLE_USER_DATA), false);

        // Initialize UI elements
        this.initUI();
        // Listeners are added after initUI because they use the views it looks up. Because of this
        // order, initUI's own setChecked calls run before any listener exists, so loading the form
        // shows no teacher dialogs.
        this.addEventListeners();
    }

    private void addEventListeners() {
        this.mChangePicture.setOnClickListener(this.onPictureChangeClick);
        this.mProfileImageView.setOnClickListener(this.onPictureChangeClick);

        // Turning the switch on for a user who is not a teacher in the global current user shows
        // an info dialog and sets appUser to 1. Turning it off for a current teacher is refused
        // with a downgrade alert, and the switch is forced back on. Example: global isTeacher is 1
        // and the user unchecks, so checked is false and isCurrentStateTeacher true.
        // setChecked(true) then fires this listener again with checked true, which shows no dialog
        // since isTeacher is already 1, and appUser stays 1.
        this.mIsteacher.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean checked) {
                if (checked && GlobalVariables.APP_GLOBAL_CURRENT_USER.isTeacher != 1) {
                    showSweetDialog(SWEET_ALERT_LEVEL.INFO, getString(R.string.app_user_change_teacher_alert) + "\n\n" +
                            getString(R.string.app_user_authentication_teacher_info) + "\n\n" +
                            getString(R.string.app_user_teacher_message_simple));
                }
                Boolean isCurrentStateTeacher = GlobalVariables.APP_GLOBAL_CURRENT_USER.isTeacher == 1;
                appUser.setIsTeacher(checked?1:0);
                if (!checked && isCurrentStateTeacher) {
                    DialogHelper.showSweetDialog(AppUserData.this, SWEET_ALERT_LEVEL.INFO, getString(R.string.app_user_change_teacher_downgrade_alert));
                    compoundButton.setChecked(true);
                    appUser.setIsTeacher(1);
                }

            }
        });

        this.mDataisvisible.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean checked) {
                appUser.setDataIsVisible(checked?1:0);
            }
        });

        this.mSaveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onSaveButtonClick();
            }
        });

        this.mCancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                AppUserData.this.onCancelButtonClick();
            }
        });

        // Each text change rebuilds the city suggestions, filtered by the country currently typed
        // and by the city text so far. A changed country therefore only affects suggestions from
        // the next keystroke on.
        this.mCityView.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                AppCityResource cityResource = new AppCityResource();

                mCityView.setAdapter(new ArrayAdapter<String>(getApplicationContext(),
                        android.R.layout.simple_list_item_1,
                        cityResource.getCityListByCountryName(
                                mCountryView.getText().toString(),
                                charSequence.toString()
                        )
                ));
                // Suggestions appear only after two characters, the same threshold initUI sets.
                mCityView.setThreshold(2);
            }

            @Override
            public void afterTextChanged(Editable editable) {
            }
        });

        // Typing in this field is switched off with TYPE_NULL in initUI, so a tap opens the date
        // picker instead.
        this.mBirthdate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                DialogFragment newFragment = new DatePickerDialogClass();
                newFragment.show(getFragmentManager(), "Date Picker Dialog");
            }
        });

    }


    /**
     * Looks up the views, resets every field to a default, and overwrites the fields from appUser.
     * It then attaches the gender, country and city suggestion adapters.
     */
    protected void initUI() {
        this.mSaveButton = (ImageView) this.findViewById(R.id.action_user_profile_save_button);
        this.mCancelButton = (ImageView) this.findViewById(R.id.action_user_profile_cancel_button);
        
        this.mProfileImageView = (ImageView) this.findViewById(R.id.app_user_profile_image);
        this.mGenderView = (AutoCompleteTextView) this.findViewById(R.id.app_user_profile_gender);
        this.mCountryView = (AutoCompleteTextView) this.findViewById(R.id.app_user_profile_country);
        this.mCityView = (AutoCompleteTextView) this.findViewById(R.id.app_user_profile_city);
        this.mChangePicture = (TextView) this.findViewById(R.id.app_user_profile_image_change);
        this.mUsername = (EditText) this.findViewById(R.id.username);
        this.mUsernameText = (TextView) this.findViewById(R.id.usernameText);
        this.mMobile = (EditText) this.findViewById(R.id.mobile);
        this.mMood = (EditText) this.findViewById(R.id.mood);
        this.mBirthdate = (EditText) this.findViewById(R.id.birthdate);
        this.mEmailText = (TextView) this.findViewById(R.id.emailText);
        this.mIsteacher = (Switch) this.findViewById(R.id.isteacher);
        this.mDataisvisible = (Switch) this.findViewById(R.id.dataisvisible);

        // define drop down menu values, defined in string resources
        String[] genderSet = this.getApplicationContext().getResources().getStringArray(R.array.gender);

        // populate values from app_user model
        this.mEmailText.setText(this.appUser.getEmail());
        this.mUsername.setText(this.appUser.getUsername());
        this.mUsernameText.setText(this.appUser.getUsername());
        // Defaults are written first, so any field the try block below does not reach keeps an
        // empty or unchecked state.
        this.mMobile.setText("");
        this.mMood.setText("");
        this.mCountryView.setText("");
        this.mCityView.setText("");
        this.mBirthdate.setText("");
        this.mDataisvisible.setChecked(false);
        this.mIsteacher.setChecked(false);
        // One try covers all fields, so the first exception skips the remaining assignments and
        // those fields keep their defaults. Stored values equal to the text "null" are shown as
        // empty.
        try {
            // populate string fields
            if ( appUser.getIsTeacher().equals(1) ){
                this.mIsteacher.setChecked(true);
            }

            this.mMobile.setText(this.appUser.getMobile().equals("null") ? "": this.appUser.getMobile()   );
            this.mMood.setText(   this.appUser.getMood().equals("null") ? "": this.appUser.getMood() );
            this.mCountryView.setText(this.appUser.getCountry().equals("null") ? "": this.appUser.getCountry()   );
            this.mCityView.setText(this.appUser.getCity().equals("null") ? "": this.appUser.getCity()   );
            // The stored gender number is used as an index into the gender array resource. On
            // save, the text maps back to 1 for "Female" and 0 otherwise.
            this.mGenderView.setText(genderSet[this.appUser.getGender()]);
            this.mBirthdate.setText(this.appUser.getBirthdate().equals("null") ? "" : this.appUser.getBirthdate());
            this.mIsteacher.setChecked( this.appUser.getIsTeacher() == 1   );
            this.mDataisvisible.setChecked( this.appUser.getDataIsVisible() == 1   );

        } catch(NullPointerException ex) {
            ex.printStackTrace();
        } catch(Exception ex) {
            ex.printStackTrace();
        }

        // Guarded on its own so that a missing or invalid base64 image only skips the picture,
        // leaving the filled form intact.
        try {
            this.setProfileImage(ImageHelper.base64Decode(this.appUser.getImage()));
        } catch(NullPointerException ex) {
            ex.printStackTrace();
        } catch(IllegalArgumentException ex) {
            ex.printStackTrace();
        }
        this.mBirthdate.setInputType(InputType.TYPE_NULL);

        // populate list views
        this.mGenderView.setAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_dropdown_item_1line, genderSet));

        // load countries from registered app resources
        AppCountryResource countryResource = new AppCountryResource();

        this.mCountryView.setAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, countryResource.getCountryNameList()));
        // Country suggestions start after one typed character, cities after two.
        this.mCountryView.setThreshold(1);

        // load cities from registered app resources
        AppCityResource cityResource = new AppCityResource();
        this.mCityView.setAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, cityResource.getCityNameList()));
        this.mCityView.setThreshold(2);
    }

    /**
     * Only a license value of "PREMIUM" opens the image chooser; any other license gets an info
     * dialog instead.
     */
    private View.OnClickListener onPictureChangeClick = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if ( GlobalVariables.APP_GLOBAL_CURRENT_USER_LICENSE.equals("PREMIUM") ) {
                AppUserData.this.openImageChooserDialog();
            } else {
                AppUserData.this.showSweetDialog(SWEET_ALERT_LEVEL.INFO, getString(R.string.app_user_picture_change_message));
            }
        }
    };

    public void openImageChooserDialog() {
        Intent intent = new Intent(AppUserData.this, ImageChooserDialog.class);
        this.startActivityForResult(intent, REQUEST_IMAGE_CHOOSER);
    }

    /**
     * Acts only on RESULT_OK with data. The "result" extra holds JPEG bytes, which are decoded,
     * stored in appUser as base64 and shown.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if ( resultCode == RESULT_OK && data != null) {
            switch (requestCode) {
                case REQUEST_IMAGE_CHOOSER:

                    byte[] bytes = data.getByteArrayExtra("result");

                    // Convert byte[] to bitmap
                    Bitmap bitmap = BitmapFactory.decodeByteArray(bytes, 0, bytes.length);

                    // Update base64 encoded image in model
                    this.appUser.setImage( ImageHelper.base64Encode(bitmap));

                    // Update user profile picture
                    this.setProfileImage(bitmap);
                    break;
            }
        }
    }



    /**
     * Copies every form field into appUser and sets the registration type to 0, taking user id and
     * email from authModel rather than the form. After a successful save, the global current user
     * is replaced and the screen leaves to the dashboard. On any exception a toast is shown and
     * the screen stays open, with the edits kept in appUser.
     */
    public void onSaveButtonClick(){
        
    	this.appUser.setRegistrationType(0);
    	// The username is stored with its first letter upper-cased by StringHelper.
    	this.appUser.setUsername(StringHelper.toUpperCaseFirst(this.mUsername.getText().toString()));
      	this.appUser.setMobile(this.mMobile.getText().toString());
      	this.appUser.setMood(this.mMood.getText().toString());
    	this.appUser.setCountry(this.mCountryView.getText().toString());
    	this.appUser.setCity(this.mCityView.getText().toString());
    	// Example: the text " female " trims to "female", matches ignoring case and gives 1; any
    	// other text, empty included, gives 0.
    	this.appUser.setGender(this.mGenderView.getText().toString().trim().equalsIgnoreCase("Female") ? 1 : 0);
		this.appUser.setBirthdate(this.mBirthdate.getText().toString());
		this.appUser.setUserId(this.authModel.getCurrentUserid());
		this.appUser.setEmail(this.authModel.getCurrentUserEmail());
		this.appUser.setDataIsVisible(this.mDataisvisible.isChecked() ? 1 : 0);
		this.appUser.setIsTeacher(this.mIsteacher.isChecked() ? 1 : 0);
    	
        try {
        	
        	this.appUser.save();

        	GlobalVariables.APP_GLOBAL_CURRENT_USER = this.appUser;
        	this.onBackPressed();
        	
        } catch (Exception ex) {
        	
        	ex.printStackTrace();
        	Toast.makeText(getApplicationContext(), "Save failed", Toast.LENGTH_LONG).show();

        }

    }
    
	public void onCancelButtonClick() {
		
		this.onBackPressed();

	}

    /**
     * Resizes and rounds the bitmap with size 95, then shows it in the form. It also updates the
     * navigation header's image view when that view is present in this window.
     */
    public void setProfileImage(Bitmap bitmap){
        Bitmap processBitmap = ImageHelper.getResizedRoundedBitmap(bitmap, 95);

        this.mProfileImageView.setBackgroundResource(R.drawable.app_user_account_profile);
        this.mProfileImageView.setImageBitmap(processBitmap);

        // update nav bar user profile image
        ImageView navViewUserProfileImage = (ImageView) this.getWindow().getDecorView().findViewById(R.id.navUserProfileImage);
        if ( navViewUserProfileImage != null){
            navViewUserProfileImage.setImageBitmap(processBitmap);
        }
    }

    @Override
    public void onBackPressed(){

        Intent intent = new Intent(this, DashboardActivity.class);
        
        /**
         * Keep the started dashboard out of the history stack
         */
        intent.setFlags(intent.getFlags() | Intent.FLAG_ACTIVITY_NO_HISTORY);

        this.startActivity(intent);
        this.finish();

    }

    /**
     * Static, as the framework requires for fragments it re-creates; it reaches the birthdate
     * field through getActivity() instead of holding a reference.
     */
    public static class DatePickerDialogClass extends DialogFragment implements DatePickerDialog.OnDateSetListener {

        @Override
        public Dialog onCreateDialog(Bundle savedInstanceState) {

            TextView textView = (TextView) getActivity().findViewById(R.id.birthdate);
            // Default to twenty years before the current date
            final Calendar c = Calendar.getInstance();
            // With an empty field, the picker opens on today's day and month, twenty years back.
            int year = c.get(Calendar.YEAR) - 20;
            int month = c.get(Calendar.MONTH);
            int day = c.get(Calendar.DAY_OF_MONTH);

            String text = textView.getText().toString();
            if ( text.length() > 0 ) {
                // Example: "05-03-1999" gives day 5, month 3 - 1 = 2 and year 1999. Text with
                // fewer parts stops at the first missing one, and the later values keep their
                // defaults.
                String[] date = text.split(DATE_SEPARATOR);
                try {
                    day = Integer.parseInt(date[0]);
                    // the text holds a 1-based month, the picker expects a 0-based one
                    month = Integer.parseInt(date[1]) - 1;
                    year = Integer.parseInt(date[2]);
                } catch(ArrayIndexOutOfBoundsException ex) {
                    ex.printStackTrace();
                }
            }
            // Create a new instance of DatePickerDialog and return it
            return new DatePickerDialog(getActivity(), AlertDialog.THEME_DEVICE_DEFAULT_LIGHT, this, year, month, day);
        }

        @Override
        public void onDateSet(DatePicker view, int year, int month, int day) {

            TextView textView = (TextView) getActivity().findViewById(R.id.birthdate);

            Calendar calendar = Calendar.getInstance();
            // The picker's month is 0-based like Calendar's, while MM prints it 1-based. For
            // example, year 1999, month 2, day 5 becomes "05-03-1999", the form onCreateDialog
            // parses back.
            calendar.set(year, month, day);

            SimpleDateFormat format = new SimpleDateFormat("dd-MM-yyyy");
            String date = format.format(calendar.getTime());

            textView.setText(date);

       }
    }

}
