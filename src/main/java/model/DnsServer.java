/*
 * Immutable holder, built by MyApplication from resources and by DnsPreferences from JSON; the
 * constructor takes the name last.
 */
package model;

import java.util.Arrays;
import java.util.List;

/**
 * A DNS server: a display name with a primary and a secondary address. The addresses are kept as
 * the text they were given in; they are not parsed here.
 */
public class DnsServer {
    private final String primaryDns;
    private final String secondaryDns;
    private final String name;

    public DnsServer(String primaryDns, String secondaryDns, String name) {
        this.primaryDns = primaryDns;
        this.secondaryDns = secondaryDns;
        this.name = name;
    }

    public String getPrimaryDns() {
        return primaryDns;
    }

    public String getSecondaryDns() {
        return secondaryDns;
    }

    public String getName() {
        return name;
    }

    /**
     * The primary, then the secondary address, as DnsConfig and IPTVVpnService take them.
     */
    public List<String> getAddresses() {
        // Arrays.asList gives a fixed-size list, built anew on each call: set works, but add and
        // remove throw UnsupportedOperationException.
        return Arrays.asList(primaryDns, secondaryDns);
    }
}
