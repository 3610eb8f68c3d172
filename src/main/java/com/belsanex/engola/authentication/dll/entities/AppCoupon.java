/*
 * Entity for the app_coupon table holding a code and two integer columns; no column is marked as
 * primary key, and the constructor does nothing.
 */
package com.belsanex.engola.authentication.dll.entities;

import com.belsanex.engola.common.dll.BaseEntity;
import com.belsanex.engola.common.dll.Column;
import com.belsanex.engola.common.dll.Table;

@lombok.Data
@lombok.EqualsAndHashCode(callSuper = true)
@Table(name = "app_coupon")
public class AppCoupon extends BaseEntity {
    @Column(name = "code")
    public String code;
    @Column(name = "limit")
    public Integer limit;
    @Column(name = "number")
    public Integer number;

    public AppCoupon() {

    }
}
