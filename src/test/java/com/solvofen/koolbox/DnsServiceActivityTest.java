/*
 * Robolectric tests of what DnsServiceActivity shows and allows. They cover what the screen shows
 * on opening in preset or custom mode, the preset dialog, the custom switch, validation of the
 * custom fields and the back icon. On a television configuration they also check the D-pad focus
 * order and the focus styling. Several tests start the VPN directly through DnsScreen.startVpn to
 * check that the screen then locks the presets and the switch.
 */
package com.solvofen.koolbox;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.graphics.drawable.GradientDrawable;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.solvofen.koolbox.view.utility.dns.activity.DnsServiceActivity;
import com.solvofen.koolbox.view.utility.dns.service.IPTVVpnService;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import dns.DnsConfig;
import dns.DnsPreferences;
import model.DnsServer;

/**
 * Installs ShadowVpnBuilder, which the VPN starts in these tests go through, as in
 * IPTVVpnServiceTest.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowVpnBuilder.class)
public class DnsServiceActivityTest {
    /**
     * Expected background colours of a focused row and of an unfocused row, as ARGB ints compared
     * with the drawable's default colour.
     */
    private static final int FOCUSED = 0xFF90CAF9;
    private static final int NORMAL = 0xFFEEEEEE;

    @After
    public void stopVpn() {
        DnsScreen.stopVpn();
    }

    private static String text(TextView view) {
        return view.getText().toString();
    }

    private static int backgroundColor(View view) {
        // Throws ClassCastException unless the background is a GradientDrawable; getColor gives
        // its ColorStateList, which is read in the default state.
        return ((GradientDrawable) view.getBackground()).getColor().getDefaultColor();
    }

    @Test
    public void openingShowsTheSavedPresetAndMode() {
        // Saved before opening, so that onCreate reads it; the preset name is matched exactly as
        // written.
        DnsPreferences.getInstance().setSelectedServerName("cloudflare");

        DnsServiceActivity activity = DnsScreen.open().activity;

        assertFalse(activity.customSwitch.isChecked());
        assertEquals(View.VISIBLE, activity.primary_secondary_cl.getVisibility());
        assertEquals(View.GONE, activity.custom_cl.getVisibility());
        assertEquals("cloudflare", text(activity.select_server));
        assertEquals("1.1.1.1", text(activity.primary_summary));
        assertEquals("1.0.0.1", text(activity.secondary_summary));
        // Opening also pushes the preset's addresses into DnsConfig, not only into the summary
        // fields.
        assertEquals(Arrays.asList("1.1.1.1", "1.0.0.1"), DnsConfig.getDnsServers());
        // Activate is the idle label; IPTVVpnServiceTest shows that it turns to Deactivate while
        // the VPN runs.
        assertEquals("Activate", text(activity.dns_tv));
    }

    @Test
    public void openingInCustomModeShowsTheSavedServerOrSavesThePlaceholder() {
        // With custom mode on and no saved list, opening shows placeholder values and saves them
        // as a one-entry list.
        DnsPreferences.getInstance().setCustomEnabled(true);

        DnsServiceActivity activity = DnsScreen.open().activity;

        assertTrue(activity.customSwitch.isChecked());
        assertEquals(View.VISIBLE, activity.custom_cl.getVisibility());
        assertEquals(View.GONE, activity.primary_secondary_cl.getVisibility());
        assertEquals("dummy", text(activity.custom_name_summary));
        assertEquals("0.0.0.0", text(activity.custom_primary_summary));
        List<DnsServer> saved = DnsPreferences.getInstance().getCustomServers();
        assertEquals(1, saved.size());
        assertEquals("dummy", saved.get(0).getName());

        // After a real server is saved, a second opening shows that first saved entry in all three
        // fields.
        DnsPreferences.getInstance().setCustomServers(Collections.singletonList(new DnsServer("9.9.9.9", "149.112.112.112", "Mine")));
        activity = DnsScreen.open().activity;

        assertEquals("Mine", text(activity.custom_name_summary));
        assertEquals("9.9.9.9", text(activity.custom_primary_summary));
        assertEquals("149.112.112.112", text(activity.custom_secondary_summary));
    }

    @Test
    public void pickingAPresetSavesAndSelectsIt() {
        DnsServiceActivity activity = DnsScreen.open().activity;

        // The click opens a dialog whose list holds the four presets.
        activity.default_server.performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        ListView list = dialog.findViewById(R.id.dialogListView);
        assertEquals(4, list.getAdapter().getCount());
        // getView with no convertView builds a fresh row, whose text is the server's name.
        TextView row = (TextView) list.getAdapter().getView(2, null, list);
        assertEquals("Quad9", text(row));
        // Position and id 2 select Quad9: the dialog closes, and the choice is saved, shown and
        // pushed into DnsConfig.
        list.performItemClick(row, 2, 2);

        assertFalse(dialog.isShowing());
        assertEquals("Quad9", DnsPreferences.getInstance().getSelectedServerName());
        assertEquals("Quad9", text(activity.select_server));
        assertEquals("9.9.9.9", text(activity.primary_summary));
        assertEquals("149.112.112.112", text(activity.secondary_summary));
        assertEquals(Arrays.asList("9.9.9.9", "149.112.112.112"), DnsConfig.getDnsServers());
    }

    @Test
    public void presetsCannotBeChangedWhileTheVpnRuns() {
        DnsServiceActivity activity = DnsScreen.open().activity;
        // Starting through DnsScreen makes isRunning true without going through the activity's
        // activate path.
        DnsScreen.startVpn(Arrays.asList("8.8.8.8", "8.8.4.4"));
        // Drops any earlier dialog, so a null result below proves the click opened none.
        ShadowDialog.reset();

        activity.default_server.performClick();

        assertNull(ShadowDialog.getLatestDialog());
        // Instead of opening the dialog, the click shows this toast.
        assertEquals("Deactivate the vpn first.", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void customSwitchShowsItsPanelAndSavesTheMode() {
        DnsServiceActivity activity = DnsScreen.open().activity;

        // setChecked fires the switch's change listener, so the panel swap and the saved mode
        // follow without a click.
        activity.customSwitch.setChecked(true);
        assertEquals(View.VISIBLE, activity.custom_cl.getVisibility());
        assertEquals(View.GONE, activity.primary_secondary_cl.getVisibility());
        assertTrue(DnsPreferences.getInstance().isCustomEnabled());

        activity.customSwitch.setChecked(false);
        assertEquals(View.GONE, activity.custom_cl.getVisibility());
        assertEquals(View.VISIBLE, activity.primary_secondary_cl.getVisibility());
        assertFalse(DnsPreferences.getInstance().isCustomEnabled());
    }

    @Test
    public void customSwitchIsPutBackWhileTheVpnRuns() {
        DnsServiceActivity activity = DnsScreen.open().activity;
        DnsScreen.startVpn(Arrays.asList("8.8.8.8", "8.8.4.4"));

        // While the VPN runs, checking the switch is undone: the switch ends unchecked, the custom
        // panel stays hidden and the mode is not saved.
        activity.customSwitch.setChecked(true);

        assertFalse(activity.customSwitch.isChecked());
        assertEquals(View.GONE, activity.custom_cl.getVisibility());
        assertFalse(DnsPreferences.getInstance().isCustomEnabled());
        assertEquals("Deactivate the vpn first.", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void activatingShowsTheFirstEmptyCustomFieldsErrorOnly() {
        // Custom mode opens with the saved placeholder; that list's size is recorded to prove
        // validation saves nothing.
        DnsPreferences.getInstance().setCustomEnabled(true);
        DnsServiceActivity activity = DnsScreen.open().activity;
        List<DnsServer> saved = DnsPreferences.getInstance().getCustomServers();
        EditText[] fields = {activity.custom_name_summary, activity.custom_primary_summary, activity.custom_secondary_summary};
        String[] errors = {"name required", "primary dns required", "secondary dns required"};

        // Round by round: with all three fields empty, only the name error shows; with the name
        // filled, only the primary error; with both filled, only the secondary error. Validation
        // therefore stops at the first empty field in name, primary, secondary order.
        for (int empty = 0; empty < fields.length; empty++) {
            // Errors are cleared at the start of each round, so an error left from an earlier
            // round cannot pass for a new one.
            for (int i = 0; i < fields.length; i++) {
                fields[i].setError(null);
                fields[i].setText(i < empty ? "1.2.3.4" : "");
            }
            activity.dns_activate.performClick();

            for (int i = 0; i < fields.length; i++) {
                // getError returns a CharSequence, so it is compared as a String, or as null when
                // unset.
                assertEquals(i == empty ? errors[i] : null, fields[i].getError() == null ? null : fields[i].getError().toString());
            }
        }
        // No round passes validation, so no service start is queued and the saved list is
        // unchanged.
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService());
        assertEquals("dummy", DnsPreferences.getInstance().getCustomServers().get(0).getName());
        assertEquals(saved.size(), DnsPreferences.getInstance().getCustomServers().size());
    }

    @Test
    public void backIconClosesTheScreen() {
        DnsServiceActivity activity = DnsScreen.open().activity;

        activity.dns_back_iv.performClick();

        assertTrue(activity.isFinishing());
    }

    /**
     * Sets the focus both in the view tree and in the shadow, so getCurrentFocus reports the from
     * view; the key must be consumed and must move the focus to the expected view.
     */
    private static void assertDpad(DnsServiceActivity activity, View from, int keyCode, View expected) {
        assertTrue(from.requestFocus());
        shadowOf(activity).setCurrentFocus(from);
        assertTrue(activity.onKeyDown(keyCode, new KeyEvent(KeyEvent.ACTION_DOWN, keyCode)));
        assertTrue(expected.isFocused());
    }

    @Test
    @Config(qualifiers = "television")
    public void dpadMovesTheFocusByTheVpnStateAndThePanel() {
        DnsServiceActivity activity = DnsScreen.open().activity;
        int down = KeyEvent.KEYCODE_DPAD_DOWN;
        int up = KeyEvent.KEYCODE_DPAD_UP;

        // In preset mode with the VPN stopped, the back icon and the switch link up and down, and
        // both the switch and the activate button link to the preset row.
        assertDpad(activity, activity.dns_back_iv, down, activity.customSwitch);
        assertDpad(activity, activity.customSwitch, up, activity.dns_back_iv);
        assertDpad(activity, activity.customSwitch, down, activity.default_server);
        assertDpad(activity, activity.dns_activate, up, activity.default_server);
        // In custom mode, down from the switch goes to the name field, and up from activate goes
        // to the secondary field.
        activity.customSwitch.setChecked(true);
        assertDpad(activity, activity.customSwitch, down, activity.custom_name_summary);
        assertDpad(activity, activity.dns_activate, up, activity.custom_secondary_summary);
        // This down press, with the focus where the previous step left it, is not consumed by
        // onKeyDown.
        assertFalse(activity.onKeyDown(down, new KeyEvent(KeyEvent.ACTION_DOWN, down)));

        // With the VPN running, the panels are skipped and the switch and the activate button link
        // directly.
        DnsScreen.startVpn(Arrays.asList("8.8.8.8", "8.8.4.4"));
        assertDpad(activity, activity.customSwitch, down, activity.dns_activate);
        assertDpad(activity, activity.dns_activate, up, activity.customSwitch);
    }

    @Test
    @Config(qualifiers = "television")
    public void focusScalesTheIconAndSwitchAndColoursTheRows() {
        DnsServiceActivity activity = DnsScreen.open().activity;
        // Custom mode is switched on first, so its three field rows are on screen.
        activity.customSwitch.setChecked(true);

        activity.dns_back_iv.requestFocus();
        // Advances the main looper clock by 200 ms, so the scale change has run before it is read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        // A focused back icon is scaled to 1.5 on both axes.
        assertEquals(1.5f, activity.dns_back_iv.getScaleX(), 0.001f);
        assertEquals(1.5f, activity.dns_back_iv.getScaleY(), 0.001f);

        activity.customSwitch.requestFocus();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        // Losing focus returns the icon to scale 1.0, while the now-focused switch is scaled to
        // 1.2.
        assertEquals(1.0f, activity.dns_back_iv.getScaleX(), 0.001f);
        assertEquals(1.2f, activity.customSwitch.getScaleY(), 0.001f);

        activity.custom_primary_summary.requestFocus();
        // A focused field colours its own row while the other rows keep the normal colour, and
        // moving the focus hands the colour over.
        assertEquals(FOCUSED, backgroundColor(activity.summary_custom_primary_ll));
        assertEquals(NORMAL, backgroundColor(activity.summary_custom_name_ll));
        activity.custom_secondary_summary.requestFocus();
        assertEquals(NORMAL, backgroundColor(activity.summary_custom_primary_ll));
        assertEquals(FOCUSED, backgroundColor(activity.summary_custom_secondary_ll));

        activity.customSwitch.setChecked(false);
        // In preset mode, the preset row itself takes the focused colour and gives it back when
        // the switch gains focus.
        activity.default_server.requestFocus();
        assertEquals(FOCUSED, backgroundColor(activity.default_server));
        activity.customSwitch.requestFocus();
        assertEquals(NORMAL, backgroundColor(activity.default_server));
    }
}
