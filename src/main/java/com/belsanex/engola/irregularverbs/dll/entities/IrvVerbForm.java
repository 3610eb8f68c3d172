/*
 * Maps a row of the irv_verbforms table onto a Lombok data class keyed by form id, with a verb id,
 * the form, word, sample and label text, and two integer columns.
 */
package com.belsanex.engola.irregularverbs.dll.entities;

import com.belsanex.engola.common.dll.BaseEntity;
import com.belsanex.engola.common.dll.Column;
import com.belsanex.engola.common.dll.Table;

import lombok.Data;
import lombok.EqualsAndHashCode;

@Data
@EqualsAndHashCode(callSuper = true)
@Table(name = "irv_verbforms")
public class IrvVerbForm extends BaseEntity {
    @Column(name = "formid", type = "INTEGER", isPrimaryKey = true)
    public Integer formId;
    @Column(name = "verbid", type = "INTEGER")
    public Integer verbId;
    @Column(name = "form")
    public String form;
    @Column(name = "word")
    public String word;
    @Column(name = "sample")
    public String sample;
    @Column(name = "label")
    public String label;
    @Column(name = "ame_bre", type = "INTEGER")
    public Integer ameBre;
    @Column(name = "rare", type = "INTEGER")
    public Integer rare;

    /**
     * The only constructor takes no arguments, so every field is still null when onCreate runs and
     * is filled afterwards through setters or direct field access.
     */
    public IrvVerbForm() {
        super();
        super.onCreate(this);
    }

}
