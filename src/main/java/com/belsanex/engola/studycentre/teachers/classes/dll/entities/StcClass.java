/*
 * Maps a teacher's class record onto the stc_class table through the Column and Table annotations,
 * while Lombok generates accessors, toString and an equality that also includes the BaseEntity
 * comparison. Saving and deleting each run the base behaviour first. They then mirror the record
 * to its Firebase resource. Finally they record a database change under the owning userId.
 */
package com.belsanex.engola.studycentre.teachers.classes.dll.entities;

import com.belsanex.engola.common.dll.BaseEntity;
import com.belsanex.engola.common.dll.Column;
import com.belsanex.engola.common.dll.Table;
import com.belsanex.engola.studycentre.teachers.classes.dll.resource.firebase.StcClassFirebaseResource;

import java.io.Serializable;

import lombok.Data;
import lombok.EqualsAndHashCode;

@Data
@Table(name="stc_class")
@EqualsAndHashCode(callSuper = true)
public class StcClass extends BaseEntity implements Serializable {

    /**
     * Primary key assigned on insert. It is the only column here that declares an explicit INTEGER
     * type.
     */
    @Column(name="classid", isPrimaryKey = true, isAutoincrement = true, type = "INTEGER")
    private Integer classId;

    @Column(name="title")
    private String title;

    @Column(name="code")
    private String code;

    @Column(name="descript")
    private String descript;

    @Column(name="userid")
    private String userId;

    @Column(name="teachername")
    private String teacherName;

    @Column(name="schoolcode")
    private String schoolCode;

    @Column(name="ispublic")
    private Boolean isPublic;

    @Column(name="isavailable")
    private Boolean isAvailable;

    @Column(name="createdate")
    private String createDate;

    /**
     * A primitive int, so a row built without a value holds 0 rather than null.
     */
    @Column(name="connections")
    private int connections;

    @Column(name="simplecode")
    private String simpleCode;

    /**
     * Passes this instance to the base class's onCreate as soon as it is constructed.
     */
    public StcClass(){
        super.onCreate(this);
    }

    @Override
    public void afterSave() {
        // The base save step runs before the Firebase copy and the change marker, so both act on
        // the entity after that step.
        super.afterSave();
        StcClassFirebaseResource stcClassFirebaseResource = new StcClassFirebaseResource();
        stcClassFirebaseResource.saveStcClass(this);
        setDatabaseChange(this.getUserId());
    }

    @Override
    public void delete() {
        // A new resource is built for each call, so no resource state is shared between deletes.
        super.delete();
        StcClassFirebaseResource stcClassFirebaseResource = new StcClassFirebaseResource();
        stcClassFirebaseResource.deleteStcClass(this);
        setDatabaseChange(this.getUserId());
    }
}
