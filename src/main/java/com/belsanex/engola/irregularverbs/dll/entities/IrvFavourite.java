/*
 * Maps a row of the irv_favourites table onto a Lombok data class that links a user id to a verb
 * id.
 */
package com.belsanex.engola.irregularverbs.dll.entities;

import com.belsanex.engola.common.dll.BaseEntity;
import com.belsanex.engola.common.dll.Column;
import com.belsanex.engola.common.dll.Table;

import lombok.Data;
import lombok.EqualsAndHashCode;

@Data
@EqualsAndHashCode(callSuper = true)
@Table(name = "irv_favourites")
public class IrvFavourite extends BaseEntity {
    /**
     * Both columns are flagged as primary key, so the user id and verb id together form the key.
     */
    @Column(name = "userid", isPrimaryKey = true)
    public String userId;
    @Column(name = "verbid", type = "INTEGER", isPrimaryKey = true)
    public Integer verbId;

    public IrvFavourite() {
        super();
        super.onCreate(this);
    }

    public IrvFavourite(String userId, Integer verbId) {
        super();

        this.userId = userId;
        this.verbId = verbId;

        super.onCreate(this);
    }
}
