/*
 * Test helper that opens DnsServiceActivity through a full Robolectric lifecycle and stands in for
 * the system around IPTVVpnService. Under Robolectric, startService only queues intents, so
 * runServices runs the queued starts and forwards the resulting launch_action intents to the open
 * screen. startVpn and stopVpn drive the service directly, without the activity.
 */
package com.solvofen.koolbox;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import com.solvofen.koolbox.view.utility.dns.activity.DnsServiceActivity;
import com.solvofen.koolbox.view.utility.dns.service.IPTVVpnService;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowApplication;

import java.util.List;

import dns.DnsConfig;

/**
 * Opens the DNS screen as the launcher does, and plays the device's part for the VPN service:
 * runs each start the app asked for and hands the screen each intent the service sent it.
 */
final class DnsScreen {
    final ActivityController<DnsServiceActivity> controller;
    final DnsServiceActivity activity;

    private DnsScreen(Intent intent) {
        // setup() takes the activity through create, start and resume, and makes it visible.
        controller = Robolectric.buildActivity(DnsServiceActivity.class, intent).setup();
        activity = controller.get();
    }

    static DnsScreen open() {
        return open(new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER));
    }

    static DnsScreen open(Intent intent) {
        return new DnsScreen(intent);
    }

    void runServices() {
        ShadowApplication application = shadowOf(RuntimeEnvironment.getApplication());
        // Each queued start gets a new service instance with startId 1; the interface survives
        // between instances because it is static.
        for (Intent service; (service = application.getNextStartedService()) != null; ) {
            Robolectric.buildService(IPTVVpnService.class, service).create().startCommand(0, 1);
        }
        // Services run first, so their launch_action intents are queued before this loop drains
        // them; other started activities are discarded.
        for (Intent started; (started = application.getNextStartedActivity()) != null; ) {
            if (started.hasExtra("launch_action")) {
                controller.newIntent(started);
            }
        }
        // Runs any work that the activity posted to the main looper while handling those intents.
        shadowOf(Looper.getMainLooper()).idle();
    }

    static void startVpn(List<String> addresses) {
        // Both lists are set, so the service finds the addresses whichever mode DnsPreferences
        // holds.
        DnsConfig.selectDefaultServer(addresses);
        DnsConfig.selectCustomServer(addresses);
        Robolectric.buildService(IPTVVpnService.class, new Intent()).create().startCommand(0, 1);
    }

    static void stopVpn() {
        Robolectric.buildService(IPTVVpnService.class, new Intent(IPTVVpnService.ACTION_STOP)).create().startCommand(0, 1);
    }
}
