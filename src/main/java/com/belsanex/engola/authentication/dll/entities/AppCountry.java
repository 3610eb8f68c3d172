/*
 * Entity for the app_countries table keyed by integer countryid, with sort name, name and integer
 * phone code columns; the constructor hands the instance to BaseEntity's onCreate, and Lombok
 * generates accessors and equality.
 */
package com.belsanex.engola.authentication.dll.entities;

import com.belsanex.engola.common.dll.BaseEntity;
import com.belsanex.engola.common.dll.Column;
import com.belsanex.engola.common.dll.Table;

@lombok.Data
@lombok.EqualsAndHashCode(callSuper = true)
@Table(name = "app_countries")
public class AppCountry extends BaseEntity {
    @Column(name = "countryid", isPrimaryKey = true, type = "INTEGER")
    public Integer countryId;
    @Column(name = "sortname")
    public String sortName;
    @Column(name = "name")
    public String name;
    @Column(name = "phonecode", type = "INTEGER")
    public Integer phoneCode;

    public AppCountry() {
        onCreate(this);
    }
}
