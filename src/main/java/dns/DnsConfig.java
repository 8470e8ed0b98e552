package dns;

import java.util.Collections;
import java.util.List;

/**
 * The addresses that IPTVVpnService sets as DNS servers: the chosen preset's and the custom ones.
 */
public final class DnsConfig {
    private static List<String> defaultServer = Collections.emptyList();
    private static List<String> customServer = Collections.emptyList();

    private DnsConfig() {
    }

    public static void selectDefaultServer(List<String> addresses) {
        defaultServer = addresses;
    }

    public static void selectCustomServer(List<String> addresses) {
        customServer = addresses;
    }

    /**
     * The custom addresses while the custom mode is on, the preset's otherwise.
     */
    public static List<String> getDnsServers() {
        return DnsPreferences.getInstance().isCustomEnabled() ? customServer : defaultServer;
    }
}
