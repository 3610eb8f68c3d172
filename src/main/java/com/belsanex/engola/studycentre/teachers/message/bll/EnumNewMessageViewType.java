/*
 * Which view the new-message screen currently shows.
 */
package com.belsanex.engola.studycentre.teachers.message.bll;

public enum EnumNewMessageViewType {
    MESSAGE_VIEW,
    FRIENDS_VIEW
}
