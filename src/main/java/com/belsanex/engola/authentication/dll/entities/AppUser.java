/*
 * Represents a user profile stored in app_user, keyed by email rather than by userId. It can be
 * built empty, from a database Cursor in a fixed column order, from an AppUserFirebase copy, or
 * from a signed-in FirebaseUser. Birth year, month and day are read by splitting birthdate on
 * dashes. After a save, it flags a database change for the userId and writes an AppUserFirebase
 * copy of itself to Firebase. getFriends goes through AppUserResource.
 */
package com.belsanex.engola.authentication.dll.entities;

import android.database.Cursor;

import com.belsanex.engola.authentication.dll.resource.firebase.AppUserFirebaseResource;
import com.belsanex.engola.authentication.dll.resource.local.AppUserResource;
import com.belsanex.engola.common.dll.BaseEntity;
import com.belsanex.engola.common.dll.Column;
import com.belsanex.engola.common.dll.Table;
import com.belsanex.engola.friends.dll.entities.FrdFriend;
import com.google.firebase.auth.FirebaseUser;

import java.util.List;

import lombok.AllArgsConstructor;
import lombok.EqualsAndHashCode;
import lombok.Getter;
import lombok.Setter;
import lombok.ToString;
import lombok.experimental.Accessors;

@Table(name="app_user")
@ToString
@EqualsAndHashCode(callSuper = true)
@Getter
@Setter
@Accessors(prefix = "")
@AllArgsConstructor
public class AppUser extends BaseEntity {

    @Column(name = "userid")
    public String userId;
    /**
     * The primary key is email, not userId.
     */
    @Column(isPrimaryKey = true, name = "email")
    public String email;
    @Column(name = "createdate")
    public String createDate;
    @Column(name = "registrationtype", type = "INTEGER")
    public Integer registrationType;
    @Column(name = "password")
    public String password;
    @Column(name = "username")
    public String username;
    @Column(name = "image")
    public String image;
    @Column(name = "isteacher", type = "INTEGER")
    public Integer isTeacher;
    @Column(name = "mood")
    public String mood;
    @Column(name = "mobile")
    public String mobile;
    @Column(name = "country")
    public String country;
    @Column(name = "city")
    public String city;
    @Column(name = "gender", type = "INTEGER")
    public Integer gender;
    @Column(name = "birthdate")
    public String birthdate;
    @Column(name = "dataisvisible", type = "INTEGER")
    public Integer dataIsVisible;

    public AppUser() {
        super.onCreate(this);
    }

    /**
     * Columns are read by position, so the query must select them in exactly this order: userid,
     * email, registrationtype, password, username, isteacher, gender, mood, country, city,
     * birthdate, mobile, image, dataisvisible, createdate. This order differs from the field
     * order, and each getInt result is boxed into its Integer field.
     */
    public AppUser(Cursor cursor) {
        userId = cursor.getString(0);
        email = cursor.getString(1);
        registrationType = cursor.getInt(2);
        password = cursor.getString(3);
        username = cursor.getString(4);
        isTeacher = cursor.getInt(5);
        gender = cursor.getInt(6);
        mood = cursor.getString(7);
        country = cursor.getString(8);
        city = cursor.getString(9);
        birthdate = cursor.getString(10);
        mobile = cursor.getString(11);
        image = cursor.getString(12);
        dataIsVisible = cursor.getInt(13);
        createDate = cursor.getString(14);
        super.onCreate(this);
    }

    /**
     * Copies the profile fields from the Firebase form, with each text value passing through
     * String.valueOf. The userId and password are not copied and stay null.
     */
    public AppUser(AppUserFirebase appUser) {
        email = String.valueOf(appUser.getEmail());
        createDate = String.valueOf(appUser.getCreatedate());
        registrationType = appUser.getRegistrationtype();
        username = String.valueOf(appUser.getUsername());
        image = String.valueOf(appUser.getImage());
        isTeacher = appUser.getIsteacher();
        mood = String.valueOf(appUser.getMood());
        mobile = String.valueOf(appUser.getMobile());
        country = String.valueOf(appUser.getCountry());
        city = String.valueOf(appUser.getCity());
        gender = appUser.getGender();
        birthdate = String.valueOf(appUser.getBirthdate());
        dataIsVisible = appUser.getDataisvisible();
        super.onCreate(this);
    }

    public AppUser(FirebaseUser firebaseUser) {
        userId = firebaseUser.getUid();
        email = firebaseUser.getEmail();
        // A fresh Firebase sign-in starts with registrationType and dataIsVisible both set to 0,
        // since the chained assignment boxes the same 0 into both fields.
        dataIsVisible = registrationType = 0;

        super.onCreate(this);
    }

    public String getBirthmonth() {
        return getBirthdayParts(1);
    }

    public String getBirthyear() {
        return getBirthdayParts(0);
    }

    public String getBirthday() {
        return getBirthdayParts(2);
    }

    /**
     * Splits birthdate on "-" and returns the part at the given index: 0 for the year, 1 for the
     * month and 2 for the day. For example, "1990-04-12" gives "1990", "04" and "12". A null
     * birthdate, or one with no dash, yields "".
     */
    private String getBirthdayParts(Integer index) {
        if (birthdate != null && birthdate.indexOf("-") != -1) {
            return birthdate.split("-")[index];
        }
        return "";
    }

    @Override
    public void afterSave() {
        // The change is flagged before the Firebase write, and setDatabaseChange keys on userId
        // rather than on the email primary key.
        setDatabaseChange(userId);

        AppUserFirebaseResource appUserFirebaseResource = new AppUserFirebaseResource();
        appUserFirebaseResource.saveAppUser(new AppUserFirebase(this));
    }

    /**
     * Delegates to AppUserResource, passing this user as the one whose friends are looked up.
     */
    public List<FrdFriend> getFriends() {
        AppUserResource appUserResource = new AppUserResource();
        return appUserResource.getFriends(this);
    }
}
