/*
 * Plain Lombok data holder pairing a user id with a teacher name.
 */
package com.belsanex.engola.studycentre.teachers.classes.dll.entities;

import lombok.Data;

@Data
public class StcClassPublic {

    private String userId;
    private String teacherName;

}
