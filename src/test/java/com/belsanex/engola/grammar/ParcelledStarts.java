/*
 * Robolectric shadow of Instrumentation that writes each started activity's intent into a Parcel
 * and reads a new Intent back before the default start handling runs. Tests therefore see only
 * what survives parcelling, as a device's binder call would.
 */
package com.belsanex.engola.grammar;

import android.app.Activity;
import android.app.Instrumentation;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.IBinder;
import android.os.Parcel;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowInstrumentation;

/** Parcels every started intent at the moment of the start, as a device's binder call does. */
@Implements(Instrumentation.class)
public class ParcelledStarts extends ShadowInstrumentation {

    @Implementation
    protected Instrumentation.ActivityResult execStartActivity(Context who, IBinder thread, IBinder token,
            Activity target, Intent intent, int requestCode, Bundle options) {
        Parcel p = Parcel.obtain();
        intent.writeToParcel(p, 0);
        // Rewinds the parcel so createFromParcel reads from the first byte just written.
        p.setDataPosition(0);
        Intent sent = Intent.CREATOR.createFromParcel(p);
        p.recycle();
        // The rebuilt copy is what is passed on, not the caller's intent.
        return super.execStartActivity(who, thread, token, target, sent, requestCode, options);
    }
}
