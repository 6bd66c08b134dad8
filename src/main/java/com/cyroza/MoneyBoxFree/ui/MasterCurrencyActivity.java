/*
 * Lets the user pick a master currency from a list. loadCurrencyToList parses the string from
 * Utils.loadJSONFromAsset into CurrencyModel objects with Gson, sorts them by code and binds them
 * through CurrencyAdapter. Tapping a row passes its code to Utils.setStringPreference under the
 * key "master_currency" and finishes the activity. The header's left frame acts as back.
 */
package com.cyroza.MoneyBoxFree.ui;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;

import androidx.appcompat.app.AppCompatActivity;

import com.cyroza.MoneyBoxFree.R;
import com.cyroza.MoneyBoxFree.adapter.CurrencyAdapter;
import com.cyroza.MoneyBoxFree.model.CurrencyModel;
import com.cyroza.MoneyBoxFree.utils.Utils;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import io.github.inflationx.viewpump.ViewPumpContextWrapper;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;

public class MasterCurrencyActivity extends AppCompatActivity implements View.OnClickListener {

    ListView listview_master_currency;
    /**
     * Row positions from the list view index straight into this list, so the adapter must show it
     * in this same sorted order.
     */
    ArrayList<CurrencyModel> currencyList;
    CurrencyAdapter currencyAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.master_currency_activity);

        ImageView header_img_left_1 = (ImageView) findViewById(R.id.header_img_left_1);
        header_img_left_1.setImageResource(R.drawable.ic_back);
        findViewById(R.id.header_frame_left_1).setOnClickListener(this);

        listview_master_currency = (ListView) findViewById(R.id.listview_master_currency);

        loadCurrencyToList();

        listview_master_currency.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Utils.setStringPreference(MasterCurrencyActivity.this,"master_currency",currencyList.get(position).getCurrencycode());
                finish();
            }
        });
    }

    @Override
    protected void attachBaseContext(Context newBase) {
        super.attachBaseContext(ViewPumpContextWrapper.wrap(newBase));
    }

    @Override
    public void onClick(View v) {
        if (v == findViewById(R.id.header_frame_left_1)) {
            onBackPressed();
        }
    }


    public void loadCurrencyToList(){
        currencyList = new ArrayList<CurrencyModel>();
        try {
            JSONArray jsonArray = new JSONArray(Utils.loadJSONFromAsset(MasterCurrencyActivity.this));
            Type listType = new TypeToken<List<CurrencyModel>>(){}.getType();
            // The array is turned back into a string so Gson can map each element to a
            // CurrencyModel, using the generic list type captured by TypeToken.
            List<CurrencyModel> inputList = new Gson().fromJson(jsonArray.toString(), listType);
            currencyList.addAll(inputList);
            // String.compareTo is case-sensitive, so "ABC" sorts before "ABD" and any uppercase
            // code sorts before a lowercase one.
            Collections.sort(currencyList, new Comparator<CurrencyModel>() {
                @Override
                public int compare(final CurrencyModel object1, final CurrencyModel object2) {
                    return object1.getCurrencycode().compareTo(object2.getCurrencycode());
                }
            });

            currencyAdapter = new CurrencyAdapter(MasterCurrencyActivity.this,currencyList);
            listview_master_currency.setAdapter(currencyAdapter);
        } catch (JSONException e) {
            e.printStackTrace();
        }

    }
}
