/*
 * Wraps an entity object with a DatabaseResource built from its class and persists it. save and
 * delete run between overridable before and after hooks, and saving tries an update before falling
 * back to an insert. onCreate must run first, because every persistence method uses the resource
 * and entity it stores.
 */
package com.belsanex.engola.common.dll;

import com.belsanex.engola.authentication.dll.entities.AppDatabaseChange;
import com.belsanex.engola.common.bll.GlobalFunctions;

public class BaseEntity implements IEntity {
    private DatabaseResource mResource;
    private Object entity;

    @Override
    public void onCreate(Object entity) {
        // Until this runs mResource is null, so save, saveLocalOnly and delete would throw a
        // NullPointerException.
        mResource = new DatabaseResource(entity.getClass());
        this.entity = entity;
    }

    public DatabaseResource getResource() {
        return mResource;
    }

    public void setDatabaseChange(String userId) {
        AppDatabaseChange database_change = new AppDatabaseChange();

        database_change.setUserId(userId);
        database_change.setModeDate(GlobalFunctions.getCurrentDateTime());

        // A failed save of the change record is only printed; the caller is not told.
        try {
            database_change.save();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    @Override
    public void beforeSave() {

    }

    @Override
    public void save() throws Exception {

        beforeSave();

        // A result below 1, such as 0, sends the entity to insert instead.
        if (this.mResource.update(this.entity) < 1) {

            this.mResource.insert(this.entity);
        }

        afterSave();
    }

    /**
     * Same update-then-insert step as save, but neither hook runs.
     */
    public void saveLocalOnly() throws Exception {

        if (this.mResource.update(this.entity) < 1) {

            this.mResource.insert(this.entity);
        }
    }

    @Override
    public void afterSave() {

    }

    @Override
    public void beforeDelete() {

    }

    @Override
    public void delete() {

        beforeDelete();
        this.mResource.delete(this.entity);
        afterDelete();
    }

    @Override
    public void afterDelete() {

    }
}
