/*
 * Contract for persisted entities: save and delete, each wrapped by before and after hooks.
 */
package com.belsanex.engola.common.dll;

public interface IEntity {
    void onCreate(Object connectionSource);
    void save() throws Exception;
    void delete();
    void beforeSave();
    void afterSave();
    void beforeDelete();
    void afterDelete();
}
