/*
 * Maps one row of the app_user_result_user table: one user's answer to one question, keyed by an
 * integer resultid, with the chosen and the correct answer ids and a status flag. Lombok generates
 * the accessors, and equals/hashCode also take in BaseEntity's fields.
 */
package com.belsanex.engola.authentication.dll.entities;

import com.belsanex.engola.common.dll.BaseEntity;
import com.belsanex.engola.common.dll.Column;
import com.belsanex.engola.common.dll.Table;

import lombok.Data;
import lombok.EqualsAndHashCode;

@Data
@Table(name = "app_user_result_user")
@EqualsAndHashCode(callSuper = true)
public class AppUserResultUser extends BaseEntity {

    /**
     * This is the only column marked as primary key, and the only one that declares its SQL type.
     */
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

    /**
     * Boolean rather than boolean, so the status can also be null.
     */
    @Column(name = "status")
    public Boolean status;

    @Column(name = "createdate")
    public String createDate;

    public AppUserResultUser() {
        // Each new instance is passed to onCreate before any caller sets its fields.
        onCreate(this);
    }
}
