/*
 * Shows one user's profile, read live from Firebase, and lets the viewer remove that user as a
 * friend. onCreate reads friendUserId and no_delete from the intent, points a reference at that
 * user's profile and attaches a lasting listener, which onDestroy detaches. Each snapshot fills
 * the text fields, showing contact fields only for a public profile. It also colours the avatar
 * from the name's initials, loads an embedded Base64 image and binds the delete button to
 * FriendManager.
 */
package com.belsanex.engola.friends.ui;

import android.os.Bundle;
import android.util.Base64;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.belsanex.engola.R;
import com.belsanex.engola.authentication.dll.entities.AppUser;
import com.belsanex.engola.common.dll.FirebaseResource;
import com.belsanex.engola.common.ui.MasterActivity;
import com.belsanex.engola.common.utils.ColorHandler;
import com.belsanex.engola.common.utils.StringHelper;
import com.belsanex.engola.friends.dll.FriendManager;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.ValueEventListener;

import de.hdodenhof.circleimageview.CircleImageView;

public class FrdFriendViewActivity extends MasterActivity {

    private TextView mEmail, mMobile, mAddress, mBirthdate, mAppTitle, mType;
    private FrameLayout initiale;
    private DatabaseReference mFb;
    private ImageView mDeleteButton;

    private String friendUserid;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        getLayoutInflater().inflate(R.layout.frd_friend_view, frameLayout);

        // Initiate screen title
        super.initToolbar("", true);

        friendUserid = (String) getIntent().getSerializableExtra("friendUserId");
        // no_delete must be present: a missing extra unboxes null into boolean and throws
        // NullPointerException.
        boolean noDelete = (Boolean) getIntent().getSerializableExtra("no_delete");

        FirebaseResource resource = new FirebaseResource();
        // The reference is kept in mFb so onDestroy can detach the same listener from the same
        // node.
        mFb = resource.getReference(AppUser.class).child(friendUserid);

        mDeleteButton = (ImageView) findViewById(R.id.frd_friend_delete_btn);
        if (noDelete) {
            mDeleteButton.setVisibility(View.GONE);
        }

        mEmail = (TextView) findViewById(R.id.email);
        mMobile = (TextView) findViewById(R.id.mobile);
        mAddress = (TextView) findViewById(R.id.address);
        mBirthdate = (TextView) findViewById(R.id.birthdate);
        mType = (TextView) findViewById(R.id.type);

        mAppTitle = (TextView) findViewById(R.id.appbar_title);
        initiale = (FrameLayout) findViewById(R.id.avatar_container);

