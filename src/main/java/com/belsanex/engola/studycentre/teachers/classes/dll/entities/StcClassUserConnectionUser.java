/*
 * Maps one row of stc_class_user_connection_user, tying a userId to a class code and to that
 * class's owner userId, with a creation date string. It follows the same lifecycle as the
 * connection entity: the constructor passes itself to BaseEntity.onCreate, and afterSave and
 * delete first call the base method, then mirror the row to Firebase through a new resource
 * object, then record a change under userId.
 */
package com.belsanex.engola.studycentre.teachers.classes.dll.entities;

import com.belsanex.engola.common.dll.BaseEntity;
import com.belsanex.engola.common.dll.Column;
import com.belsanex.engola.common.dll.Table;
import com.belsanex.engola.studycentre.teachers.classes.dll.resource.firebase.StcClassUserConnectionUserFirebaseResource;

import lombok.Data;
import lombok.EqualsAndHashCode;

@Table(name = "stc_class_user_connection_user")
@Data
@EqualsAndHashCode(callSuper = true)
public class StcClassUserConnectionUser extends BaseEntity {

    @Column(isAutoincrement = true, isPrimaryKey = true, name = "cucuid")
    private Integer cucuId;

    @Column(name = "userid")
    private String userId;

    @Column(name = "classcode")
    private String classCode;

    @Column(name = "owneruserid")
    private String ownerUserId;

    @Column(name = "createdate")
    private String createDate;

    public StcClassUserConnectionUser() {
        super.onCreate(this);
    }

    @Override
    public void afterSave() {
        super.afterSave();
        new StcClassUserConnectionUserFirebaseResource().saveStcClassUserConnectionUser(this);
        // The change is keyed by userId, not ownerUserId.
        setDatabaseChange(getUserId());
    }

    @Override
    public void delete() {
        super.delete();
        new StcClassUserConnectionUserFirebaseResource().deleteStcClassUserConnectionUser(this);
        setDatabaseChange(getUserId());
    }

}
