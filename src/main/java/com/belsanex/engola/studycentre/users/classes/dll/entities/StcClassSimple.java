/*
 * Lombok @Data holder tying a simple code to a class code, owner id and visibility flag.
 */
package com.belsanex.engola.studycentre.users.classes.dll.entities;

import lombok.Data;

@Data
public class StcClassSimple {
    private String simpleCode;
    private String classCode;
    private boolean isPublic;
    private String userId;
}
