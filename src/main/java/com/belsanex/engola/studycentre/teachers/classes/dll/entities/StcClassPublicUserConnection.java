/*
 * Records that a user is connected to a public class, identified by classCode and owned by
 * ownerUserId, stored in stc_class_public_user_connection. Save and delete each run the base step,
 * then the Firebase save or delete, then a change mark.
 */
package com.belsanex.engola.studycentre.teachers.classes.dll.entities;

import com.belsanex.engola.common.dll.BaseEntity;
import com.belsanex.engola.common.dll.Column;
import com.belsanex.engola.common.dll.Table;
import com.belsanex.engola.studycentre.teachers.classes.dll.resource.firebase.StcClassPublicUserConnectionFirebaseResource;

import lombok.Data;
import lombok.EqualsAndHashCode;

@Data
@EqualsAndHashCode(callSuper = true)
@Table(name="stc_class_public_user_connection")
public class StcClassPublicUserConnection extends BaseEntity {

    @Column(name="cpucuid", isPrimaryKey = true, isAutoincrement = true, type = "INTEGER")
    private Integer cpucuId;

    @Column(name="userid")
    private String userId;

    @Column(name="owneruserid")
    private String ownerUserId;

    /**
     * The column name is written in upper case, unlike the other columns.
     */
    @Column(name="CLASSCODE")
    private String classCode;

    @Column(name="createdate")
    private String createDate;

    public StcClassPublicUserConnection() {
        super.onCreate(this);
    }

    @Override
    public void afterSave() {
        super.afterSave();
        StcClassPublicUserConnectionFirebaseResource resource = new StcClassPublicUserConnectionFirebaseResource();
        resource.save(this);
        // The change is recorded under userId, not ownerUserId, so only the connecting user's
        // marker is set here.
        super.setDatabaseChange(this.getUserId());
    }

    @Override
    public void delete() {
        super.delete();
        StcClassPublicUserConnectionFirebaseResource resource = new StcClassPublicUserConnectionFirebaseResource();
        resource.delete(this);
        super.setDatabaseChange(this.getUserId());
    }
}
