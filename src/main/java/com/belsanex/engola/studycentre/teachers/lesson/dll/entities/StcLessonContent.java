/*
 * Maps a row of stc_lesson_content, recording an itemId with a lessonCode and moduleCode for a
 * userId. After each base save or delete, it writes or removes the matching Firebase copy, then
 * flags a database change for that userId.
 */
package com.belsanex.engola.studycentre.teachers.lesson.dll.entities;

import com.belsanex.engola.common.dll.BaseEntity;
import com.belsanex.engola.common.dll.Column;
import com.belsanex.engola.common.dll.Table;
import com.belsanex.engola.studycentre.teachers.lesson.dll.resource.firebase.StcLessonContentFirebaseResource;

import lombok.Data;
import lombok.EqualsAndHashCode;

@Data
@EqualsAndHashCode(callSuper = true)
@Table(name = "stc_lesson_content")
public class StcLessonContent extends BaseEntity {

    @Column(name = "lessoncontentid", isPrimaryKey = true, isAutoincrement = true, type = "INTEGER")
    private Integer lessonContentId;

    @Column(name = "lessoncode")
    private String lessonCode;

    @Column(name = "userid")
    private String userId;

    @Column(name = "modulecode")
    private String moduleCode;

    @Column(name = "itemid")
    private String itemId;

    @Column(name = "createdate")
    private String createDate;

    /**
     * Every construction passes the new instance to the base onCreate hook.
     */
    public StcLessonContent() {
        super();
        onCreate(this);
    }

    @Override
    public void afterSave() {
        super.afterSave();
        new StcLessonContentFirebaseResource().saveStcLessonContent(this);
        this.setDatabaseChange(this.getUserId());
    }

    @Override
    public void afterDelete() {
        super.afterDelete();
        new StcLessonContentFirebaseResource().deleteStcLessonContent(this);
        this.setDatabaseChange(this.getUserId());
    }

}
