/*
 * Lombok's @Data generates accessors, equals, hashCode and toString for these per-student
 * answer-count fields.
 */
package com.belsanex.engola.studycentre.teachers.classes.bll;

import lombok.Data;

@Data
public class StcClassStudentStatisticItem {
    private String teacherId;
    private String classId;
    private String studentId;
    private String moduleId;
    private Integer itemId;
    private Integer numOfGoodAnswers;
    private Integer numOfWrongAnswers;
}
