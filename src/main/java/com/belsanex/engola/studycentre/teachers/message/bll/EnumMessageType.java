/*
 * Categories of message a mailbox entry can belong to.
 */
package com.belsanex.engola.studycentre.teachers.message.bll;

public enum EnumMessageType {
    System,
    Personal,
    Group,
    Teacher,
    NewUserRequest,
    ClassInvitation,
    NewLesson,
    CloseLesson
}
