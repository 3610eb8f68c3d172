/*
 * Contract for types that supply their column values as ContentValues.
 */
package com.belsanex.engola.authentication.dll;

import android.content.ContentValues;

interface ResourceInterface {
    public ContentValues getFilledContentValues();
}
