/*
 * Maps a row of stc_lesson and mirrors each save and delete to Firebase, then flags a database
 * change under the lesson's userId. isConnectedToClass asks the local class-lesson connection
 * resource whether this lesson is linked to any class.
 */
package com.belsanex.engola.studycentre.teachers.lesson.dll.entities;

import com.belsanex.engola.common.dll.BaseEntity;
import com.belsanex.engola.common.dll.Column;
import com.belsanex.engola.common.dll.Table;
import com.belsanex.engola.studycentre.teachers.classes.dll.resource.local.StcClassLessonConnectionResource;
import com.belsanex.engola.studycentre.teachers.lesson.dll.resource.firebase.StcLessonFirebaseResource;

import lombok.Data;
import lombok.EqualsAndHashCode;

@Data
@EqualsAndHashCode(callSuper = true)
@Table(name = "stc_lesson")
public class StcLesson extends BaseEntity {
    @Column(name = "lessonid", isPrimaryKey = true, isAutoincrement = true, type = "INTEGER")
    private Integer lessonId;

    @Column(name = "code")
    private String code;

    @Column(name = "title")
    private String title;

    @Column(name = "descript")
    private String descript;

    @Column(name = "levels")
    private String levels;

    @Column(name = "userid")
    private String userId;

    /**
     * Boolean field kept in an INTEGER column; isTest below is declared the same way.
     */
    @Column(name = "isavailable", type = "INTEGER")
    private Boolean isAvailable;

    @Column(name = "istest", type = "INTEGER")
    private Boolean isTest;

    @Column(name = "createdate")
    public String createDate;

    public StcLesson() {
        super();
        onCreate(this);
    }

    @Override
    public void afterSave() {
        super.afterSave();
        new StcLessonFirebaseResource().saveStcLesson(this);
        this.setDatabaseChange(this.getUserId());
    }

    @Override
    public void delete() {
        super.delete();
        new StcLessonFirebaseResource().deleteStcLesson(this);
        this.setDatabaseChange(this.getUserId());
    }

    /**
     * A null result from the lookup means no class link exists, so this gives false.
     */
    public Boolean isConnectedToClass(){
        return new StcClassLessonConnectionResource().getConnectionByLesson(this) != null;
    }
}
