/*
 * Singleton wrapper over one private SharedPreferences file. Every accessor opens the file anew
 * through MyApplication's context, so none may run before MyApplication.onCreate. The mode flag
 * and the preset name are stored directly, while the custom server list is written as JSON by
 * setCustomServers and read back by getCustomServers.
 */
package dns;

import android.content.Context;
import android.content.SharedPreferences;

import com.solvofen.koolbox.miscelleneious.MyApplication;

import org.json.JSONArray;
import org.json.JSONException;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import model.DnsServer;

/**
 * The DNS screen's saved choices, in the app's SharedPreferences: the custom mode, the selected
 * preset's name and the custom server list.
 */
public final class DnsPreferences {
    private static final String PREFERENCES_NAME = "dns_preferences";
    private static final String KEY_CUSTOM_ENABLED = "custom_enabled";
    private static final String KEY_SELECTED_SERVER_NAME = "selected_server_name";
    private static final String KEY_CUSTOM_SERVERS = "custom_servers";

    /**
     * Created eagerly and holds no state of its own; everything lives in the preferences file.
     */
    private static final DnsPreferences INSTANCE = new DnsPreferences();

    private DnsPreferences() {
    }

    public static DnsPreferences getInstance() {
        return INSTANCE;
    }

    private SharedPreferences preferences() {
        // getSharedPreferences returns the same cached instance for a name within a process, so
        // repeated calls see each other's writes.
        return MyApplication.getAppContext().getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE);
    }

    public boolean isCustomEnabled() {
        return preferences().getBoolean(KEY_CUSTOM_ENABLED, false);
    }

    public void setCustomEnabled(boolean enabled) {
        // apply() updates the in-memory values immediately and writes to disk in the background,
        // so a read right after already sees the new value.
        preferences().edit().putBoolean(KEY_CUSTOM_ENABLED, enabled).apply();
    }

    /**
     * Null until a preset is chosen.
     */
    public String getSelectedServerName() {
        return preferences().getString(KEY_SELECTED_SERVER_NAME, null);
    }

    public void setSelectedServerName(String name) {
        preferences().edit().putString(KEY_SELECTED_SERVER_NAME, name).apply();
    }

    /**
     * Null until a list is saved; each server is stored as [primary, secondary, name].
     */
    public List<DnsServer> getCustomServers() {
        String saved = preferences().getString(KEY_CUSTOM_SERVERS, null);
        if (saved == null) {
            return null;
        }
        try {
            JSONArray array = new JSONArray(saved);
            List<DnsServer> servers = new ArrayList<>();
            for (int i = 0; i < array.length(); i++) {
                JSONArray server = array.getJSONArray(i);
                servers.add(new DnsServer(server.getString(0), server.getString(1), server.getString(2)));
            }
            return servers;
        } catch (JSONException e) {
            return null;
        }
    }

    public void setCustomServers(List<DnsServer> servers) {
        JSONArray array = new JSONArray();
        for (DnsServer server : servers) {
            // Replaces the whole saved list; an empty input stores [], so getCustomServers then
            // returns an empty list rather than null.
            array.put(new JSONArray(Arrays.asList(server.getPrimaryDns(), server.getSecondaryDns(), server.getName())));
        }
        preferences().edit().putString(KEY_CUSTOM_SERVERS, array.toString()).apply();
    }
}
