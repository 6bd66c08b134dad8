/*
 * Shows a promotion screen for another app with three actions, and logs an analytics event for the
 * view and for each tap. Open sends a view Intent for the URL in the debt_free_link string. Close
 * and see later both start MainActivity and finish this screen.
 */
package com.cyroza.MoneyBoxFree.ui;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.cyroza.MoneyBoxFree.MyApplication;
import com.cyroza.MoneyBoxFree.R;

public class DebtFreeBox_Adv extends AppCompatActivity implements View.OnClickListener {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.debt_free_box_adv);

        findViewById(R.id.btn_open).setOnClickListener(this);
        findViewById(R.id.txt_see_later).setOnClickListener(this);
        findViewById(R.id.txt_close).setOnClickListener(this);

        MyApplication.logEvent("Cross App View", null);
    }

    @Override
    public void onClick(View view) {
        // Close and see later behave the same; only their logged event names differ.
        if (view == findViewById(R.id.txt_close)) {
            MyApplication.logEvent("Cross App Cancel Click", null);
            openMainActivity();
        } else if (view == findViewById(R.id.btn_open)) {
            MyApplication.logEvent("Cross App Open Click", null);
            openWebPage(getString(R.string.debt_free_link));
        } else if (view == findViewById(R.id.txt_see_later)) {
            MyApplication.logEvent("Cross App See Later Click", null);
            openMainActivity();
        }
    }

    //FUNCTION
    public void openWebPage(String url) {
        Uri webpage = Uri.parse(url);
        Intent intent = new Intent(Intent.ACTION_VIEW, webpage);
        // resolveActivity returns null when no installed app can handle the view Intent. In that
        // case a toast is shown instead of starting it.
        if (intent.resolveActivity(getPackageManager()) != null) {
            startActivity(intent);
        } else {
            Toast.makeText(DebtFreeBox_Adv.this, getString(R.string.no_suitable_app_found), Toast.LENGTH_LONG).show();
        }
    }

    public void openMainActivity() {
        startActivity(new Intent(DebtFreeBox_Adv.this, MainActivity.class));
        // finish() drops this screen from the back stack, so Back from MainActivity doesn't return
        // here.
        finish();
    }
}
