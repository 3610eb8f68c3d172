/*
 * Stores one answer to one question as a row of app_user_result, keyed by resultId and mapped
 * through @Column annotations. It is tied to teacher, class, lesson, module and item ids. After a
 * save, and again when it is deleted, it mirrors the change through AppUserResultFirebaseResource
 * and reports the owning user to setDatabaseChange.
 */
package com.belsanex.engola.authentication.dll.entities;

import com.belsanex.engola.authentication.dll.resource.firebase.AppUserResultFirebaseResource;
import com.belsanex.engola.common.dll.BaseEntity;
import com.belsanex.engola.common.dll.Column;
import com.belsanex.engola.common.dll.Table;

import java.io.Serializable;

import lombok.Data;
import lombok.EqualsAndHashCode;

@Table(name = "app_user_result")
@Data
@EqualsAndHashCode(callSuper = true)
public class AppUserResult extends BaseEntity implements Serializable {

    @Column(isPrimaryKey = true, name = "resultid", type = "integer")
    public Integer resultId;
    @Column(name = "teacherid")
    public String teacherId;
    @Column(name = "classid")
    public String classId;
    @Column(name = "lessonid")
    public String lessonId;
    @Column(name = "userid")
    public String userId;
    @Column(name = "moduleid")
    public String moduleId;
    @Column(name = "itemid")
    public Integer itemId;
    @Column(name = "questionid")
    public Integer questionId;
    @Column(name = "answerid")
    public String answerId;
    @Column(name = "goodanswerid")
    public String goodAnswerId;
    @Column(name = "status")
    public Boolean status;
    @Column(name = "createdate")
    public String createDate;

    /**
     * Registers the new instance with BaseEntity, so every construction path runs onCreate.
     */
    public AppUserResult() {
        super.onCreate(this);
    }

    /**
     * The base afterSave runs first. Then two separate AppUserResultFirebaseResource calls each
     * write this record, and only then is the user marked as changed.
     */
    @Override
    public void afterSave() {
        super.afterSave();
        new AppUserResultFirebaseResource().saveAppUserResult(this);
        new AppUserResultFirebaseResource().saveAppUserResultUser(this);
        // A null userId is passed through unchanged.
        setDatabaseChange(getUserId());
    }

    /**
     * Mirrors afterSave: the base delete runs first, then both Firebase deletes, then the change
     * flag for the user.
     */
    @Override
    public void delete() {
        super.delete();
        new AppUserResultFirebaseResource().deleteAppUserResult(this);
        new AppUserResultFirebaseResource().deleteAppUserResultUser(this);
        setDatabaseChange(getUserId());
    }

}
