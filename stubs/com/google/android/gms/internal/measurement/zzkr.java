/*
 * Stand-in for Google Play services' measurement flag reader zzkr, whose value comes from Play
 * services on a device. No served version has zzd(), so this one reads the flag from the Java
 * system property "zzkr.zzd" (false when unset).
 */
package com.google.android.gms.internal.measurement;

public final class zzkr {
    private zzkr() {
    }

    public static boolean zzd() {
        return Boolean.getBoolean("zzkr.zzd");
    }
}
