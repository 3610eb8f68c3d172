/*
 * Links a class code to a lesson code for one user, with an availability flag and a due date kept
 * as a string, stored in stc_class_lesson_connection. It follows the same lifecycle as the class
 * entity. The constructor hands the instance to the base, and save or delete run the base step,
 * then update the Firebase copy, then mark a change for userId.
 */
package com.belsanex.engola.studycentre.teachers.classes.dll.entities;

import com.belsanex.engola.common.dll.BaseEntity;
import com.belsanex.engola.common.dll.Column;
import com.belsanex.engola.common.dll.Table;
import com.belsanex.engola.studycentre.teachers.classes.dll.resource.firebase.StcClassLessonConnectionFirebaseResource;

import lombok.Data;
import lombok.EqualsAndHashCode;

@Data
@EqualsAndHashCode(callSuper = true)
@Table(name="stc_class_lesson_connection")
public class StcClassLessonConnection extends BaseEntity {

    /**
     * Primary key assigned on insert. Unlike the other entities' keys, no type attribute is given.
     */
    @Column(name="clcid", isPrimaryKey = true, isAutoincrement = true)
    private Integer clcId;

    @Column(name="userid")
    private String userId;

    @Column(name="classcode")
    private String classCode;

    @Column(name="lessoncode")
    private String lessonCode;

    @Column(name="isavailable")
    private Boolean isAvailable;

    @Column(name="duedate")
    private String dueDate;

    @Column(name="createdate")
    private String createDate;

    public StcClassLessonConnection(){
        super.onCreate(this);
    }

    @Override
    public void afterSave() {
        super.afterSave();
        StcClassLessonConnectionFirebaseResource firebaseResource = new StcClassLessonConnectionFirebaseResource();
        firebaseResource.saveStcClassLessonConnection(this);
        // Resolves to the same inherited method as an unqualified call, since this class does not
        // override setDatabaseChange.
        super.setDatabaseChange(this.getUserId());
    }

    @Override
    public void delete() {
        super.delete();
        StcClassLessonConnectionFirebaseResource firebaseResource = new StcClassLessonConnectionFirebaseResource();
        firebaseResource.deleteStcClassLessonConnection(this);
        super.setDatabaseChange(this.getUserId());
    }
}
