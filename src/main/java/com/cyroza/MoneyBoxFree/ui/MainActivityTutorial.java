/*
 * Displays the main-screen tutorial layout, closes it on any tap of the root layout, and logs the
 * screen density in dots per inch when created.
 */
package com.cyroza.MoneyBoxFree.ui;

import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.widget.RelativeLayout;

import androidx.appcompat.app.AppCompatActivity;

import com.cyroza.MoneyBoxFree.R;

public class MainActivityTutorial extends AppCompatActivity {
    RelativeLayout relative_main_layout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main_tutorial);

        relative_main_layout = (RelativeLayout) findViewById(R.id.relative_main_layout);

        relative_main_layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        // The density only feeds the log line below, tagged "density..", so a 480 dpi screen logs
        // "....480".
        DisplayMetrics dm = getResources().getDisplayMetrics();
        int densityDPI = dm.densityDpi;
        Log.i("density..", "...." + densityDPI);

    }


}
