/*
 * Lists the currencies in the order of the list it is given, one row per entry showing the entry's
 * code and name. Rows are recycled by the list view, and each row's id is simply its position.
 */
package com.cyroza.MoneyBoxFree.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.cyroza.MoneyBoxFree.R;
import com.cyroza.MoneyBoxFree.model.CurrencyModel;

import java.util.ArrayList;

/**
 * Rows of the two currency pickers: the currency code and its name, in the list's order.
 */
public class CurrencyAdapter extends BaseAdapter {

    Context mContext;
    /**
     * Held as passed in, not copied, so later changes to this list show up once the list view
     * redraws.
     */
    ArrayList<CurrencyModel> currencyList;

    public CurrencyAdapter(Context context, ArrayList<CurrencyModel> currencyList) {
        mContext = context;
        this.currencyList = currencyList;
    }

    @Override
    public int getCount() {
        return currencyList.size();
    }

    @Override
    public Object getItem(int position) {
        return currencyList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Uses the position as the id, so ids follow the list's order and are not stable across
        // changes to it.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Inflates a row only when the list view has none to recycle; a recycled row gets both
        // texts overwritten below.
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_currency, parent, false);
        }
        CurrencyModel currencyModel = currencyList.get(position);
        ((TextView) convertView.findViewById(R.id.tv_currency_code)).setText(currencyModel.getCurrencycode());
        ((TextView) convertView.findViewById(R.id.tv_currency_name)).setText(currencyModel.getCurrencyname());
        return convertView;
    }
}
