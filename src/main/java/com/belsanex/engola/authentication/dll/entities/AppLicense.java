/*
 * Maps a user's license record to the app_license table, keyed by userid, and ties its save and
 * delete life cycle to a Firebase copy. Before a save, it clears the user's existing local license
 * rows and stamps the creation time. After a save or a delete, it mirrors the change to Firebase
 * and flags a database change for that user.
 */
package com.belsanex.engola.authentication.dll.entities;

import com.belsanex.engola.authentication.dll.resource.firebase.AppLicenceFirebaseResource;
import com.belsanex.engola.authentication.dll.resource.local.AppLicenseResource;
import com.belsanex.engola.common.bll.GlobalFunctions;
import com.belsanex.engola.common.dll.BaseEntity;
import com.belsanex.engola.common.dll.Column;
import com.belsanex.engola.common.dll.Table;

import lombok.EqualsAndHashCode;
import lombok.Getter;
import lombok.Setter;
import lombok.ToString;
import lombok.experimental.Accessors;

@Table(name="app_license")
@ToString
@EqualsAndHashCode(callSuper = true)
@Getter
@Setter
@Accessors(prefix = "")
public class AppLicense extends BaseEntity {

    @Column(isPrimaryKey = true, name = "userid")
    public String userId;
    @Column(name = "licenseid")
    public String licenseId;
    @Column(name = "createdate", type = "DATE")
    public String createDate;

    public AppLicense() {
        super.onCreate(this);
    }

    @Override
    public void beforeSave() {
        // The userId must already be set at this point, because it is the key for this deleteAll,
        // for the Firebase write and for setDatabaseChange.
        AppLicenseResource appLicenseResource = new AppLicenseResource();
        appLicenseResource.deleteAll(userId);
        // The create date is set here on every save, so any value a caller assigned beforehand is
        // overwritten.
        createDate = GlobalFunctions.getCurrentDateTime();
    }

    @Override
    public void afterSave() {
        super.afterSave();
        AppLicenceFirebaseResource appLicenseFirebaseResource = new AppLicenceFirebaseResource();
        appLicenseFirebaseResource.saveAppLicense(this);
        setDatabaseChange(userId);
    }

    @Override
    public void delete() {
        // The local delete runs first, then the Firebase delete, then the change flag for this
        // userId.
        super.delete();
        AppLicenceFirebaseResource appLicenceFirebaseResource = new AppLicenceFirebaseResource();
        appLicenceFirebaseResource.deleteAppLicense(this);
        setDatabaseChange(userId);
    }

}
