/*
 * Stand-in for Google Play services' measurement flag reader zzlv, whose value comes from Play
 * services on a device. No served version has zzc(), so this one reads the flag from the Java
 * system property "zzlv.zzc" (false when unset).
 */
package com.google.android.gms.internal.measurement;

public final class zzlv {
    private zzlv() {
    }

    public static boolean zzc() {
        return Boolean.getBoolean("zzlv.zzc");
    }
}
