package com.belsanex.engola.billing.bll;

/**
 * Implemented by screens that own a BillingManager.
 */
public interface BillingProvider {
    BillingManager getBillingManager();
}
