/*
 * Maps one row of the stc_class_user_connection table, linking a userId to a class code and a
 * connected user, with an approval flag and approval and creation dates held as strings. The
 * constructor hands the new instance to BaseEntity.onCreate. After each save or delete, the row is
 * mirrored to Firebase through a new StcClassUserConnectionFirebaseResource, and then a database
 * change is recorded under the row's userId.
 */
package com.belsanex.engola.studycentre.teachers.classes.dll.entities;

import com.belsanex.engola.common.dll.BaseEntity;
import com.belsanex.engola.common.dll.Column;
import com.belsanex.engola.common.dll.Table;
import com.belsanex.engola.studycentre.teachers.classes.dll.resource.firebase.StcClassUserConnectionFirebaseResource;

import lombok.Data;
import lombok.EqualsAndHashCode;

@Table(name = "stc_class_user_connection")
@Data
@EqualsAndHashCode(callSuper = true)
public class StcClassUserConnection extends BaseEntity {

    @Column(isAutoincrement = true, isPrimaryKey = true, name = "cucid")
    private Integer cucId;

    @Column(name = "userid")
    private String userId;

    @Column(name = "classcode")
    private String classCode;

    @Column(name = "connecteduserid")
    private String connectedUserId;

    /**
     * Boxed Boolean, so the field stays null until set, which is not the same as false.
     */
    @Column(name = "isapproved")
    private Boolean isApproved;

    @Column(name = "approveddate")
    private String approvedDate;

    @Column(name = "createdate")
    private String createDate;

    public StcClassUserConnection() {
        super.onCreate(this);
    }

    @Override
    public void afterSave() {
        // The base save hook runs first, then Firebase is updated, then the change is recorded.
        super.afterSave();
        new StcClassUserConnectionFirebaseResource().saveStcClassUserConnection(this);
        setDatabaseChange(getUserId());
    }

    @Override
    public void delete() {
        // The base delete runs before the Firebase copy is removed.
        super.delete();
        new StcClassUserConnectionFirebaseResource().deleteStcClassUserConnection(this);
        setDatabaseChange(getUserId());
    }

}
