/*
 * Records the last login time per user in app_login and bumps a per-user tally kept in
 * AppLoginCounter on each save. beforeSave stamps loginDate. afterSave reads the user's counter
 * row, starts it at "1" or adds one, and saves it before handing on to the base class.
 */
package com.belsanex.engola.authentication.dll.entities;

import com.belsanex.engola.authentication.dll.resource.local.AppLoginResource;
import com.belsanex.engola.common.bll.GlobalFunctions;
import com.belsanex.engola.common.dll.BaseEntity;
import com.belsanex.engola.common.dll.Column;
import com.belsanex.engola.common.dll.Table;

import lombok.EqualsAndHashCode;
import lombok.Getter;
import lombok.Setter;
import lombok.ToString;
import lombok.experimental.Accessors;

@Table(name="app_login")
@ToString
@EqualsAndHashCode(callSuper = true)
@Getter
@Setter
@Accessors(prefix = "")
public class AppLogin extends BaseEntity {
    @Column(isPrimaryKey = true, name = "userid")
    public String userId;
    @Column(name = "logindate")
    public String loginDate;

    public AppLogin(String userId) {
        this.userId = userId;
        super.onCreate(this);
    }

    public AppLogin() {
        super.onCreate(this);
    }

    @Override
    public void beforeSave() {
        super.beforeSave();
        loginDate = GlobalFunctions.getCurrentDateTime();
    }

    @Override
    public void afterSave() {
        AppLoginResource appLoginResource = new AppLoginResource();
        AppLoginCounter appLoginCounter = appLoginResource.getCounterByUserId(userId);
        // If there is no counter row yet for this user, this is the first recorded login, so the
        // counter starts at "1".
        if (appLoginCounter == null) {
            appLoginCounter = new AppLoginCounter();
            appLoginCounter.setUserId(userId);
            appLoginCounter.setCounter("1");
        } else {
            // The counter is kept as text, so it is parsed, incremented and written back; for
            // example, "4" becomes "5".
            int counter = Integer.valueOf(appLoginCounter.getCounter()) + 1;
            appLoginCounter.setCounter(String.valueOf(counter));
        }
        // A failed counter save is only printed, so super.afterSave still runs afterwards.
        try {
            appLoginCounter.save();
        } catch (Exception e) {
            e.printStackTrace();
        }
        super.afterSave();
    }
}
