/*
 * Stands in for establish() under Robolectric: it reads the builder's hidden config by reflection,
 * copies its DNS server list into a static field that tests inspect afterwards, and returns a
 * read-only descriptor on a new temp file.
 */
package com.solvofen.koolbox;

import android.net.VpnService;
import android.os.ParcelFileDescriptor;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * The device's part of VpnService.Builder.establish(): Robolectric has no tunnel, so this gives a
 * descriptor of a temporary file and records the DNS servers that the builder was given.
 */
@Implements(VpnService.Builder.class)
public class ShadowVpnBuilder {
    /**
     * Null until the first establish(); each call replaces it with a new copy, so later changes to
     * the builder's own list don't show here.
     */
    public static List<String> establishedDnsServers;

    @RealObject
    private VpnService.Builder realBuilder;

    @Implementation
    protected ParcelFileDescriptor establish() throws IOException {
        Object config = ReflectionHelpers.getField(realBuilder, "mConfig");
        establishedDnsServers = new ArrayList<>(ReflectionHelpers.<List<String>>getField(config, "dnsServers"));
        File tunnel = File.createTempFile("tun", null);
        tunnel.deleteOnExit();
        return ParcelFileDescriptor.open(tunnel, ParcelFileDescriptor.MODE_READ_ONLY);
    }
}
