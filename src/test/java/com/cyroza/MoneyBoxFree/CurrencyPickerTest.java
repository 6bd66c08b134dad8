/*
 * Robolectric tests of the goal-currency picker and the master-currency picker. They compare the
 * currency codes in each list with the exchange_rate preference that the splash screen fills, and
 * they check what each picker hands on when a row is clicked.
 */
package com.cyroza.MoneyBoxFree;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.ListAdapter;
import android.widget.ListView;

import com.cyroza.MoneyBoxFree.model.CurrencyModel;
import com.cyroza.MoneyBoxFree.ui.AddGoal;
import com.cyroza.MoneyBoxFree.ui.CurrencyActivity;
import com.cyroza.MoneyBoxFree.ui.EditGoal;
import com.cyroza.MoneyBoxFree.ui.MasterCurrencyActivity;
import com.cyroza.MoneyBoxFree.ui.Splashscreen;
import com.cyroza.MoneyBoxFree.utils.Utils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;

public class CurrencyPickerTest extends AppTestBase {

    private static List<String> codes(ListView list) {
        // Codes are read from the adapter, not from laid-out rows, so every item counts in adapter
        // order.
        ListAdapter adapter = list.getAdapter();
        List<String> codes = new ArrayList<>();
        for (int i = 0; i < adapter.getCount(); i++) {
            codes.add(((CurrencyModel) adapter.getItem(i)).getCurrencycode());
        }
        return codes;
    }

    @Test
    public void bothPickersListEveryCurrencyOnceByCodeAndEachHasADefaultRate() throws Exception {
        // Running the splash screen once fills the exchange_rate preference, a JSON object parsed
        // below.
        Robolectric.buildActivity(Splashscreen.class).setup();
        JSONObject rates = new JSONObject(Utils.getStringPreference(app, "exchange_rate", ""));

        List<String> codes = codes(Robolectric.buildActivity(CurrencyActivity.class).setup().get().findViewById(R.id.listview_currency));
        assertTrue(codes.size() > 100);
        // Each code must sort strictly before the next, which means the list is sorted with no
        // duplicates.
        for (int i = 1; i < codes.size(); i++) {
            assertTrue(codes.get(i - 1) + " before " + codes.get(i), codes.get(i - 1).compareTo(codes.get(i)) < 0);
        }
        for (String code : codes) {
            assertTrue("no default rate for " + code, rates.has("USD" + code));
        }
        // Every code has a "USD"+code key, and the key count equals the code count, so there are
        // no rates beyond the listed codes.
        assertEquals(codes.size(), rates.length());
        assertEquals(codes, codes(Robolectric.buildActivity(MasterCurrencyActivity.class).setup().get().findViewById(R.id.listview_master_currency)));
    }

    @Test
    public void pickersHandOnTheClickedCurrencyAndClose() {
        CurrencyActivity goalPicker = Robolectric.buildActivity(CurrencyActivity.class).setup().get();
        ListView list = goalPicker.findViewById(R.id.listview_currency);
        int eur = codes(list).indexOf("EUR");
        list.performItemClick(null, eur, eur);
        // One click sets the static currencyPosition on both AddGoal and EditGoal to the clicked
        // position.
        assertEquals(eur, (int) AddGoal.currencyPosition);
        assertEquals(eur, (int) EditGoal.currencyPosition);
        assertTrue(goalPicker.isFinishing());

        MasterCurrencyActivity masterPicker = Robolectric.buildActivity(MasterCurrencyActivity.class).setup().get();
        ListView masterList = masterPicker.findViewById(R.id.listview_master_currency);
        // The row id passed is 0, so storing GBP shows the picker goes by the clicked position.
        masterList.performItemClick(null, codes(masterList).indexOf("GBP"), 0);
        assertEquals("GBP", Utils.getStringPreference(app, "master_currency", ""));
        assertTrue(masterPicker.isFinishing());
    }
}
