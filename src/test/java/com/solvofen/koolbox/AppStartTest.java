/*
 * Robolectric tests of app start. The launcher intent must resolve to DnsServiceActivity, and
 * startup must run MyApplication and load the presets. Phone and television configurations must
 * inflate different layouts with every public view field bound, and a ButterKnife unbinder must
 * clear those fields exactly once.
 */
package com.solvofen.koolbox;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.solvofen.koolbox.miscelleneious.MyApplication;
import com.solvofen.koolbox.view.utility.dns.activity.DnsServiceActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.lang.reflect.Field;

import butterknife.ButterKnife;
import butterknife.Unbinder;

@RunWith(RobolectricTestRunner.class)
public class AppStartTest {

    private static View contentRoot(DnsServiceActivity activity) {
        // The first child of the android.R.id.content frame is the root of the layout the activity
        // set.
        return ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
    }

    private static void assertAllViewsBound(DnsServiceActivity activity, boolean bound) throws IllegalAccessException {
        // Only public fields of a View type are checked, and each field's name serves as the
        // assertion message.
        for (Field field : DnsServiceActivity.class.getFields()) {
            if (View.class.isAssignableFrom(field.getType())) {
                assertEquals(field.getName(), bound, field.get(activity) != null);
            }
        }
    }

    @Test
    public void launcherStartsTheApplicationAndThePhoneScreen() throws Exception {
        // Restricting the intent to this package keeps other apps' launcher activities out of the
        // resolution.
        Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setPackage(RuntimeEnvironment.getApplication().getPackageName());
        ResolveInfo resolved = RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(launcher, 0);
        assertEquals(DnsServiceActivity.class.getName(), resolved.activityInfo.name);

        DnsServiceActivity activity = DnsScreen.open().activity;

        assertTrue(RuntimeEnvironment.getApplication() instanceof MyApplication);
        assertEquals(4, MyApplication.dnsServers.size());
        assertEquals("Google", MyApplication.dnsServers.get(0).getName());
        assertEquals("8.8.4.4", MyApplication.dnsServers.get(0).getSecondaryDns());
        // The phone layout's root is a LinearLayout, while the television test below expects a
        // FrameLayout.
        assertTrue(contentRoot(activity) instanceof LinearLayout);
        assertAllViewsBound(activity, true);
        assertEquals("Activate", activity.dns_tv.getText().toString());
    }

    /**
     * The television qualifier switches the configuration's UI mode type, and with it resource
     * selection, to television.
     */
    @Test
    @Config(qualifiers = "television")
    public void televisionGetsTheTvScreen() throws Exception {
        DnsServiceActivity activity = DnsScreen.open().activity;

        assertTrue(contentRoot(activity) instanceof FrameLayout);
        assertAllViewsBound(activity, true);
        assertEquals("dns_back_iv", activity.dns_back_iv.getTag());
    }

    @Test
    public void unbindClearsEveryBoundViewOnce() throws Exception {
        DnsServiceActivity activity = DnsScreen.open().activity;
        // Binding again returns a fresh unbinder for the same activity, and unbinding it must null
        // every public view field.
        Unbinder unbinder = ButterKnife.bind(activity);

        unbinder.unbind();

        assertAllViewsBound(activity, false);
        // A second unbind on the same unbinder throws IllegalStateException.
        assertThrows(IllegalStateException.class, unbinder::unbind);
    }
}
