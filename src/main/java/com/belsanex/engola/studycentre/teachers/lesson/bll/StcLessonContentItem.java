/*
 * Serializable value holder for one lesson content entry; Lombok generates its accessors,
 * equality, toString and an all-fields constructor.
 */
package com.belsanex.engola.studycentre.teachers.lesson.bll;

import java.io.Serializable;

import lombok.AllArgsConstructor;
import lombok.Data;

@Data
@AllArgsConstructor
public class StcLessonContentItem implements Serializable {

    private String id;
    private String title;
    private String descript;
    private String level;
    private String licence;
}
