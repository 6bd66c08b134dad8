/*
 * Shows a tutorial layout that closes on a tap. The click listener on its root layout runs the
 * same back action as the system Back button.
 */
package com.cyroza.MoneyBoxFree.ui;

import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;

import androidx.appcompat.app.AppCompatActivity;

import com.cyroza.MoneyBoxFree.R;

public class AddGoalTutorial extends AppCompatActivity {

    RelativeLayout relative_main_layout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.add_goal_tutorial);

        relative_main_layout = findViewById(R.id.relative_main_layout);

        // A tap on the root layout finishes this screen through the normal back handling, which
        // returns to the screen that opened it.
        relative_main_layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });

    }
}
