/*
 * Shows the currency list loaded from a JSON asset, sorted by currency code. A tapped row's
 * position is recorded in the static currencyPosition fields of both AddGoal and EditGoal, and
 * then the screen closes. loadCurrencyToList parses the asset with org.json and then Gson into
 * CurrencyModel objects and binds them to the ListView through CurrencyAdapter.
 */
package com.cyroza.MoneyBoxFree.ui;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;

import androidx.appcompat.app.AppCompatActivity;

import com.cyroza.MoneyBoxFree.MyApplication;
import com.cyroza.MoneyBoxFree.R;
import com.cyroza.MoneyBoxFree.adapter.CurrencyAdapter;
import com.cyroza.MoneyBoxFree.model.CurrencyModel;
import com.cyroza.MoneyBoxFree.utils.Utils;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import io.github.inflationx.viewpump.ViewPumpContextWrapper;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;

public class CurrencyActivity extends AppCompatActivity implements View.OnClickListener {

    ListView listview_currency;
    ArrayList<CurrencyModel> currencyList;
    CurrencyAdapter currencyAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.currency_activity);

        ((ImageView) findViewById(R.id.header_img_left_1)).setImageResource(R.drawable.ic_back);
        findViewById(R.id.header_frame_left_1).setOnClickListener(this);

        listview_currency = findViewById(R.id.listview_currency);

        loadCurrencyToList();

        listview_currency.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // i is the row's position in the sorted currencyList, not in the asset file's
                // order. Both fields get the same value no matter which screen opened this one.
                AddGoal.currencyPosition = i;
                EditGoal.currencyPosition = i;

                // Analytics
                MyApplication.logEvent("Select Currency", null);

                // finish() returns to the previous screen without a result Intent. The choice
                // travels only through the static fields.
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
        if(v == findViewById(R.id.header_frame_left_1)){
            onBackPressed();
        }
    }

    public void loadCurrencyToList(){
        currencyList = new ArrayList<>();
        try {
            // The asset text is first parsed into a JSONArray, which throws JSONException if the
            // text isn't a valid JSON array.
            JSONArray jsonArray = new JSONArray(Utils.loadJSONFromAsset(CurrencyActivity.this));
            Gson gson = new Gson();
            List<CurrencyModel> temp_currencyList = gson.fromJson(jsonArray.toString(), new TypeToken<List<CurrencyModel>>() {}.getType());
            currencyList.addAll(temp_currencyList);

            // Sorted by code with case-sensitive String.compareTo, so for example "EUR" comes
            // before "USD".
            Collections.sort(currencyList, new Comparator<CurrencyModel>() {
                @Override
                public int compare(CurrencyModel m1, CurrencyModel m2) {
                    return m1.getCurrencycode().compareTo(m2.getCurrencycode());
                }
            });

            currencyAdapter = new CurrencyAdapter(CurrencyActivity.this, currencyList);
            listview_currency.setAdapter(currencyAdapter);

        } catch (JSONException je) {
            // On malformed JSON the exception is only printed. currencyList stays empty and no
            // adapter is set, so the list shows no rows.
            je.printStackTrace();
        }
    }
}
