/*
 * Maps the stc_message_new node, whose per-message entries tell a recipient that a message
 * arrived.
 */
package com.belsanex.engola.studycentre.teachers.message.dll.entities;

import com.belsanex.engola.common.dll.Table;

import lombok.Data;

@Data
@Table(name = "stc_message_new")
public class StcMessageNew {
    private String data;
}
