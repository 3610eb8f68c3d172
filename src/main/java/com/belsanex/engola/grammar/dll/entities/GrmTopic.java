/*
 * Maps a row of grm_topic and exposes its explanations and questions through resource lookups that
 * take the whole topic object; neither list is stored, and each getter builds a new resource and
 * queries again.
 */
package com.belsanex.engola.grammar.dll.entities;

import com.belsanex.engola.common.dll.BaseEntity;
import com.belsanex.engola.common.dll.Column;
import com.belsanex.engola.common.dll.Table;
import com.belsanex.engola.grammar.dll.resource.GrmExplanationResource;
import com.belsanex.engola.grammar.dll.resource.GrmQuestionResource;

import java.util.List;

import lombok.Data;
import lombok.EqualsAndHashCode;

@Table(name = "grm_topic")
@Data
@EqualsAndHashCode(callSuper = true)
public class GrmTopic extends BaseEntity {

    /**
     * Only this grmid is flagged as a primary key; the other entities map a grmid column of the
     * same name without that flag.
     */
    @Column(name = "grmid", type = "INTEGER", isPrimaryKey = true)
    public Integer grmId;

    @Column(name = "levels")
    public String levels;

    @Column(name = "number", type = "INTEGER")
    public Integer number;

    @Column(name = "title")
    public String title;

    @Column(name = "sentence")
    public String sentence;

    @Column(name = "license")
    public String license;

    public GrmTopic() {
        super.onCreate(this);
    }

    public List<GrmExplanation> getExplanations() {
        return new GrmExplanationResource().getExplanationsByTopic(this);
    }

    public List<GrmQuestion> getQuestions() {
        return new GrmQuestionResource().getQuestionsByTopic(this);
    }
}
