/*
 * Maps a row of stc_lesson_content_question, recording a questId against a lessonCode, moduleCode
 * and itemId for a userId, and implements Serializable so instances can be serialized. After each
 * base save or delete, it writes or removes the Firebase copy, then flags a database change for
 * that userId.
 */
package com.belsanex.engola.studycentre.teachers.lesson.dll.entities;

import com.belsanex.engola.common.dll.BaseEntity;
import com.belsanex.engola.common.dll.Column;
import com.belsanex.engola.common.dll.Table;
import com.belsanex.engola.studycentre.teachers.lesson.dll.resource.firebase.StcLessonContentQuestionFirebaseResource;

import java.io.Serializable;

import lombok.Data;
import lombok.EqualsAndHashCode;

@Data
@EqualsAndHashCode(callSuper = true)
@Table(name = "stc_lesson_content_question")
public class StcLessonContentQuestion extends BaseEntity implements Serializable {

    /**
     * Mapped to the column lessoncontentiquestid exactly as spelled here.
     */
    @Column(name = "lessoncontentiquestid", isPrimaryKey = true, isAutoincrement = true, type = "INTEGER")
    private Integer lessonContentQuestionId;

    @Column(name = "userid")
    private String userId;

    @Column(name = "lessoncode")
    private String lessonCode;

    @Column(name = "modulecode")
    private String moduleCode;

    @Column(name = "itemid")
    private String itemId;

    @Column(name = "questid")
    private String questId;

    @Column(name = "createdate")
    private String createDate;

    public StcLessonContentQuestion() {
        super();
        this.onCreate(this);
    }


    @Override
    public void afterSave() {
        // The base hook runs before the Firebase write, and setDatabaseChange comes last in both
        // hooks.
        super.afterSave();
        new StcLessonContentQuestionFirebaseResource().saveStcLessonContentQuestion(this);
        this.setDatabaseChange(this.getUserId());
    }

    @Override
    public void afterDelete() {
        super.afterDelete();
        new StcLessonContentQuestionFirebaseResource().deleteStcLessonContentQuestion(this);
        this.setDatabaseChange(this.getUserId());
    }
}
