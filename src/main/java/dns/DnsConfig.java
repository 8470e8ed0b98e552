/*
 * In-memory selection of DNS addresses for the VPN, split into a preset list and a custom list. On
 * each call, getDnsServers reads the persisted mode from DnsPreferences to decide which list it
 * returns.
 */
package dns;

import java.util.Collections;
import java.util.List;

import model.DnsServer;

/**
 * The addresses that IPTVVpnService sets as DNS servers: the chosen preset's and the custom ones.
 */
public final class DnsConfig {
    private static List<String> defaultServer = Collections.emptyList();
    /**
     * Null means no custom list has been selected in this process, which getDnsServers treats
     * differently from an empty list.
     */
    private static List<String> customServer;

    private DnsConfig() {
    }

    public static void selectDefaultServer(List<String> addresses) {
        // Keeps the caller's list object itself, so later changes to that list show through.
        defaultServer = addresses;
    }

    public static void selectCustomServer(List<String> addresses) {
        customServer = addresses;
    }

    /**
     * The custom addresses while the custom mode is on, the preset's otherwise. Until custom ones
     * are selected in this process, the saved custom server's (the first one) stand in for them.
     */
    public static List<String> getDnsServers() {
        if (!DnsPreferences.getInstance().isCustomEnabled()) {
            return defaultServer;
        }
        if (customServer == null) {
            List<DnsServer> saved = DnsPreferences.getInstance().getCustomServers();
            return saved == null || saved.isEmpty() ? Collections.emptyList() : saved.get(0).getAddresses();
        }
        return customServer;
    }
}
