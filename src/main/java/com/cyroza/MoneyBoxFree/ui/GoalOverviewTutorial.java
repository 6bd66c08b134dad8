/*
 * Shows a full-screen tutorial layout and closes it when the user taps anywhere on its root
 * layout, by sending that tap to the normal back action.
 */
package com.cyroza.MoneyBoxFree.ui;

import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;

import androidx.appcompat.app.AppCompatActivity;

import com.cyroza.MoneyBoxFree.R;

public class GoalOverviewTutorial extends AppCompatActivity {
    RelativeLayout relative_main_layout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.overview_goal_tutorial);

        relative_main_layout = (RelativeLayout) findViewById(R.id.relative_main_layout);
        relative_main_layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Uses onBackPressed, the same path the system back button takes, instead of
                // calling finish directly.
                onBackPressed();
            }
        });
    }
}
