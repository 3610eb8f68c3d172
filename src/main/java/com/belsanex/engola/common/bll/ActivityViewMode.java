/*
 * Lists two view modes, ADD_NEW and EDIT, holding no data.
 */
package com.belsanex.engola.common.bll;

public enum  ActivityViewMode {
    ADD_NEW,
    EDIT
}
