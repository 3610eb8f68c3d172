/*
 * Maps one row of the frd_friend table, holding one user's view of a friend: who the friend is,
 * how they are shown and whether the friendship is approved. friendId is auto-incremented, so it
 * stays null until the row is first stored. BaseEntity's save hooks fill in a missing creation
 * date and then report a change for the owning user.
 */
package com.belsanex.engola.friends.dll.entities;

import com.belsanex.engola.common.bll.GlobalFunctions;
import com.belsanex.engola.common.dll.BaseEntity;
import com.belsanex.engola.common.dll.Column;
import com.belsanex.engola.common.dll.Table;

import lombok.AllArgsConstructor;
import lombok.Data;
import lombok.EqualsAndHashCode;

@Table(name = "frd_friend")
@Data
@EqualsAndHashCode(callSuper = true)
@AllArgsConstructor
public class FrdFriend extends BaseEntity {
    @Column(name = "friendid", isPrimaryKey = true, isAutoincrement = true, type = "INTEGER") private Integer friendId; // auto increment
    @Column(name = "userid") private String userId;
    @Column(name = "frienduserid") private String friendUserId;
    @Column(name = "friendname") private String friendName;
    @Column(name = "friendemail") private String friendEmail;
    @Column(name = "friendimage") private String friendImage;
    @Column(name = "isapproved") private Boolean isApproved;
    @Column(name = "approveddate") private String approvedDate;
    @Column(name = "createdate") private String createDate;

    public FrdFriend() {
        // Registers this instance with BaseEntity before any field is set.
        super.onCreate(this);
    }

    @Override
    public void beforeSave() {
        super.beforeSave();
        // Only a null date is filled, so a date set earlier, as FriendManager does for new pairs,
        // is kept.
        if (this.createDate == null) {
            this.createDate = GlobalFunctions.getCurrentDateTime();
        }

    }

    @Override
    public void afterSave() {
        super.afterSave();
        // The change is reported under the owner's userId, not the friend's.
        setDatabaseChange(this.getUserId());
    }

}
