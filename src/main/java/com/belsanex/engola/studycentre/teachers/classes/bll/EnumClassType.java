/*
 * The two class visibility kinds; the friends adapter picks one from the class's public flag.
 */
package com.belsanex.engola.studycentre.teachers.classes.bll;

public enum EnumClassType {
    PRIVATE,
    PUBLIC
}
