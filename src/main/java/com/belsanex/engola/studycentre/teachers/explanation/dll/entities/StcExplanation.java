/*
 * Maps a teacher's explanation to the stc_explanation table and keeps a Firebase copy in step with
 * it. After each local save or delete, it writes or removes the matching Firebase node, keyed by
 * user id and code, and then flags a database change for that user. It can also ask the lesson
 * resource whether the explanation is used in that user's lessons.
 */
package com.belsanex.engola.studycentre.teachers.explanation.dll.entities;

import com.belsanex.engola.common.dll.BaseEntity;
import com.belsanex.engola.common.dll.Column;
import com.belsanex.engola.common.dll.Table;
import com.belsanex.engola.studycentre.teachers.explanation.dll.resource.firebase.StcExplanationFirebaseResource;
import com.belsanex.engola.studycentre.teachers.lesson.dll.resource.local.StcLessonResource;

import lombok.Data;
import lombok.EqualsAndHashCode;

@Table(name = "stc_explanation")
@Data
@EqualsAndHashCode(callSuper = true)
public class StcExplanation extends BaseEntity {

    /**
     * Runs the base entity's creation hook for every new instance, including those the resources
     * build from cursor rows or Firebase snapshots.
     */
    public StcExplanation() {
        super.onCreate(this);
    }

    /**
     * Marked as primary key together with code, but the Firebase copy stores neither value in the
     * node's data; it is keyed only by userId and code.
     */
    @Column(name = "teacherexplanationid", isPrimaryKey = true, isAutoincrement = true, type = "INTEGER")
    private Integer teacherExplanationId;

    @Column(name = "code", isPrimaryKey = true)
    private String code;

    @Column(name = "title")
    private String title;

    @Column(name = "descript")
    private String descript;

    @Column(name = "explanation")
    private String explanation;

    @Column(name = "levels")
    private String levels;

    @Column(name = "userid")
    private String userId;

    @Column(name = "isavailable")
    private Boolean isAvailable;

    @Column(name = "createdate")
    private String createDate;

    /**
     * The Firebase write and the change flag happen only after the base save has returned, so a
     * save that throws mirrors nothing.
     */
    @Override
    public void afterSave() {
        super.afterSave();
        new StcExplanationFirebaseResource().saveStcExplanation(this);
        setDatabaseChange(this.getUserId());
    }

    @Override
    public void delete() {
        super.delete();
        new StcExplanationFirebaseResource().deleteStcExplanation(this);
        setDatabaseChange(this.getUserId());
    }

    /**
     * Passes this explanation's code and owner to the lesson resource, which answers whether any
     * of that user's lessons uses it.
     */
    public Boolean isConnectedToLesson(){
        StcLessonResource lessonResource = new StcLessonResource();
        return lessonResource.getLessonContentsByUserIdExplanationIdTeacher(this.getCode(), this.getUserId());
    }
}
