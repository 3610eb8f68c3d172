/*
 * Entity for app_database_change keyed by the user id string, with a modedate text column. After
 * each save it runs BaseEntity's afterSave and then sends itself to
 * AppDatabaseChangeFirebaseResource.
 */
package com.belsanex.engola.authentication.dll.entities;

import com.belsanex.engola.authentication.dll.resource.firebase.AppDatabaseChangeFirebaseResource;
import com.belsanex.engola.common.dll.BaseEntity;
import com.belsanex.engola.common.dll.Column;
import com.belsanex.engola.common.dll.Table;

@lombok.Data
@lombok.EqualsAndHashCode(callSuper = true)
@Table(name = "app_database_change")
public class AppDatabaseChange extends BaseEntity {
    @Column(isPrimaryKey = true, name = "userid")
    public String userId;
    @Column(name = "modedate")
    public String modeDate;

    public AppDatabaseChange() {
        onCreate(this);
    }

    @Override
    public void afterSave() {
        super.afterSave();

        new AppDatabaseChangeFirebaseResource().saveAppDatabaseChange(this);
    }
}
