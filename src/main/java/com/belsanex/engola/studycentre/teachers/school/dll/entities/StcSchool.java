/*
 * Maps a school to the stc_school table through @Column annotations on its fields. Creation,
 * saving and deletion each run the base entity's behaviour first, then saving and deletion also
 * push the row to Firebase and mark a database change for the owning userId.
 */
package com.belsanex.engola.studycentre.teachers.school.dll.entities;

import com.belsanex.engola.common.dll.BaseEntity;
import com.belsanex.engola.common.dll.Column;
import com.belsanex.engola.common.dll.Table;
import com.belsanex.engola.studycentre.teachers.school.dll.resource.firebase.StcSchoolFirebaseResource;

import lombok.Data;
import lombok.EqualsAndHashCode;

/**
 * A teacher's school. Saving or deleting it also writes the change to Firebase.
 */
@Data
@Table(name = "stc_school")
@EqualsAndHashCode(callSuper = true)
public class StcSchool extends BaseEntity {

    /**
     * Autoincrement primary key, so it is assigned by the database on insert.
     */
    @Column(name = "schoolid", isPrimaryKey = true, isAutoincrement = true, type = "INTEGER")
    private Integer schoolId;

    @Column(name = "code")
    private String code;

    @Column(name = "schoolname")
    private String schoolName;

    @Column(name = "descript")
    private String descript;

    @Column(name = "userid")
    private String userId;

    /**
     * Stored as an INTEGER column; the list adapter treats null here as unavailable and dims the
     * row.
     */
    @Column(name = "isavailable", type = "INTEGER")
    private Boolean isAvailable;

    @Column(name = "createdate")
    private String createDate;

    public StcSchool() {
        // Registers the new instance with the base entity before any field is set.
        super.onCreate(this);
    }

    @Override
    public void afterSave() {
        // The base save runs first, so the Firebase copy is written from the already saved entity.
        super.afterSave();
        new StcSchoolFirebaseResource().saveStcSchool(this);
        // The change marker is keyed by the school's userId.
        setDatabaseChange(this.getUserId());
    }

    @Override
    public void delete() {
        super.delete();
        new StcSchoolFirebaseResource().deleteStcSchool(this);
        setDatabaseChange(this.getUserId());
    }
}
