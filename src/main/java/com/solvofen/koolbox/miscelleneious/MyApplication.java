/*
 * Application subclass that, at process start, stores the application context and parses the
 * preset DNS list from resources into static fields that other classes read. Those fields are
 * filled only once onCreate has run. startVpn and stopVpn both deliver an intent to
 * IPTVVpnService, and the intent's action decides whether the service starts or stops.
 */
package com.solvofen.koolbox.miscelleneious;

import android.app.Application;
import android.content.Context;
import android.content.Intent;

import com.solvofen.koolbox.R;
import com.solvofen.koolbox.view.utility.dns.service.IPTVVpnService;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicLong;

import model.DnsServer;

/**
 * Holds the app context, the preset DNS servers loaded from R.array.dns_servers at start, and the
 * VPN launch counter; starts and stops IPTVVpnService.
 */
public class MyApplication extends Application {
    /**
     * Empty until onCreate swaps in the parsed list; the field is replaced, not filled in place.
     */
    public static List<DnsServer> dnsServers = new ArrayList<>();
    public static final AtomicLong vpnLaunchCounter = new AtomicLong(0);

    /**
     * Null before onCreate; DnsPreferences opens its SharedPreferences through this context.
     */
    private static Context appContext;

    @Override
    public void onCreate() {
        super.onCreate();
        appContext = getApplicationContext();
        dnsServers = loadDnsServers();
    }

    public static Context getAppContext() {
        return appContext;
    }

    /**
     * Each array item reads "name,primary,secondary".
     */
    private List<DnsServer> loadDnsServers() {
        List<DnsServer> servers = new ArrayList<>();
        for (String item : getResources().getStringArray(R.array.dns_servers)) {
            String[] fields = item.split(",");
            servers.add(new DnsServer(fields[1], fields[2], fields[0]));
        }
        return servers;
    }

    public static void startVpn(Context context) {
        // The intent carries no action, so onStartCommand takes its start path.
        context.startService(new Intent(context, IPTVVpnService.class));
    }

    /**
     * The service closes its interface itself: a VpnService stays bound while that is open, so
     * stopService alone would not end it.
     */
    public static void stopVpn(Context context) {
        context.startService(new Intent(context, IPTVVpnService.class).setAction(IPTVVpnService.ACTION_STOP));
    }
}
