/*
 * Settings screen: it shows the master currency and opens its picker, keeps the show-total switch
 * in the shared preferences, and starts PRO purchase or restore. The PRO status line is not set
 * directly; it follows the billing service's live data. The currency text is read again on every
 * resume, so a choice made on the picker screen shows on return.
 */
package com.cyroza.MoneyBoxFree.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.SwitchCompat;
import androidx.lifecycle.Observer;

import com.cyroza.MoneyBoxFree.MyApplication;
import com.cyroza.MoneyBoxFree.R;
import com.cyroza.MoneyBoxFree.utils.GooglePlayBillingService;
import com.cyroza.MoneyBoxFree.utils.IBillingService;
import com.cyroza.MoneyBoxFree.utils.Utils;

import io.github.inflationx.viewpump.ViewPumpContextWrapper;

/**
 * Settings: the master currency the goals list totals in, whether that total shows, and the PRO
 * upgrade (buy or restore) through the billing service, whose live state is shown.
 */
public class SettingsActivity extends AppCompatActivity implements View.OnClickListener, CompoundButton.OnCheckedChangeListener {

    TextView tv_master_currency_settings, tv_pro_status_settings;
    SwitchCompat switch_show_total_settings;
    IBillingService billingService;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.settings_activity);

        ((ImageView) findViewById(R.id.header_img_left_1)).setImageResource(R.drawable.ic_back);
        findViewById(R.id.header_frame_left_1).setOnClickListener(this);
        ((TextView) findViewById(R.id.header_title)).setText(getString(R.string.settings));

        tv_master_currency_settings = findViewById(R.id.tv_master_currency_settings);
        tv_pro_status_settings = findViewById(R.id.tv_pro_status_settings);
        switch_show_total_settings = findViewById(R.id.switch_show_total_settings);

        findViewById(R.id.linear_master_currency_settings).setOnClickListener(this);
        findViewById(R.id.btn_upgrade_settings).setOnClickListener(this);
        findViewById(R.id.btn_restore_settings).setOnClickListener(this);

        // Defaults to off when the preference was never written; the listener is attached only
        // after this, so setting the saved state does not write it back.
        switch_show_total_settings.setChecked(Utils.getStringPreference(this, "show_total", getString(R.string.false_str)).equalsIgnoreCase(getString(R.string.true_str)));
        switch_show_total_settings.setOnCheckedChangeListener(this);

        // The service is made per screen; its live data is observed with this activity as owner,
        // so updates arrive only while it is started and stop when it is destroyed.
        billingService = new GooglePlayBillingService(this);
        billingService.getIsPROPurchasedLiveData().observe(this, new Observer<Boolean>() {
            @Override
            public void onChanged(Boolean isPRO) {
                // Runs on each change the service reports, such as after a purchase or a restore.
                tv_pro_status_settings.setText(getString(isPRO ? R.string.pro_version : R.string.free_version));
            }
        });

        MyApplication.logEvent("Settings", null);
    }

    @Override
    protected void attachBaseContext(Context newBase) {
        // Wraps the base context so ViewPump's interceptors apply to the views this activity
        // inflates.
        super.attachBaseContext(ViewPumpContextWrapper.wrap(newBase));
    }

    @Override
    protected void onResume() {
        // Falls back to "RUB" when no master currency has been saved yet.
        super.onResume();
        // Shows the master currency as chosen in MasterCurrencyActivity.
        tv_master_currency_settings.setText(Utils.getStringPreference(this, "master_currency", "RUB"));
    }

    @Override
    public void onClick(View v) {
        // findViewById returns the same view instances that got this listener, so identity
        // comparison picks the clicked one.
        if (v == findViewById(R.id.header_frame_left_1)) {
            onBackPressed();
        } else if (v == findViewById(R.id.linear_master_currency_settings)) {
            startActivity(new Intent(this, MasterCurrencyActivity.class));
        } else if (v == findViewById(R.id.btn_upgrade_settings)) {
            MyApplication.logEvent("Purchase Selected", null);
            // The outcome comes back only through the live data observed in onCreate, which
            // updates the status text.
            billingService.buyPRO();
        } else if (v == findViewById(R.id.btn_restore_settings)) {
            MyApplication.logEvent("Click Restore Purchase", null);
            billingService.restorePurchases();
        }
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // Stored as true_str/false_str, as MainActivity reads it.
        Utils.setStringPreference(this, "show_total", getString(isChecked ? R.string.true_str : R.string.false_str));
    }
}
