/*
 * Shows a fixed list of predefined goal icons through PredefineIconAdapter. Each row pairs an
 * entry of the icon_title string array with the drawable at the same index in icon_drawable.
 * Choosing a row writes that drawable id into the static AddGoal.goalIcon and EditGoal.goalIcon
 * fields, then finishes the activity. The header's back frame calls onBackPressed.
 */
package com.cyroza.MoneyBoxFree.ui;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.cyroza.MoneyBoxFree.R;
import com.cyroza.MoneyBoxFree.adapter.PredefineIconAdapter;

import io.github.inflationx.viewpump.ViewPumpContextWrapper;

public class PredefineIcon extends AppCompatActivity implements View.OnClickListener {

    ListView listview_predefine_icon;

    PredefineIconAdapter predefineIconAdapter;
    /**
     * Ten drawable ids. The click handler indexes this array with the row position, so its order
     * must match icon_title; for example, row 2 gives R.drawable.icon_car.
     */
    Integer[] icon_drawable = {R.drawable.icon_travel, R.drawable.icon_house, R.drawable.icon_car, R.drawable.icon_business, R.drawable.icon_camera, R.drawable.icon_financial_goal, R.drawable.icon_purchases, R.drawable.icon_tv, R.drawable.icon_motorcycle, R.drawable.icon_truck};

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.predefine_icon);
        ImageView header_img_left_1 = (ImageView) findViewById(R.id.header_img_left_1);
        header_img_left_1.setImageResource(R.drawable.ic_back);
        TextView header_title = (TextView) findViewById(R.id.header_title);
        header_title.setText(getString(R.string.predefine_icons));
        findViewById(R.id.header_frame_left_1).setOnClickListener(this);

        listview_predefine_icon = (ListView) findViewById(R.id.listview_predefine_icon);
        predefineIconAdapter = new PredefineIconAdapter(this, getResources().getStringArray(R.array.icon_title), icon_drawable);
        listview_predefine_icon.setAdapter(predefineIconAdapter);

        listview_predefine_icon.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Both fields are set on every pick, with no check of which screen started this
                // activity.
                AddGoal.goalIcon = icon_drawable[position];
                EditGoal.goalIcon = icon_drawable[position];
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
}
