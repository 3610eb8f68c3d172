/*
 * Maps a row of the irv_verbs table onto a Lombok data class: a verb id key, the level, forms and
 * license text, and one text column for each language named in the fields.
 */
package com.belsanex.engola.irregularverbs.dll.entities;

import com.belsanex.engola.common.dll.BaseEntity;
import com.belsanex.engola.common.dll.Column;
import com.belsanex.engola.common.dll.Table;

import lombok.Data;
import lombok.EqualsAndHashCode;

/**
 * Lombok generates accessors, toString, equals and hashCode, and callSuper makes equality also
 * depend on BaseEntity's own equals.
 */
@Data
@EqualsAndHashCode(callSuper = true)
@Table(name = "irv_verbs")
public class IrvVerb extends BaseEntity {
    @Column(name = "verbid", type = "INTEGER", isPrimaryKey = true)
    public Integer verbId;
    @Column(name = "level")
    public String level;
    @Column(name = "forms")
    public String forms;
    @Column(name = "license")
    public String license;
    @Column(name = "hungarian")
    public String hungarian;
    @Column(name = "italian")
    public String italian;
    @Column(name = "french")
    public String french;
    @Column(name = "german")
    public String german;
    @Column(name = "portuguese")
    public String portuguese;
    @Column(name = "spanish")
    public String spanish;

    public IrvVerb() {
        super();
        super.onCreate(this);
    }
}
