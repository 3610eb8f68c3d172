/*
 * Holds one teacher message row for the stc_message table, with column mappings for the local
 * store, and ties its lifecycle to the remote copy: saving or deleting marks a database change for
 * the owning user, and deleting also removes the message's Firebase node.
 */
package com.belsanex.engola.studycentre.teachers.message.dll.entities;

import com.belsanex.engola.common.dll.BaseEntity;
import com.belsanex.engola.common.dll.Column;
import com.belsanex.engola.common.dll.Table;
import com.belsanex.engola.studycentre.teachers.message.dll.resource.firebase.StcMessageFirebaseResource;

import java.io.Serializable;

import lombok.Data;
import lombok.EqualsAndHashCode;

/**
 * Stc Message
 */
@Data
@EqualsAndHashCode(callSuper = true)
@Table(name = "stc_message")
public class StcMessage extends BaseEntity implements Serializable {
    /**
     * Local auto-increment key only; remote nodes are keyed by code instead, so messages rebuilt
     * from Firebase start with a null id.
     */
    @Column(isPrimaryKey = true, isAutoincrement = true, type = "INTEGER", name = "messageid")
    private Integer messageId;
    @Column(name = "code")
    private String code;
    @Column(name = "userid")
    private String userId;
    @Column(name = "touserid")
    private String toUserId;
    @Column(name = "togroupcode")
    private String toGroupCode;
    @Column(name = "parentmessagecode")
    private String parentMessageCode;
    @Column(name = "ispublic")
    private Boolean isPublic;
    @Column(name = "isread")
    private Boolean isRead;
    @Column(name = "readdate")
    private String readDate;
    /**
     * Holds IN or OUT, the remote branch under the owner's node where this message lives; delete
     * and the read update build their path from it.
     */
    @Column(name = "msgdirection")
    private String msgDirection;
    @Column(name = "type")
    private String type;
    @Column(name = "title")
    private String title;
    @Column(name = "message")
    private String message;
    @Column(name = "sendername")
    private String senderName;
    @Column(name = "senderemail")
    private String senderEmail;
    @Column(name = "createdate")
    private String createDate;

    public StcMessage() {
        super.onCreate(this);
    }

    @Override
    public void afterSave() {
        super.afterSave();
        this.setDatabaseChange(this.getUserId());
    }

    @Override
    public void delete() {
        super.delete();
        // Removes only the owner's remote copy at userId/msgDirection/code; the other party's copy
        // is not touched.
        StcMessageFirebaseResource stcMessageFirebaseResource = new StcMessageFirebaseResource();
        stcMessageFirebaseResource.deleteStcMessage(this);
        this.setDatabaseChange(this.getUserId());
    }
}
