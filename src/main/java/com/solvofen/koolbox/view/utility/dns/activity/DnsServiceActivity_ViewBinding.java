/*
 * Connects DnsServiceActivity's view fields to the views of its inflated layout, and later clears
 * them. The constructor looks up each id in source with Utils.findRequiredViewAsType, which fails
 * when the id is absent or the view has another type, and stores the result in the matching public
 * field. unbind nulls the same fields and works only once.
 */
package com.solvofen.koolbox.view.utility.dns.activity;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.SwitchCompat;
import androidx.constraintlayout.widget.ConstraintLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.solvofen.koolbox.R;

/**
 * ButterKnife finds this class by the activity's class name followed by _ViewBinding when
 * ButterKnife.bind(this) runs.
 */
public class DnsServiceActivity_ViewBinding implements Unbinder {
    /**
     * Becomes null in unbind, which is how a second unbind is detected.
     */
    public DnsServiceActivity target;

    public DnsServiceActivity_ViewBinding(DnsServiceActivity target, View source) {
        this.target = target;

        // The quoted field description appears in the error message if the lookup fails, naming
        // the activity field that could not be bound.
        target.customSwitch = Utils.findRequiredViewAsType(source, R.id.customSwitch, "field 'customSwitch'", SwitchCompat.class);
        target.custom_cl = Utils.findRequiredViewAsType(source, R.id.custom_cl, "field 'custom_cl'", ConstraintLayout.class);
        target.primary_secondary_cl = Utils.findRequiredViewAsType(source, R.id.primary_secondary_cl, "field 'primary_secondary_cl'", ConstraintLayout.class);
        target.summary_primary_ll = Utils.findRequiredViewAsType(source, R.id.summary_primary_ll, "field 'summary_primary_ll'", LinearLayout.class);
        target.default_server = Utils.findRequiredViewAsType(source, R.id.default_server, "field 'default_server'", LinearLayout.class);
        target.summary_secondary_ll = Utils.findRequiredViewAsType(source, R.id.summary_secondary_ll, "field 'summary_secondary_ll'", LinearLayout.class);
        target.dns_activate = Utils.findRequiredViewAsType(source, R.id.dns_activate, "field 'dns_activate'", LinearLayout.class);
        
        // These three wrappers are the layouts that FocusAnimator restyles when their text fields
        // gain or lose focus.
        target.summary_custom_name_ll = Utils.findRequiredViewAsType(source, R.id.summary_custom_name_ll, "field 'summary_custom_name_ll'", LinearLayout.class);
        target.summary_custom_primary_ll = Utils.findRequiredViewAsType(source, R.id.summary_custom_primary_ll, "field 'summary_custom_primary_ll'", LinearLayout.class);
        target.summary_custom_secondary_ll = Utils.findRequiredViewAsType(source, R.id.summary_custom_secondary_ll, "field 'summary_custom_secondary_ll'", LinearLayout.class);
        target.dns_tv = Utils.findRequiredViewAsType(source, R.id.dns_tv, "field 'dns_tv'", TextView.class);
        target.primary_summary = Utils.findRequiredViewAsType(source, R.id.primary_summary, "field 'primary_summary'", TextView.class);
        target.secondary_summary = Utils.findRequiredViewAsType(source, R.id.secondary_summary, "field 'secondary_summary'", TextView.class);
        target.select_server = Utils.findRequiredViewAsType(source, R.id.select_server, "field 'select_server'", TextView.class);
        target.custom_name_summary =  Utils.findRequiredViewAsType(source, R.id.custom_name_summary, "field 'custom_name_summary'", EditText.class);
        target.custom_secondary_summary =  Utils.findRequiredViewAsType(source, R.id.custom_secondary_summary, "field 'custom_secondary_summary'", EditText.class);
        target.custom_primary_summary =  Utils.findRequiredViewAsType(source, R.id.custom_primary_summary, "field 'custom_primary_summary'", EditText.class);
        target.dns_back_iv =  Utils.findRequiredViewAsType(source, R.id.dns_back_iv, "field 'dns_back_iv'", ImageView.class);

    }

    @Override
    public void unbind() {
        DnsServiceActivity target = this.target;
        // A second unbind throws rather than passing silently.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        // The target reference is dropped before the fields are cleared, so this binding keeps no
        // reference to the activity afterwards.
        this.target = null;

        // Once cleared, any code in the activity that still reads these fields, such as a focus or
        // click handler, gets null and would throw a NullPointerException.
        target.customSwitch = null;
        target.custom_cl = null;
        target.primary_secondary_cl = null;
        target.summary_primary_ll = null;
        target.default_server = null;
        target.summary_secondary_ll = null;
        target.dns_activate = null;
        
        target.summary_custom_name_ll = null;
        target.summary_custom_primary_ll = null;
        target.summary_custom_secondary_ll = null;

        target.dns_tv = null;
        target.primary_summary = null;
        target.secondary_summary = null;
        target.select_server = null;
        target.custom_name_summary =null;
        target.custom_secondary_summary =null;
        target.custom_primary_summary =null;
        target.dns_back_iv =null;
    }
}
