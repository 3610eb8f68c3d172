/*
 * Lombok-generated plain data holder for one question item, keyed by lesson content, user, lesson,
 * module, item and question, with its create date kept as a string.
 */
package com.belsanex.engola.studycentre.teachers.classes.bll;

import lombok.Data;

@Data
public class CommonQuestionItem {

    private Integer lessonContentId;
    private String userId;
    private String lessonCode;
    private String moduleCode;
    private String itemId;
    private String questionId;
    private String createDate;
}
