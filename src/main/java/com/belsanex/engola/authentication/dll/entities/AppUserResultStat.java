/*
 * Holds per-user, per-module counters in table app_user_result_stat, one row per result state.
 * Each row has five integer columns named A1 to C1. Construction registers the row with
 * BaseEntity. After a save, the row is written through AppUserResultStatFirebaseResource and the
 * user is reported to setDatabaseChange.
 */
package com.belsanex.engola.authentication.dll.entities;

import com.belsanex.engola.authentication.dll.resource.firebase.AppUserResultStatFirebaseResource;
import com.belsanex.engola.common.dll.BaseEntity;
import com.belsanex.engola.common.dll.Column;
import com.belsanex.engola.common.dll.Table;

import lombok.Data;
import lombok.EqualsAndHashCode;

@Table(name = "app_user_result_stat")
@Data
@EqualsAndHashCode(callSuper = true)
public class AppUserResultStat extends BaseEntity {

    /**
     * The primary key is composite: userId, moduleId and resultState together identify a row.
     */
    @Column(isPrimaryKey = true, name = "userid")
    public String userId;
    @Column(isPrimaryKey = true, name = "moduleid")
    public String moduleId;
    @Column(isPrimaryKey = true, name = "resultstate")
    public String resultState;
    @Column(name = "A1", type = "INTEGER")
    public Integer a1;
    @Column(name = "A2", type = "INTEGER")
    public Integer a2;
    @Column(name = "B1", type = "INTEGER")
    public Integer b1;
    @Column(name = "B2", type = "INTEGER")
    public Integer b2;
    @Column(name = "C1", type = "INTEGER")
    public Integer c1;

    public AppUserResultStat() {
        super.onCreate(this);
    }

    @Override
    public void afterSave() {
        super.afterSave();
        new AppUserResultStatFirebaseResource().saveAppUserResultStat(this);
        setDatabaseChange(getUserId());
    }

    /**
     * The base delete runs and the user is flagged as changed; no Firebase resource is called
     * here.
     */
    @Override
    public void delete() {
        super.delete();
        setDatabaseChange(getUserId());
    }
}
