/*
 * Robolectric tests of the whole activate and deactivate loop. They drive clicks on the activate
 * button, the VPN permission request, the queued service starts run by DnsScreen.runServices, and
 * the launch_action intents the service sends back. Those intents set the button label and lock or
 * unlock the custom fields. The tests also check which addresses reach the builder in preset and
 * custom mode, how a failed start is reported, and that launch_action extras from outside start
 * and stop the VPN.
 */
package com.solvofen.koolbox;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.solvofen.koolbox.miscelleneious.MyApplication;
import com.solvofen.koolbox.view.utility.dns.activity.DnsServiceActivity;
import com.solvofen.koolbox.view.utility.dns.service.IPTVVpnService;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowVpnService;
import org.robolectric.util.ReflectionHelpers;

import java.util.Arrays;
import java.util.Collections;

import dns.DnsConfig;
import dns.DnsPreferences;
import model.DnsServer;

/**
 * Installs ShadowVpnBuilder, whose establishedDnsServers records the addresses given to the
 * builder.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowVpnBuilder.class)
public class IPTVVpnServiceTest {

    @Before
    public void selectGoogle() {
        DnsPreferences.getInstance().setSelectedServerName("Google");
        ShadowVpnBuilder.establishedDnsServers = null;
    }

    @After
    public void stopVpn() {
        DnsScreen.stopVpn();
    }

    /**
     * Checks the button label, and that the three custom fields are editable exactly when the
     * label reads Activate in these tests.
     */
    private static void assertLabel(DnsServiceActivity activity, String label, boolean fieldsEnabled) {
        assertEquals(label, activity.dns_tv.getText().toString());
        assertEquals(fieldsEnabled, activity.custom_name_summary.isEnabled());
        assertEquals(fieldsEnabled, activity.custom_primary_summary.isEnabled());
        assertEquals(fieldsEnabled, activity.custom_secondary_summary.isEnabled());
    }

    @Test
    public void activatingAPresetRunsTheVpnWithItsServersAndCountsTheLaunch() {
        // A null prepare result means permission is already granted, so activation goes straight
        // to the service.
        ShadowVpnService.setPrepareResult(null);
        DnsScreen screen = DnsScreen.open();
        // Starts the counter at 4, so one launch's single increment reads as 5.
        MyApplication.vpnLaunchCounter.set(4);

        screen.activity.dns_activate.performClick();
        // The click only queues the service start; runServices runs it and delivers launch_action
        // 3, which sets the label to Deactivate and disables the fields.
        screen.runServices();

        assertTrue(IPTVVpnService.isRunning());
        // Google's two addresses reach the builder in order, primary first.
        assertEquals(Arrays.asList("8.8.8.8", "8.8.4.4"), ShadowVpnBuilder.establishedDnsServers);
        assertLabel(screen.activity, "Deactivate", false);
        assertEquals(5, MyApplication.vpnLaunchCounter.get());

        // With the VPN already running, a further activateVpn call leaves the counter untouched at
        // -1.
        MyApplication.vpnLaunchCounter.set(-1);
        screen.activity.activateVpn();
        assertEquals(-1, MyApplication.vpnLaunchCounter.get());
    }

    @Test
    public void activatingAsksForPermissionAndStartsOnlyOnceGranted() {
        DnsScreen screen = DnsScreen.open();
        ShadowActivity activity = shadowOf(screen.activity);

        // With no prepare result set, the click launches the permission activity for a result.
        screen.activity.dns_activate.performClick();
        Intent permission = activity.getNextStartedActivityForResult().intent;
        // Cancelling starts nothing, so the label stays Activate and the fields stay editable.
        activity.receiveResult(permission, Activity.RESULT_CANCELED, null);
        screen.runServices();

        assertFalse(IPTVVpnService.isRunning());
        assertLabel(screen.activity, "Activate", true);

        screen.activity.dns_activate.performClick();
        permission = activity.getNextStartedActivityForResult().intent;
        // One click asks for permission exactly once.
        assertNull(activity.getNextStartedActivityForResult());
        activity.receiveResult(permission, Activity.RESULT_OK, null);
        // Granting queues exactly one service start, since the cancelled attempt queued none.
        assertEquals(1, shadowOf(RuntimeEnvironment.getApplication()).getAllStartedServices().size());
        screen.runServices();

        assertTrue(IPTVVpnService.isRunning());
        assertLabel(screen.activity, "Deactivate", false);
    }

    @Test
    public void activatingInCustomModeSavesAndUsesTheTypedServer() {
        ShadowVpnService.setPrepareResult(null);
        DnsPreferences.getInstance().setCustomEnabled(true);
        DnsScreen screen = DnsScreen.open();
        // The typed values replace the placeholder that custom mode loaded.
        screen.activity.custom_name_summary.setText("Mine");
        screen.activity.custom_primary_summary.setText("9.9.9.9");
        screen.activity.custom_secondary_summary.setText("149.112.112.112");

        screen.activity.dns_activate.performClick();
        screen.runServices();

        // Activation saved the typed server as the only custom entry, and its two addresses
        // reached the builder.
        assertEquals(1, DnsPreferences.getInstance().getCustomServers().size());
        assertEquals("Mine", DnsPreferences.getInstance().getCustomServers().get(0).getName());
        assertTrue(IPTVVpnService.isRunning());
        assertEquals(Arrays.asList("9.9.9.9", "149.112.112.112"), ShadowVpnBuilder.establishedDnsServers);
    }

    @Test
    public void deactivatingStopsTheVpnAndUnlocksTheScreen() {
        ShadowVpnService.setPrepareResult(null);
        DnsScreen screen = DnsScreen.open();
        screen.activity.dns_activate.performClick();
        screen.runServices();

        // A second click while the VPN runs stops it; the service reports launch_action 3 and the
        // screen unlocks.
        screen.activity.dns_activate.performClick();
        screen.runServices();

        assertFalse(IPTVVpnService.isRunning());
        assertLabel(screen.activity, "Activate", true);
    }

    @Test
    public void placeholderServerFailsToStartAndTheScreenSaysSo() {
        ShadowVpnService.setPrepareResult(null);
        DnsPreferences.getInstance().setCustomEnabled(true);
        DnsScreen screen = DnsScreen.open();

        // In custom mode with nothing saved, the placeholder server is used. Its start fails, so
        // the service sends launch_action 4, and the screen shows the failure toast and stays
        // unlocked.
        screen.activity.dns_activate.performClick();
        screen.runServices();

        assertFalse(IPTVVpnService.isRunning());
        assertEquals("Given DNS not working", ShadowToast.getTextOfLatestToast());
        assertLabel(screen.activity, "Activate", true);
    }

    @Test
    public void startWithoutAddressesFailsAndTellsTheScreen() {
        // An empty list makes establish return before any builder is made, so no addresses are
        // recorded; with no screen open, the service's intent simply stays queued with
        // launch_action 4.
        DnsScreen.startVpn(Collections.emptyList());

        assertFalse(IPTVVpnService.isRunning());
        assertNull(ShadowVpnBuilder.establishedDnsServers);
        Intent told = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(DnsServiceActivity.class.getName(), told.getComponent().getClassName());
        assertEquals(4, told.getIntExtra("launch_action", 0));
    }

    @Test
    public void launchActionsFromOutsideStartAndStopTheVpnWithTheSavedCustomServerOnANewProcess() {
        ShadowVpnService.setPrepareResult(null);
        DnsPreferences.getInstance().setCustomEnabled(true);
        DnsPreferences.getInstance().setCustomServers(Collections.singletonList(new DnsServer("172.16.5.5", "172.16.5.6", "Office")));
        // Clearing the static custom list imitates a fresh process, so DnsConfig falls back to the
        // first saved custom server.
        ReflectionHelpers.setStaticField(DnsConfig.class, "customServer", null);
        // launch_action 1 on the opening intent starts the VPN without a click, through the same
        // queued service start.
        DnsScreen screen = DnsScreen.open(new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).putExtra("launch_action", 1));
        screen.runServices();

        assertTrue(IPTVVpnService.isRunning());
        assertEquals(Arrays.asList("172.16.5.5", "172.16.5.6"), ShadowVpnBuilder.establishedDnsServers);
        assertLabel(screen.activity, "Deactivate", false);

        // launch_action 2 delivered to the open screen stops the VPN.
        screen.controller.newIntent(new Intent().putExtra("launch_action", 2));
        screen.runServices();

        assertFalse(IPTVVpnService.isRunning());
        assertLabel(screen.activity, "Activate", true);

        // Recreating the activity does not start the VPN again.
        screen.controller.recreate();
        screen.runServices();

        assertFalse(IPTVVpnService.isRunning());
    }
}
