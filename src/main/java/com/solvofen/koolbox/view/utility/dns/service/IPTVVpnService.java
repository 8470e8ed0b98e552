/*
 * VpnService that gives its interface one /32 address and the DNS addresses from DnsConfig, and
 * adds no routes. Every start command first closes any interface still held, then either stops or
 * establishes a new interface, and reports the outcome to DnsServiceActivity. The interface is
 * kept in a static field, so isRunning reflects it across service instances and to the activity.
 */
package com.solvofen.koolbox.view.utility.dns.service;

import android.content.Intent;
import android.net.VpnService;
import android.os.ParcelFileDescriptor;
import android.util.Log;

import com.solvofen.koolbox.R;
import com.solvofen.koolbox.view.utility.dns.activity.DnsServiceActivity;

import java.io.IOException;
import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.List;

import dns.DnsConfig;

/**
 * A VPN whose interface only sets the DNS servers that DnsConfig holds. After each start attempt
 * and each stop it tells DnsServiceActivity through launch_action: 3 when the start worked or the
 * VPN stopped, 4 when a start failed.
 */
public class IPTVVpnService extends VpnService {
    public static final String ACTION_STOP = "com.solvofen.koolbox.action.STOP_VPN";
    private static final String TAG = "IPTVVpnService";
    private static final String VPN_ADDRESS = "10.0.0.2";

    /**
     * Static, so a fresh service instance and the activity see the same interface; only
     * onStartCommand and closeInterface write it.
     */
    private static ParcelFileDescriptor vpnInterface;

    /**
     * True exactly while an established interface is held.
     */
    public static boolean isRunning() {
        return vpnInterface != null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // Closing first means a repeated start replaces the old interface instead of leaving it
        // open, and a stop request finds nothing left to close.
        closeInterface();
        if (intent != null && ACTION_STOP.equals(intent.getAction())) {
            stopSelf();
            notifyScreen(3);
            // START_NOT_STICKY: if the process is killed, the system does not restart the service
            // on its own.
            return START_NOT_STICKY;
        }
        vpnInterface = establish();
        if (!isRunning()) {
            // A failed start leaves no interface, so the service stops itself rather than idling.
            stopSelf();
        }
        notifyScreen(isRunning() ? 3 : 4);
        return START_NOT_STICKY;
    }

    @Override
    public void onDestroy() {
        closeInterface();
        super.onDestroy();
    }

    /**
     * Null when there is no address, an address is not one, or the system gives no interface.
     */
    private ParcelFileDescriptor establish() {
        List<String> servers = DnsConfig.getDnsServers();
        if (servers.isEmpty()) {
            return null;
        }
        try {
            // A prefix length of 32 makes the interface address a single host.
            Builder builder = new Builder()
                    .setSession(getString(R.string.app_name))
                    .addAddress(InetAddress.getByName(VPN_ADDRESS), 32);
            for (String server : servers) {
                // getByName resolves the text as a host name when it is not a literal address; a
                // name that does not resolve throws UnknownHostException, which is caught below.
                builder.addDnsServer(InetAddress.getByName(server));
            }
            return builder.establish();
        } catch (UnknownHostException | RuntimeException e) {
            // RuntimeException is caught as well, so a builder that rejects an argument also ends
            // in a null result and launch_action 4.
            Log.e(TAG, "Could not start the VPN with " + servers, e);
            return null;
        }
    }

    private static void closeInterface() {
        if (vpnInterface == null) {
            return;
        }
        try {
            vpnInterface.close();
        } catch (IOException e) {
            Log.w(TAG, "Could not close the VPN interface", e);
        }
        // Cleared even when close threw, so isRunning turns false either way.
        vpnInterface = null;
    }

    private void notifyScreen(int launchAction) {
        // FLAG_ACTIVITY_NEW_TASK is required to start an activity from a service; SINGLE_TOP hands
        // the intent to an existing top instance through onNewIntent, which DnsScreen.runServices
        // mimics.
        startActivity(new Intent(this, DnsServiceActivity.class)
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP)
                .putExtra("launch_action", launchAction));
    }
}
