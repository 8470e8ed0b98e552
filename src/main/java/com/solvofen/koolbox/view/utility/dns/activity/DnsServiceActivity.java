/*
 * Shows and edits the DNS settings used by a VPN service. The user either picks a server from
 * MyApplication.dnsServers or enters a custom name with primary and secondary addresses. onCreate
 * picks a TV or phone layout and binds the views. initViewState then loads the stored choices from
 * DnsPreferences into the views and passes the chosen addresses to DnsConfig. The activate button
 * validates and stores a custom entry, asks for VPN permission and starts the service, or stops
 * the service if it is running. An integer launch_action extra can trigger the same start or stop,
 * or resync the button label and field locking. FocusAnimator and onKeyDown give focus feedback
 * and D-pad movement on TV.
 */
package com.solvofen.koolbox.view.utility.dns.activity;

import android.animation.ObjectAnimator;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.net.VpnService;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.SwitchCompat;
import androidx.constraintlayout.widget.ConstraintLayout;

import adapter.DnsServerAdapter;
import butterknife.BindView;
import butterknife.ButterKnife;

import com.solvofen.koolbox.R;
import com.solvofen.koolbox.miscelleneious.MyApplication;
import com.solvofen.koolbox.view.utility.dns.service.IPTVVpnService;

import constants.AppConstants;
import dns.DnsConfig;
import dns.DnsPreferences;
import helper.DeviceHelper;
import model.DnsServer;

import java.util.ArrayList;
import java.util.List;

/**
 * One onClick serves every view registered in setupClickListeners and dispatches on the view id;
 * ids without a case in the switch do nothing.
 */
public class DnsServiceActivity extends AppCompatActivity implements View.OnClickListener {

    /**
     * ButterKnife assigns these fields from the inflated layout when ButterKnife.bind(this) runs,
     * so they are not private and stay null until onCreate has bound them.
     */
    @BindView(R.id.customSwitch)
    public SwitchCompat customSwitch;

    @BindView(R.id.custom_cl)
    public ConstraintLayout custom_cl;

    @BindView(R.id.primary_secondary_cl)
    public ConstraintLayout primary_secondary_cl;

    @BindView(R.id.summary_primary_ll)
    public LinearLayout summary_primary_ll;

    @BindView(R.id.default_server)
    public LinearLayout default_server;

    @BindView(R.id.summary_secondary_ll)
    public LinearLayout summary_secondary_ll;

    @BindView(R.id.dns_activate)
    public LinearLayout dns_activate;

    @BindView(R.id.summary_custom_name_ll)
    public LinearLayout summary_custom_name_ll;

    @BindView(R.id.summary_custom_primary_ll)
    public LinearLayout summary_custom_primary_ll;

    @BindView(R.id.summary_custom_secondary_ll)
    public LinearLayout summary_custom_secondary_ll;

    @BindView(R.id.dns_tv)
    public TextView dns_tv;

    @BindView(R.id.primary_summary)
    public TextView primary_summary;

    @BindView(R.id.secondary_summary)
    public TextView secondary_summary;

    @BindView(R.id.select_server)
    public TextView select_server;

    @BindView(R.id.custom_name_summary)
    public EditText custom_name_summary;

    @BindView(R.id.custom_secondary_summary)
    public EditText custom_secondary_summary;

    @BindView(R.id.custom_primary_summary)
    public EditText custom_primary_summary;

    @BindView(R.id.dns_back_iv)
    public ImageView dns_back_iv;

    /**
     * Chooses between the TV and phone layouts in onCreate.
     */
    public DeviceHelper deviceHelper;
    /**
     * validateCustomDns overwrites each of these as its field passes, so a failed later check can
     * leave earlier ones updated; onClick reads them only after all three checks pass.
     */
    public String customName = "";
    public String customPrimaryDns = "";
    public String customSecondaryDns = "";