        // Get profile information from Firebase
        mFb.addValueEventListener(valueEventListener);
    }

    @Override
    protected void onDestroy() {
        // mFb is still null if onCreate stopped before the reference was built.
        if (mFb != null) {
            mFb.removeEventListener(valueEventListener);
        }
        super.onDestroy();
    }

    /**
     * Built as a field at construction, so the same instance is both added and later removed.
     */
    private ValueEventListener valueEventListener = new ValueEventListener() {

        @Override
        public void onDataChange(DataSnapshot dataSnapshot) {

            // This listener stays attached and runs on every profile change. Fields are cleared
            // when absent or not visible, so nothing shown earlier stays if the profile later
            // turns private.
            if (dataSnapshot.exists()) {
                if (dataSnapshot.getValue() != null) {

                    // Only a stored "1" makes the profile public; a missing flag keeps it private.
                    boolean dataIsVisible = false;
                    if(dataSnapshot.child("dataisvisible").getValue() != null) {
                        dataIsVisible = (dataSnapshot.child("dataisvisible").getValue().toString().equals("1")); // Public or Private
                    }

                    if (dataSnapshot.child("email").getValue() != null && dataIsVisible) {
                        mEmail.setText(dataSnapshot.child("email").getValue().toString());
                    } else {
                        mEmail.setText("");
                    }
                    if (dataSnapshot.child("mobile").getValue() != null && dataIsVisible) {
                        String strValue = dataSnapshot.child("mobile").getValue().toString();
                        String result = (StringHelper.isNull(strValue)) ? "" : strValue;
                        mMobile.setText(result);
                    } else {
                        mMobile.setText("");
                    }
                    String strAddress = "";
                    // Address is country then city. Example: "Belgium" and "Ghent" give "Belgium,
                    // Ghent"; with no country the city is not added and the address stays empty.
                    if (dataSnapshot.child("country").getValue() != null && dataIsVisible) {
                        String strValue = dataSnapshot.child("country").getValue().toString();
                        if (!StringHelper.isNull(strValue)) {
                            strAddress = strAddress + strValue;
                        }
                    }
                    if (dataSnapshot.child("city").getValue() != null && dataIsVisible) {
                        String strValue = dataSnapshot.child("city").getValue().toString();
                        if (strAddress.length() > 0 && !StringHelper.isNull(strValue)) {
                            strAddress = strAddress + ", ";
                            strAddress = strAddress + strValue;
                        }
                    }
                    mAddress.setText(strAddress);
                    if (dataSnapshot.child("birthdate").getValue() != null && dataIsVisible) {
                        String strValue = dataSnapshot.child("birthdate").getValue().toString();
                        String result = (StringHelper.isNull(strValue)) ? "" : strValue;
                        mBirthdate.setText(result);
                    } else {
                        mBirthdate.setText("");
                    }
                    // Type and name ignore the visibility flag; when either field is missing, its
                    // label keeps whatever text it had before.
                    if (dataSnapshot.child("isteacher").getValue() != null) {
                        mType.setText(dataSnapshot.child("isteacher").getValue().toString().equals("1") ? "Teacher" : "Student");
                    }
                    if (dataSnapshot.child("username").getValue() != null) {
                        mAppTitle.setText(dataSnapshot.child("username").getValue().toString());
                    }
                    // A new click handler replaces the old one on each snapshot, and the button
                    // does nothing before the first snapshot arrives. A click deletes through
                    // FriendManager, then runs the inherited back handling to leave the screen.
                    mDeleteButton.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {

                            FriendManager friendManager = new FriendManager();
                            friendManager.delete(friendUserid);

                            FrdFriendViewActivity.super.onBackPressed();
                        }
                    });



                    CircleImageView userIcons = (CircleImageView) initiale.findViewById(R.id.teacher_initiale);
                    TextView placeholder = (TextView) initiale.findViewById(R.id.placeholder);

                    // Initials come from the shown name, or from a fixed fallback name when no
                    // username was set.
                    if(!mAppTitle.getText().toString().isEmpty()) {
                        // Format the name and get the initial
                        ColorHandler colorHandler = new ColorHandler(FrdFriendViewActivity.this);
                        String teacherNameAsInitiales = StringHelper.initiales(mAppTitle.getText().toString());
                        // Put initial to corresponding color
                        colorHandler.setTextViewColorsByInitiale(placeholder, teacherNameAsInitiales);
                    } else {
                        // No initial founded
                        ColorHandler colorHandler = new ColorHandler(FrdFriendViewActivity.this);
                        String teacherNameAsInitiales = StringHelper.initiales("Engola User");
                        colorHandler.setTextViewColorsByInitiale(placeholder, teacherNameAsInitiales);
                    }



                    // Dispay user icon image (if any defined)
                    if(dataSnapshot.child("image").getValue() != null) {
                        String imageURL = dataSnapshot.child("image").getValue().toString();
                        if (!StringHelper.isNull(imageURL)) {
                            // Only values longer than 100 characters are treated as Base64 image
                            // data; shorter ones are skipped and the avatar stays as it was.
                            // thumbnail(0.9f) first shows a preview at 90% of full size.
                            if (imageURL.length() > 100) {
                                byte[] decodedString = Base64.decode(imageURL, Base64.DEFAULT);
                                Glide
                                        .with(FrdFriendViewActivity.this)
                                        .load(decodedString)
                                        .thumbnail(0.9f)
                                        .into(userIcons);
                            }
                        }
                    }
                }
            }
        }

        @Override
        public void onCancelled(DatabaseError error) {
        }
    };



}
