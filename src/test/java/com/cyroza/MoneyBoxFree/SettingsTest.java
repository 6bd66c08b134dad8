/*
 * Drives the settings screen under Robolectric and checks what it stores and shows: the master
 * currency row, the show-total switch, and the upgrade and restore buttons. Each step clicks a
 * view and then idles the main looper, so posted work has run before an assertion reads a
 * preference or a label. PaidPurchases is reached through static calls, so its grants are cleared
 * after every test. The last test then opens MainActivity to check that, with two goals stored,
 * its header button still starts AddGoal.
 */
package com.cyroza.MoneyBoxFree;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import androidx.appcompat.widget.SwitchCompat;

import com.android.billingclient.api.PaidPurchases;
import com.cyroza.MoneyBoxFree.ui.AddGoal;
import com.cyroza.MoneyBoxFree.ui.MainActivity;
import com.cyroza.MoneyBoxFree.ui.MasterCurrencyActivity;
import com.cyroza.MoneyBoxFree.ui.SettingsActivity;
import com.cyroza.MoneyBoxFree.utils.Utils;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

public class SettingsTest extends AppTestBase {

    @After
    public void clearPurchases() {
        // Without this, a product granted in one test would still be owned in the next, and the
        // unpaid test could report pro.
        PaidPurchases.clear();
    }

    /**
     * Each call builds a new activity through the full setup lifecycle, so it reads the stored
     * preferences afresh rather than keeping an earlier instance's view state.
     */
    private SettingsActivity open() {
        SettingsActivity settings = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        ShadowLooper.idleMainLooper();
        return settings;
    }

    /**
     * Idling after the click lets any handler posted by the click run before the caller asserts.
     */
    private void click(SettingsActivity settings, int id) {
        settings.findViewById(id).performClick();
        ShadowLooper.idleMainLooper();
    }

    @Test
    public void masterCurrencyRowOpensPickerAndShowsTheChoiceOnResume() {
        // Keeps the controller, unlike open(), because the test later pauses and resumes this same
        // instance.
        ActivityController<SettingsActivity> controller = Robolectric.buildActivity(SettingsActivity.class).setup();
        SettingsActivity settings = controller.get();
        // With no stored master_currency preference, the row shows RUB.
        assertEquals("RUB", text(settings, R.id.tv_master_currency_settings));
        click(settings, R.id.linear_master_currency_settings);
        assertEquals(MasterCurrencyActivity.class.getName(), shadowOf(settings).getNextStartedActivity().getComponent().getClassName());

        // What the picker stores on a click (CurrencyPickerTest clicks it).
        Utils.setStringPreference(app, "master_currency", "JPY");
        // The label can change only if the activity reads the preference again during this pause
        // and resume cycle.
        controller.pause().resume();
        assertEquals("JPY", text(settings, R.id.tv_master_currency_settings));
    }

    @Test
    public void showTotalSwitchStoresTrueOrFalseAndShowsTheStoredValue() {
        SettingsActivity settings = open();
        SwitchCompat showTotal = settings.findViewById(R.id.switch_show_total_settings);
        // With no stored show_total value, the switch starts unchecked.
        assertFalse(showTotal.isChecked());
        click(settings, R.id.switch_show_total_settings);
        // The value is stored as the true_str resource text, not as a boolean, and the empty
        // default makes a missing key fail this check.
        assertEquals(app.getString(R.string.true_str), Utils.getStringPreference(app, "show_total", ""));
        // A second, freshly opened activity shows the switch checked, so the value is read back
        // from storage.
        assertTrue(((SwitchCompat) open().findViewById(R.id.switch_show_total_settings)).isChecked());
        click(settings, R.id.switch_show_total_settings);
        assertEquals(app.getString(R.string.false_str), Utils.getStringPreference(app, "show_total", ""));
    }

    @Test
    public void upgradeWithTheUnpaidStoreStaysFree() {
        SettingsActivity settings = open();
        assertEquals(app.getString(R.string.free_version), text(settings, R.id.tv_pro_status_settings));
        // Neither button owns a purchase here: no grant was made, and clearPurchases emptied any
        // earlier ones.
        click(settings, R.id.btn_upgrade_settings);
        click(settings, R.id.btn_restore_settings);
        // assertNotEquals also passes when the key was never written, because the default is
        // empty.
        assertNotEquals("true", Utils.getStringPreference(app, "upgrade_to_pro", ""));
        assertEquals(app.getString(R.string.free_version), text(settings, R.id.tv_pro_status_settings));
    }

    @Test
    public void restoreOfThePaidProductMakesProAndLiftsTheTwoGoalLimit() {
        SettingsActivity settings = open();
        // A product other than money_box_pro_iap must not count as the pro purchase.
        PaidPurchases.grant("some_other_product");
        click(settings, R.id.btn_restore_settings);
        assertNotEquals("true", Utils.getStringPreference(app, "upgrade_to_pro", ""));

        // Clearing first leaves only the pro product owned for the second restore.
        PaidPurchases.clear();
        PaidPurchases.grant("money_box_pro_iap");
        click(settings, R.id.btn_restore_settings);
        assertEquals("true", Utils.getStringPreference(app, "upgrade_to_pro", ""));
        assertEquals(app.getString(R.string.pro_version), text(settings, R.id.tv_pro_status_settings));

        addGoal("Car", "5000.00", "EUR", dayFromToday(30), app.getString(R.string.Not_Planned_nt));
        addGoal("House", "9000.00", "EUR", dayFromToday(60), app.getString(R.string.Not_Planned_nt));
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.header_frame_right_1).performClick();
        ShadowLooper.idleMainLooper();
        // Two goals are already stored, yet the header button still starts AddGoal.
        assertEquals(AddGoal.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
    }
}