    /**
     * Registered at construction because an AndroidX result launcher must be registered before the
     * activity starts; results go to onVpnPermissionResult.
     */
    public final ActivityResultLauncher<Intent> vpnPermissionLauncher = registerForActivityResult(
            new ActivityResultContracts.StartActivityForResult(),
            result -> onVpnPermissionResult(result)
    );

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A recreated screen (after a rotation, or a restore after its process was killed) has run
        // its start or stop already; only the syncs of launch_action 3 and 4 run again.
        if (savedInstanceState != null && getIntent() != null && getIntent().getIntExtra("launch_action", 0) < 3) {
            // Editing the activity's own intent means the onNewIntent(getIntent()) call in
            // initViewState reads the default 0 for these actions and does nothing.
            getIntent().removeExtra("launch_action");
        }
        deviceHelper=new DeviceHelper(this);
        // Both layouts must contain every id the binding requires, or the lookup during bind
        // fails.
        if(deviceHelper.getDeviceType().equals(AppConstants.DEVICE_TYPE_TV))
        {
            setContentView(R.layout.activity_dns_service_tv);
        }
        else
        {
            setContentView(R.layout.activity_dns_service);
        }
        // Must follow setContentView, because the binding looks views up in the inflated content;
        // initViewState then relies on the bound fields.
        ButterKnife.bind(this);
        initViewState();
    }

    /**
     * The order matters: the switch state is restored before its listener is attached, the launch
     * intent is replayed after the views are filled, and the button label is set last from the
     * service state.
     */
    public final void initViewState() {
        setupClickListeners();
        setupFocusListeners();

        if (DnsPreferences.getInstance().isCustomEnabled()) {
            primary_secondary_cl.setVisibility(View.GONE);
            custom_cl.setVisibility(View.VISIBLE);

            // Seeds a placeholder entry so the get(0) reads below cannot fail on a missing or
            // empty list; the placeholder is saved to preferences and shown until the user
            // activates with real values.
            if (DnsPreferences.getInstance().getCustomServers()==null || DnsPreferences.getInstance().getCustomServers().size() == 0) {
                List<DnsServer> customServerList = new ArrayList<>();
                customServerList.add(new DnsServer("0.0.0.0", "0.0.0.0","dummy"));
                DnsPreferences.getInstance().setCustomServers(customServerList);
            }


            custom_primary_summary.setText(DnsPreferences.getInstance().getCustomServers().get(0).getPrimaryDns());
            custom_secondary_summary.setText(DnsPreferences.getInstance().getCustomServers().get(0).getSecondaryDns());
            custom_name_summary.setText(DnsPreferences.getInstance().getCustomServers().get(0).getName());
            customSwitch.setChecked(true);
        } else {
            customSwitch.setChecked(false);
            primary_secondary_cl.setVisibility(View.VISIBLE);
            custom_cl.setVisibility(View.GONE);
        }
        // The stored name is shown even in custom mode, so switching the panel back reveals the
        // last chosen server.
        select_server.setText(DnsPreferences.getInstance().getSelectedServerName());

        // Matching ignores case and stops at the first hit; if no listed server matches, the
        // summaries keep their layout text and DnsConfig gets no default addresses here.
        if (DnsPreferences.getInstance().getSelectedServerName() != null) {
            for (DnsServer server : MyApplication.dnsServers) {
                if (server.getName().equalsIgnoreCase(DnsPreferences.getInstance().getSelectedServerName())) {
                    primary_summary.setText(server.getPrimaryDns());
                    secondary_summary.setText(server.getSecondaryDns());
                    DnsConfig.selectDefaultServer(server.getAddresses());
                    break;
                }
            }
        }

        // Attached only after setChecked above, so restoring the stored state does not run
        // applyCustomSwitch and write the flag back.
        customSwitch.setOnCheckedChangeListener((buttonView, isChecked) -> applyCustomSwitch(buttonView, isChecked));

        // Lets an activity launched with a launch_action run that action once its views are ready.
        if (getIntent() != null) {
            onNewIntent(getIntent());
        }

        if (IPTVVpnService.isRunning()) {
            dns_tv.setText(R.string.button_text_deactivate);
        }else {
            dns_tv.setText(R.string.button_text_activate);

        }
    }

    /**
     * These are the ids the switch in onClick dispatches on.
     */
    public final void setupClickListeners() {
        dns_activate.setOnClickListener(this);
        dns_back_iv.setOnClickListener(this);
        summary_primary_ll.setOnClickListener(this);
        summary_secondary_ll.setOnClickListener(this);
        default_server.setOnClickListener(this);
    }

    /**
     * Each view gets its own FocusAnimator; the effect applied depends on the view's tag from the
     * layout, which must match the strings tested in onFocusChange.
     */
    public final void setupFocusListeners() {
        dns_back_iv.setOnFocusChangeListener(new FocusAnimator(dns_back_iv));
        customSwitch.setOnFocusChangeListener(new FocusAnimator(customSwitch));
        custom_name_summary.setOnFocusChangeListener(new FocusAnimator(custom_name_summary));
        custom_primary_summary.setOnFocusChangeListener(new FocusAnimator(custom_primary_summary));
        custom_secondary_summary.setOnFocusChangeListener(new FocusAnimator(custom_secondary_summary));
        default_server.setOnFocusChangeListener(new FocusAnimator(default_server));
    }

    /**
     * While the service runs the mode cannot change: the switch is put back to the stored flag, so
     * the displayed panel keeps matching DnsPreferences.
     */
    private void applyCustomSwitch(CompoundButton buttonView, boolean isChecked) {
        if (IPTVVpnService.isRunning()) {
            Toast.makeText(getApplicationContext(), "Deactivate the vpn first.", Toast.LENGTH_SHORT).show();
            if (DnsPreferences.getInstance().isCustomEnabled()) {
                customSwitch.setChecked(true);
            } else {
                customSwitch.setChecked(false);
            }
        } else {
            // Only the mode flag is saved here; custom values are saved when activate is pressed.
            if (isChecked) {
                primary_secondary_cl.setVisibility(View.GONE);
                custom_cl.setVisibility(View.VISIBLE);
                DnsPreferences.getInstance().setCustomEnabled(true);
            } else {
                primary_secondary_cl.setVisibility(View.VISIBLE);
                custom_cl.setVisibility(View.GONE);
                DnsPreferences.getInstance().setCustomEnabled(false);
            }
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.dns_back_iv:
                finish();
                break;

            case R.id.default_server:
                if (IPTVVpnService.isRunning()) {
                    Toast.makeText(getApplicationContext(), "Deactivate the vpn first.", Toast.LENGTH_SHORT).show();
                } else {
                    showServerDialog();
                }
                break;

            case R.id.dns_activate:
                if (IPTVVpnService.isRunning()) {
                    MyApplication.stopVpn(getApplicationContext());
                } else {
                    // Custom mode is read from panel visibility, which initViewState and
                    // applyCustomSwitch keep in step with the stored flag.
                    if (custom_cl.getVisibility() == View.VISIBLE) {
                        if (!validateCustomDns()) return;

                        // Replaces the whole custom list with a single entry, then reads entry 0
                        // back from preferences so DnsConfig has the custom addresses before
                        // activateVpn starts the service.
                        List<DnsServer> customServerList = new ArrayList<>();
                        customServerList.add(new DnsServer(customPrimaryDns, customSecondaryDns,customName));
                        DnsPreferences.getInstance().setCustomServers(customServerList);
                        DnsConfig.selectCustomServer(DnsPreferences.getInstance().getCustomServers().get(0).getAddresses());
                    }
                    activateVpn();
                }
                break;
        }
    }

    /**
     * Asks for VPN permission when needed, then starts the service through onActivityResult.
     */
    public void activateVpn() {
        // A non-null intent means the VPN permission has not been granted yet
        Intent intent = VpnService.prepare(MyApplication.getAppContext());
        if (intent != null) {
            startActivityForResult(intent, 0);
        } else {
            // With permission already held, calls onActivityResult directly with RESULT_OK so both
            // paths share the same start code.
            onActivityResult(0, Activity.RESULT_OK, null);
        }

        // A value of -1 leaves the counter untouched; any other value rises by one per call, for
        // example 4 becomes 5, whether or not the user grants permission afterwards.
        long launchCount = MyApplication.vpnLaunchCounter.get();
        if (launchCount == -1) {
            return;
        }
        MyApplication.vpnLaunchCounter.set(launchCount + 1);
    }

    /**
     * Only RESULT_OK starts the service and flips the label; a cancelled permission screen leaves
     * both as they were.
     */
    private void onVpnPermissionResult(ActivityResult result) {
        if (result.getResultCode() == Activity.RESULT_OK) {
            MyApplication.startVpn(MyApplication.getAppContext());
            dns_tv.setText(R.string.button_text_deactivate);
        }
    }

    /**
     * The dialog is created before the item listener is set, so the listener can dismiss it after
     * a pick.
     */
    public final void showServerDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        LayoutInflater inflater = getLayoutInflater();
        View view = inflater.inflate(R.layout.dialog_custom_layout, null);
        builder.setView(view);

        ListView listView = view.findViewById(R.id.dialogListView);
        // The adapter and the click handler share this list, so a clicked position indexes the
        // same entry that was shown.
        final List<DnsServer> servers = MyApplication.dnsServers;
        DnsServerAdapter adapter = new DnsServerAdapter(this, servers);
        listView.setAdapter(adapter);

        final AlertDialog dialog = builder.create();

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                onServerSelected(servers, dialog, parent, view, position, id);
            }
        });

        dialog.show();
    }

    /**
     * Saves the picked name, passes its addresses to DnsConfig and shows its two addresses;
     * initViewState later finds the same server again by this saved name.
     */
    private void onServerSelected(List<DnsServer> servers, AlertDialog dialog, AdapterView<?> parent, View view, int position, long id) {
        select_server.setText(servers.get(position).getName());
        DnsPreferences.getInstance().setSelectedServerName(servers.get(position).getName());
        DnsConfig.selectDefaultServer(servers.get(position).getAddresses());
        primary_summary.setText(servers.get(position).getPrimaryDns());
        secondary_summary.setText(servers.get(position).getSecondaryDns());
        if (dialog != null) dialog.dismiss();
    }

    public final boolean validateCustomDns() {
        if (custom_name_summary != null && custom_name_summary.getText() != null && custom_name_summary.getText().length() > 0)
        customName = custom_name_summary.getText().toString();
        else {
            custom_name_summary.setError("name required");
            return false;
        }


        if (custom_primary_summary != null && custom_primary_summary.getText() != null && custom_primary_summary.getText().length() > 0)
            customPrimaryDns = custom_primary_summary.getText().toString();
        else {
            custom_primary_summary.setError("primary dns required");
            return false;
        }

        if (custom_secondary_summary != null && custom_secondary_summary.getText() != null && custom_secondary_summary.getText().length() > 0)
            customSecondaryDns = custom_secondary_summary.getText().toString();
        else {
            custom_secondary_summary.setError("secondary dns required");
            return false;
        }

        return true;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Handles both the real result of the permission screen started with request code 0 and
        // the direct call from activateVpn; requestCode is not checked, so any RESULT_OK here
        // starts the service.
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == Activity.RESULT_OK) {
            MyApplication.startVpn(MyApplication.getAppContext());
            dns_tv.setText(R.string.button_text_deactivate);
        }
    }

    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Missing or 0 does nothing; 1 starts the VPN, 2 stops it. 3 and 4 sync the button label
        // and lock the custom fields while the service runs; 4 also shows a toast when the service
        // is not running.
        int launchAction = intent.getIntExtra("launch_action", 0);

        Log.e("morwen", "Updating user interface with Launch Action " + launchAction);

        if (launchAction == 1) {
            activateVpn();
        } else if (launchAction == 2) {
                MyApplication.stopVpn(getApplicationContext());
        } else if (launchAction == 3) {
            // With the service stopped the custom fields are editable again; with it running they
            // are disabled so the values in use cannot change.
            if (!IPTVVpnService.isRunning()) {
                dns_tv.setText(R.string.button_text_activate);
                custom_name_summary.setEnabled(true);
                custom_primary_summary.setEnabled(true);
                custom_secondary_summary.setEnabled(true);
                return;
            }
            dns_tv.setText(R.string.button_text_deactivate);
            custom_name_summary.setEnabled(false);
            custom_primary_summary.setEnabled(false);
            custom_secondary_summary.setEnabled(false);
        } else if (launchAction == 4) {
            // Same sync as action 3, but the stopped case also reports that the given DNS is not
            // working.
            if (!IPTVVpnService.isRunning()) {
                dns_tv.setText(R.string.button_text_activate);
                custom_name_summary.setEnabled(true);
                custom_primary_summary.setEnabled(true);
                custom_secondary_summary.setEnabled(true);
                Toast.makeText(getApplicationContext(), "Given DNS not working", Toast.LENGTH_SHORT).show();
                return;
            }
            dns_tv.setText(R.string.button_text_deactivate);
            custom_name_summary.setEnabled(false);
            custom_primary_summary.setEnabled(false);
            custom_secondary_summary.setEnabled(false);
        }
    }

    /**
     * A non-static inner class, because some branches restyle activity fields such as
     * summary_custom_name_ll and default_server rather than the focused view itself. The branch is
     * chosen by comparing the view's tag with fixed strings; a view whose tag matches none gets no
     * effect.
     */
    public class FocusAnimator implements View.OnFocusChangeListener {
        public final View view;

        public FocusAnimator(View view) {
            this.view = view;
        }

        /**
         * Animates from the current scale to the given value over 150 ms; animateScaleY works the
         * same way on the vertical axis.
         */
        public final void animateScaleX(float scale) {
            ObjectAnimator animator = ObjectAnimator.ofFloat(view, "scaleX", scale);
            animator.setDuration(150);
            animator.start();
        }

        public final void animateScaleY(float scale) {
            ObjectAnimator animator = ObjectAnimator.ofFloat(view, "scaleY", scale);
            animator.setDuration(150);
            animator.start();
        }

        public final void animateAlpha(boolean hasFocus) {
            if (hasFocus) {
                float alpha = hasFocus ? 0.6f : 0.5f;
                ObjectAnimator animator = ObjectAnimator.ofFloat(view, "alpha", alpha);
                animator.setDuration(150);
                animator.start();
            }
        }

        @SuppressLint("ResourceType")
        @Override
        public void onFocusChange(View view, boolean hasFocus) {

            // On gaining focus the back icon grows to 1.5 and the switch to 1.2; each text field
            // highlights its wrapping layout instead of itself, and default_server swaps its own
            // background.
            if (hasFocus) {
                if (this.view != null && this.view.getTag() != null && this.view.getTag().equals("dns_back_iv")) {
                    float value = hasFocus ? 1.5f : 1.0f;
                    animateScaleX(value);
                    animateScaleY(value);
                } else if (this.view != null && this.view.getTag() != null && this.view.getTag().equals("customSwitch"))
                {
                    float value = hasFocus ? 1.2f : 1.0f;
                    animateScaleX(value);
                    animateScaleY(value);
                }
                else if (this.view != null && this.view.getTag() != null && this.view.getTag().equals("custom_name_summary"))
                {
                    summary_custom_name_ll.setBackgroundResource(R.drawable.shape_button_focused_dns);
                }
                else if (this.view != null && this.view.getTag() != null && this.view.getTag().equals("custom_primary_summary"))
                {
                    summary_custom_primary_ll.setBackgroundResource(R.drawable.shape_button_focused_dns);
                }
                else if (this.view != null && this.view.getTag() != null && this.view.getTag().equals("custom_secondary_summary"))
                {
                    summary_custom_secondary_ll.setBackgroundResource(R.drawable.shape_button_focused_dns);
                }
                else if (this.view != null && this.view.getTag() != null && this.view.getTag().equals("default_server"))
                {
                    default_server.setBackgroundResource(R.drawable.shape_button_focused_dnsnew);
                }

            } else {
                // On losing focus the scales go back to 1.0 and each layout gets its unfocused
                // drawable again.
                if (this.view != null && this.view.getTag() != null && this.view.getTag().equals("dns_back_iv")) {
                    float value = hasFocus ? 1.5f : 1.0f;
                    animateScaleX(value);
                    animateScaleY(value);
                    animateAlpha(hasFocus);
                } else if (this.view != null && this.view.getTag() != null && this.view.getTag().equals("customSwitch"))
                {
                    float value = hasFocus ? 1.2f : 1.0f;
                    animateScaleX(value);
                    animateScaleY(value);
                    animateAlpha(hasFocus);
                }
                else if (this.view != null && this.view.getTag() != null && this.view.getTag().equals("custom_name_summary"))
                {
                    summary_custom_name_ll.setBackgroundResource(R.drawable.shape_list_selected);
                }
                else if (this.view != null && this.view.getTag() != null && this.view.getTag().equals("custom_primary_summary"))
                {
                    summary_custom_primary_ll.setBackgroundResource(R.drawable.shape_list_selected);
                }
                else if (this.view != null && this.view.getTag() != null && this.view.getTag().equals("custom_secondary_summary"))
                {
                    summary_custom_secondary_ll.setBackgroundResource(R.drawable.shape_list_selected);
                }
                else if (this.view != null && this.view.getTag() != null && this.view.getTag().equals("default_server"))
                {
                    default_server.setBackgroundResource(R.drawable.shape_list_select_dns);
                }
            }
        }
    }
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // D-pad focus navigation between the switch, the fields and the buttons
        View currentFocus = getCurrentFocus();
        if (currentFocus != null) {
            if (keyCode == KeyEvent.KEYCODE_DPAD_DOWN) {
                // From the switch, DOWN goes to the name field in custom mode while the service is
                // stopped, and to the activate button while it runs, skipping the disabled fields;
                // in server mode it goes to default_server. Returning true consumes the key, so
                // the default focus search does not also move focus.
                if (currentFocus.getId() == R.id.customSwitch) {
                    View target = IPTVVpnService.isRunning()
                            ? (custom_cl.getVisibility() == View.VISIBLE ? dns_activate : default_server)
                            : (custom_cl.getVisibility() == View.VISIBLE ? custom_name_summary : default_server);
                    target.requestFocus();
                    return true;
                } else if (currentFocus.getId() == R.id.dns_back_iv) {
                    customSwitch.requestFocus();
                    return true;
                }
                return false;
            } else if (keyCode == KeyEvent.KEYCODE_DPAD_UP) {
                // Mirrors the DOWN handling: from activate, custom mode goes up to the secondary
                // field while stopped, or straight to the switch while running.
                if (currentFocus.getId() == R.id.dns_activate) {
                    View target = IPTVVpnService.isRunning()
                            ? (custom_cl.getVisibility() == View.VISIBLE ? customSwitch : default_server)
                            : (custom_cl.getVisibility() == View.VISIBLE ? custom_secondary_summary : default_server);
                    target.requestFocus();
                    return true;
                } else if (currentFocus.getId() == R.id.customSwitch) {
                    dns_back_iv.requestFocus();
                    return true;
                }
                return false;
            }
        }
        // Keys other than up and down, or any key when nothing has focus, go to the default
        // handling, for example the back key.
        return super.onKeyDown(keyCode, event);
    }
}
