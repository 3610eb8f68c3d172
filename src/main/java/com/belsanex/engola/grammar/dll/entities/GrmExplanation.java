/*
 * Maps a row of grm_explanation to an entity whose lines are not stored as a field but fetched on
 * demand; Lombok supplies accessors, and equality also compares BaseEntity state because callSuper
 * is true.
 */
package com.belsanex.engola.grammar.dll.entities;

import com.belsanex.engola.common.dll.BaseEntity;
import com.belsanex.engola.common.dll.Column;
import com.belsanex.engola.common.dll.Table;
import com.belsanex.engola.grammar.dll.resource.GrmExplanationResource;

import java.util.List;

import lombok.Data;
import lombok.EqualsAndHashCode;

@Table(name = "grm_explanation")
@Data
@EqualsAndHashCode(callSuper = true)
public class GrmExplanation extends BaseEntity {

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

    public GrmExplanation() {
        super.onCreate(this);
    }

    /**
     * Each call builds a fresh GrmExplanationResource and passes this whole object to it, so no
     * list is cached between calls.
     */
    public List<GrmExplanationLine> getLines() {
        return new GrmExplanationResource().getExplanationLinesByExplanation(this);
    }
}
