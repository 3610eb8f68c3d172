/*
 * Lists the lesson content codes; the list adapter compares strings against GRM and IRV.
 */
package com.belsanex.engola.studycentre.teachers.lesson.bll;

public enum StcLessonContentType {
    GRM, IRV, TEC;
}
