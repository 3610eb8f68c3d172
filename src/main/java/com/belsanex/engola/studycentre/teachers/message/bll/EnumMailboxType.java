/*
 * Distinguishes incoming from outgoing mailboxes.
 */
package com.belsanex.engola.studycentre.teachers.message.bll;

public enum EnumMailboxType {
    IN,
    OUT
}
