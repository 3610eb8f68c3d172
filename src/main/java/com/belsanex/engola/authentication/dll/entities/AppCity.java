/*
 * Entity for the app_cities table, with an integer cityid key and a stateid link; the constructor
 * registers the instance with BaseEntity through onCreate.
 */
package com.belsanex.engola.authentication.dll.entities;

import com.belsanex.engola.common.dll.BaseEntity;
import com.belsanex.engola.common.dll.Column;
import com.belsanex.engola.common.dll.Table;

@lombok.Data
@lombok.EqualsAndHashCode(callSuper = true)
@Table(name = "app_cities")
public class AppCity extends BaseEntity {
    @Column(name = "cityid", isPrimaryKey = true, type = "INTEGER")
    public Integer cityId;
    @Column(name = "name")
    public String name;
    @Column(name = "stateid", type = "INTEGER")
    public Integer stateId;

    public AppCity() {
        onCreate(this);
    }
}
