/*
 * Maps a row of grm_questions and reaches its answer lines, its explanations and its correct
 * answer through getters that each construct a new resource object on every call and pass this
 * question to it; none of these results is kept on the entity.
 */
package com.belsanex.engola.grammar.dll.entities;

import com.belsanex.engola.common.dll.BaseEntity;
import com.belsanex.engola.common.dll.Column;
import com.belsanex.engola.common.dll.Table;
import com.belsanex.engola.grammar.dll.resource.GrmExplanationResource;
import com.belsanex.engola.grammar.dll.resource.GrmQuestionResource;

import java.io.Serializable;
import java.util.List;

import lombok.Data;
import lombok.EqualsAndHashCode;

@Table(name = "grm_questions")
@Data
@EqualsAndHashCode(callSuper = true)
public class GrmQuestion extends BaseEntity implements Serializable {

    @Column(name = "grmid", type = "INTEGER")
    public Integer grmId;

    @Column(name = "questid", type = "INTEGER")
    public Integer questId;

    @Column(name = "refexpid", type = "INTEGER")
    public Integer refexpId;

    @Column(name = "type")
    public String type;

    @Column(name = "question")
    public String question;

    /**
     * The field is spelled licence while the mapped column is license, so code that works with
     * column names must use the column spelling.
     */
    @Column(name = "license")
    public String licence;

    public GrmQuestion() {
        super.onCreate(this);
    }

    public List<GrmQuestionLine> getQuestionLines() {
        return new GrmQuestionResource().getQuestionsLinesByQuestion(this);
    }

    public List<GrmExplanation> getExplanations() {
        return new GrmExplanationResource().getExplanationsByQuestion(this);
    }

    /**
     * Choosing the correct line is left entirely to GrmQuestionResource; this class holds no
     * reference to the answer.
     */
    public GrmQuestionLine getGoodAnswer() {
        return new GrmQuestionResource().getGoodAnswer(this);
    }

}
