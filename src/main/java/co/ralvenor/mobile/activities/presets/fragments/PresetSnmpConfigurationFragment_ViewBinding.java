/*
 * Binds the SNMP configuration fragment's views for Butter Knife. The constructor first lets the
 * base binding attach the shared fragment views. It then looks up each required view by id, casts
 * it to the type the fragment declares and stores it in the fragment's field. Four edit fields get
 * a TextWatcher that calls the matching fragment handler on every text change, and the SNMP
 * checkbox gets a listener that passes its new state to onSnmpEnabled. unbind nulls the fragment's
 * fields, removes each listener using the view and watcher references kept here, then lets the
 * base binding tear down its part; a second call throws.
 */
package co.ralvenor.mobile.activities.presets.fragments;

import android.support.annotation.UiThread;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.internal.Utils;

import co.ralvenor.mobile.R;

public class PresetSnmpConfigurationFragment_ViewBinding extends BasePresetFragment_ViewBinding {
    private PresetSnmpConfigurationFragment target;

    /**
     * Each watcher is kept alongside its view because removal in unbind needs the same instance
     * that was added.
     */
    private View communityView;
    private TextWatcher communityTextWatcher;
    private View contactView;
    private TextWatcher contactTextWatcher;
    private View locationView;
    private TextWatcher locationTextWatcher;
    private View trapServerView;
    private TextWatcher trapServerTextWatcher;
    private View useSnmpView;

    @UiThread
    public PresetSnmpConfigurationFragment_ViewBinding(final PresetSnmpConfigurationFragment target, View source) {
        // Runs first so the base fragment's views are bound before this subclass's.
        super(target, source);

        this.target = target;

        View view;
        // findRequiredView throws an exception naming the field and method if the layout lacks
        // this id, rather than leaving the field null.
        view = Utils.findRequiredView(source, R.id.et_snmp_community, "field 'communityControl' and method 'onCommunityChanged'");
        // castView likewise throws if the found view is not an EditText.
        target.communityControl = Utils.castView(view, R.id.et_snmp_community, "field 'communityControl'", EditText.class);
        communityView = view;
        communityTextWatcher = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence p1, int p2, int p3, int p4) {
            }

            @Override
            public void onTextChanged(CharSequence p1, int p2, int p3, int p4) {
                // Only onTextChanged forwards, since the before and after callbacks are empty.
                // Programmatic setText in the fragment also reaches this path.
                target.onCommunityChanged();
            }

            @Override
            public void afterTextChanged(Editable p1) {
            }
        };
        ((TextView)view).addTextChangedListener(communityTextWatcher);
        view = Utils.findRequiredView(source, R.id.et_snmp_contact, "field 'contactControl' and method 'onContacthanged'");
        target.contactControl = Utils.castView(view, R.id.et_snmp_contact, "field 'contactControl'", EditText.class);
        contactView = view;
        contactTextWatcher = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence p1, int p2, int p3, int p4) {
            }

            @Override
            public void onTextChanged(CharSequence p1, int p2, int p3, int p4) {
                target.onContacthanged();
            }

            @Override
            public void afterTextChanged(Editable p1) {
            }
        };
        ((TextView)view).addTextChangedListener(contactTextWatcher);
        view = Utils.findRequiredView(source, R.id.et_snmp_location, "field 'locationControl' and method 'onLocationChanged'");
        target.locationControl = Utils.castView(view, R.id.et_snmp_location, "field 'locationControl'", EditText.class);
        locationView = view;
        locationTextWatcher = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence p1, int p2, int p3, int p4) {
            }

            @Override
            public void onTextChanged(CharSequence p1, int p2, int p3, int p4) {
                target.onLocationChanged();
            }

            @Override
            public void afterTextChanged(Editable p1) {
            }
        };
        ((TextView)view).addTextChangedListener(locationTextWatcher);
        view = Utils.findRequiredView(source, R.id.et_trap_server, "field 'trapServerControl' and method 'onDnsChanged'");
        target.trapServerControl = Utils.castView(view, R.id.et_trap_server, "field 'trapServerControl'", EditText.class);
        trapServerView = view;
        trapServerTextWatcher = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence p1, int p2, int p3, int p4) {
            }

            @Override
            public void onTextChanged(CharSequence p1, int p2, int p3, int p4) {
                // The trap server field is routed to the handler named onDnsChanged.
                target.onDnsChanged();
            }

            @Override
            public void afterTextChanged(Editable p1) {
            }
        };
        ((TextView)view).addTextChangedListener(trapServerTextWatcher);
        view = Utils.findRequiredView(source, R.id.cb_enable_snmp, "field 'useSnmpControl' and method 'onSnmpEnabled'");
        target.useSnmpControl = Utils.castView(view, R.id.cb_enable_snmp, "field 'useSnmpControl'", CheckBox.class);
        useSnmpView = view;
        ((CompoundButton)view).setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton p1, boolean p2) {
                // p2 is the checkbox's new state, which the fragment uses to show or hide the
                // config wrapper.
                target.onSnmpEnabled(p2);
            }
        });
        // The wrapper is stored as a plain View, so no cast is needed. Neither it nor the next
        // button gets a listener.
        view = Utils.findRequiredView(source, R.id.ll_config_wrapper, "field 'configWrapper'");
        target.configWrapper = view;
        view = Utils.findRequiredView(source, R.id.btn_next_step, "field 'nextButton'");
        target.nextButton = Utils.castView(view, R.id.btn_next_step, "field 'nextButton'", Button.class);
    }

    @Override
    public void unbind() {
        PresetSnmpConfigurationFragment target = this.target;
        // target is null only after an earlier unbind, so this stops the teardown from running
        // twice.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.communityControl = null;
        target.contactControl = null;
        target.locationControl = null;
        target.trapServerControl = null;
        target.useSnmpControl = null;
        target.configWrapper = null;
        target.nextButton = null;

        ((TextView)communityView).removeTextChangedListener(communityTextWatcher);
        communityTextWatcher = null;
        communityView = null;
        ((TextView)contactView).removeTextChangedListener(contactTextWatcher);
        contactTextWatcher = null;
        contactView = null;
        ((TextView)locationView).removeTextChangedListener(locationTextWatcher);
        locationTextWatcher = null;
        locationView = null;
        ((TextView)trapServerView).removeTextChangedListener(trapServerTextWatcher);
        trapServerTextWatcher = null;
        trapServerView = null;
        ((CompoundButton)useSnmpView).setOnCheckedChangeListener(null);
        useSnmpView = null;

        // The base binding is released last, after this subclass's views.
        super.unbind();
    }
}
