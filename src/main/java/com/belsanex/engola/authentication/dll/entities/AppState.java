/*
 * Maps a row of app_state: a numeric state id as the primary key, the id of its country, and its
 * name.
 */
package com.belsanex.engola.authentication.dll.entities;

import com.belsanex.engola.common.dll.BaseEntity;
import com.belsanex.engola.common.dll.Column;
import com.belsanex.engola.common.dll.Table;

@Table(name="app_state")
public class AppState extends BaseEntity {

    @Column(isPrimaryKey = true, name = "stateid", type = "INTEGER")
    public Integer stateId;
    @Column(name = "countryid", type = "INTEGER")
    public Integer countryId;
    @Column(name = "name")
    public String name;


    public AppState() {
        super.onCreate(this);
    }

}
