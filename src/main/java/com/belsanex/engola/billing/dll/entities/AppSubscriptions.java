/*
 * Maps one user's subscription to a local row keyed by user id and keeps Firebase in step.
 * beforeSave clears the user's existing rows. afterSave and delete run the base behaviour, repeat
 * the change in Firebase and then flag the user's data as changed.
 */
package com.belsanex.engola.billing.dll.entities;

import com.belsanex.engola.billing.dll.resources.firebase.AppSubscriptionsFirebaseResource;
import com.belsanex.engola.billing.dll.resources.local.AppSubscriptionsResource;
import com.belsanex.engola.common.dll.BaseEntity;
import com.belsanex.engola.common.dll.Column;
import com.belsanex.engola.common.dll.Table;

import lombok.EqualsAndHashCode;
import lombok.Getter;
import lombok.Setter;
import lombok.ToString;
import lombok.experimental.Accessors;

/**
 * Stored in app_subscriptions with userid as the key, one subscription per user. A save also
 * mirrors the row to Firebase.
 */
@Table(name="app_subscriptions")
@ToString
@EqualsAndHashCode(callSuper = true)
@Getter
@Setter
@Accessors(prefix = "")
public class AppSubscriptions extends BaseEntity {

    @Column(isPrimaryKey = true, name = "userid")
    public String userId;
    @Column(name = "device")
    public String device;
    @Column(name = "type")
    public String type;
    @Column(name = "createdate", type = "DATE")
    public String createDate;

    public AppSubscriptions() {
        super.onCreate(this);
    }

    @Override
    public void beforeSave() {
        // Clearing all of this user's rows before the insert is how the table keeps at most one
        // subscription per user.
        new AppSubscriptionsResource().deleteAll(userId);
    }

    @Override
    public void afterSave() {
        super.afterSave();
        new AppSubscriptionsFirebaseResource().saveAppSubscription(this);
        setDatabaseChange(userId);
    }

    @Override
    public void delete() {
        super.delete();
        new AppSubscriptionsFirebaseResource().deleteAppSubscription(this);
        setDatabaseChange(userId);
    }
}
