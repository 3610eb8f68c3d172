/*
 * Maps a row of the irv_definition table onto a Lombok data class that holds a verb id and its
 * definition text.
 */
package com.belsanex.engola.irregularverbs.dll.entities;

import com.belsanex.engola.common.dll.BaseEntity;
import com.belsanex.engola.common.dll.Column;
import com.belsanex.engola.common.dll.Table;

import lombok.Data;
import lombok.EqualsAndHashCode;

@Data
@EqualsAndHashCode(callSuper = true)
@Table(name = "irv_definition")
public class IrvDefinition extends BaseEntity {
    @Column(name = "verbid", type = "INTEGER")
    public Integer verbId;
    @Column(name = "definition")
    public String definition;

    public IrvDefinition() {
        super();
        super.onCreate(this);
    }

    public IrvDefinition(Integer verbId, String definition) {
        super();
        this.verbId = verbId;
        this.definition = definition;

        // This call comes after both fields are assigned, so onCreate receives the instance with
        // the given values already set.
        super.onCreate(this);
    }
}
