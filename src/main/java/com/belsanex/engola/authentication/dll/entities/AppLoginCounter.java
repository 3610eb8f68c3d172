/*
 * Holds one login tally per user in app_login_counter, keyed by userid and created or incremented
 * from AppLogin.afterSave.
 */
package com.belsanex.engola.authentication.dll.entities;

import com.belsanex.engola.common.dll.BaseEntity;
import com.belsanex.engola.common.dll.Column;
import com.belsanex.engola.common.dll.Table;

import lombok.EqualsAndHashCode;
import lombok.Getter;
import lombok.Setter;
import lombok.ToString;
import lombok.experimental.Accessors;

@Table(name="app_login_counter")
@ToString
@EqualsAndHashCode(callSuper = true)
@Getter
@Setter
@Accessors(prefix = "")
public class AppLoginCounter extends BaseEntity {

    @Column(isPrimaryKey = true, name = "userid")
    public String userId;
    /**
     * This is declared as an INTEGER column but held as a String, so callers parse and format it,
     * as AppLogin does.
     */
    @Column(name = "counter", type = "INTEGER")
    public String counter;

    public AppLoginCounter() {
        super.onCreate(this);
    }

}
