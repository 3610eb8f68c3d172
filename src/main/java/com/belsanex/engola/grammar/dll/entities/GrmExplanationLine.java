/*
 * Maps one row of grm_explanation_line, which carries expid and grmid columns with the same names
 * as those in GrmExplanation; it has no lookups of its own, only Lombok accessors and an equality
 * that also includes BaseEntity state.
 */
package com.belsanex.engola.grammar.dll.entities;

import com.belsanex.engola.common.dll.BaseEntity;
import com.belsanex.engola.common.dll.Column;
import com.belsanex.engola.common.dll.Table;

import lombok.Data;
import lombok.EqualsAndHashCode;

@Table(name = "grm_explanation_line")
@Data
@EqualsAndHashCode(callSuper = true)
public class GrmExplanationLine extends BaseEntity {

    @Column(name = "explineid", type = "INTEGER")
    public Integer explineId;

    @Column(name = "expid", type = "INTEGER")
    public Integer expId;

    @Column(name = "grmid", type = "INTEGER")
    public Integer grmId;

    @Column(name = "orders", type = "INTEGER")
    public Integer orders;

    @Column(name = "descriptions")
    public String descriptions;

    @Column(name = "licence")
    public String licence;

    public GrmExplanationLine() {
        super.onCreate(this);
    }
}
