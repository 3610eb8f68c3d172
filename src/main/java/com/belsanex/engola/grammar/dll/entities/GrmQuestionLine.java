/*
 * Maps one answer row of grm_question_line, carrying grmid, questid and questlineid columns, with
 * Lombok generating accessors and an equality that includes BaseEntity state.
 */
package com.belsanex.engola.grammar.dll.entities;

import com.belsanex.engola.common.dll.BaseEntity;
import com.belsanex.engola.common.dll.Column;
import com.belsanex.engola.common.dll.Table;

import lombok.Data;
import lombok.EqualsAndHashCode;

@Table(name = "grm_question_line")
@Data
@EqualsAndHashCode(callSuper = true)
public class GrmQuestionLine extends BaseEntity {

    @Column(name = "grmid", type = "INTEGER")
    public Integer grmId;

    @Column(name = "questid", type = "INTEGER")
    public Integer questionId;

    @Column(name = "questlineid", type = "INTEGER")
    public Integer questionLineId;

    @Column(name = "question")
    public String question;

    /**
     * Stored as an INTEGER column rather than a boolean, so Java code sees a nullable Integer
     * here.
     */
    @Column(name = "good", type = "INTEGER")
    public Integer good;

    @Column(name = "license")
    public String license;

    public GrmQuestionLine() {
        super.onCreate(this);
    }

}
