/*
 * Shows the splash layout for two seconds, then sends the user to the next screen and finishes
 * itself. Before the delay starts, onCreate opens the database, stores a default exchange-rate
 * table on the first launch, and increments a launch counter kept in preferences. The delayed
 * runnable reads that counter and a one-time flag. It opens the debt-free box screen once, on the
 * first launch after the first, and the main screen otherwise. The handler and runnable are kept
 * in fields so onDestroy can cancel a navigation that has not fired yet.
 */
package com.cyroza.MoneyBoxFree.ui;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;

import androidx.appcompat.app.AppCompatActivity;

import com.cyroza.MoneyBoxFree.R;
import com.cyroza.MoneyBoxFree.database.DatabaseHandler;
import com.cyroza.MoneyBoxFree.utils.Utils;

import io.github.inflationx.viewpump.ViewPumpContextWrapper;

public class Splashscreen extends AppCompatActivity {
    /**
     * Delay in milliseconds between onCreate and the navigation step; postDelayed below uses it
     * directly.
     */
    private final int SPLASH_DISPLAY_LENGTH = 2000;
    /**
     * The only request code the permission-result handler acts on; results with any other code are
     * passed to the superclass.
     */
    private static final int PERMISSION_REQUEST_CODE=1;
    /**
     * Held as fields rather than locals so onDestroy can remove exactly the runnable that onCreate
     * posted.
     */
    Handler handler;
    Runnable runnable;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.splashscreen);

        // The returned database object is not kept; the call is made only so the database is
        // opened at launch, before the next screen uses it.
        DatabaseHandler databaseHandler = new DatabaseHandler(this);
        databaseHandler.getWritableDatabase();


        // Runs before the delayed navigation, so the stored rate table is in place before any
        // later screen can read it.
        setDefaultCurrencyForFirstTime();

        // The counter is stored as a string and defaults to "0", so the first launch computes 1,
        // the second 2, and so on; a stored value that is not a whole number makes parseInt throw
        // here.
        String strCount = Utils.getStringPreference(this, "total_count", "0");
        int count = Integer.parseInt(strCount) + 1;
        Utils.setStringPreference(this, "total_count", String.valueOf(count));

        // Read once here and captured by the runnable, so a change to the flag during the
        // two-second delay does not affect this launch's choice.
        final String isDebtFreeBoxShown = Utils.getStringPreference(this, "is_debt_free_box_shown", "false");

        handler = new Handler();
        runnable = new Runnable() {
            @Override
            public void run() {
                // Worked through: on the first launch count is 1, so the main screen opens; on the
                // second launch count is 2 and the flag is still "false", so the debt-free box
                // opens; every later launch finds the flag "true" and goes to the main screen.
                if (isDebtFreeBoxShown.equals("false") && count > 1) {
                    // The flag is written before the screen is started, so the box is offered only
                    // once even if the user leaves it straight away.
                    Utils.setStringPreference(Splashscreen.this, "is_debt_free_box_shown", "true");
                    openDebtFreeBoxActivity();
                } else {
                    openMainActivity();
                }
                handler.removeCallbacks(runnable);
            }
        };
        // The no-argument Handler binds to the looper of the thread running onCreate, which is the
        // main thread, so the runnable and its startActivity calls run there.
        handler.postDelayed(runnable, SPLASH_DISPLAY_LENGTH);
    }

    @Override
    protected void attachBaseContext(Context newBase) {
        // Wrapping the base context lets ViewPump intercept view inflation for this activity,
        // including the splash layout.
        super.attachBaseContext(ViewPumpContextWrapper.wrap(newBase));
    }

    @Override
    protected void onDestroy() {
        // Leaving or rotating during the delay: this instance opens no next screen.
        handler.removeCallbacks(runnable);
        super.onDestroy();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
    }
    /**
     * Calling finish after starting the next screen removes the splash from the back stack, so
     * pressing back there does not return to it.
     */
    public void openMainActivity() {
        startActivity(new Intent(this, MainActivity.class));
        finish();
    }
    public void openDebtFreeBoxActivity() {
        startActivity(new Intent(this, DebtFreeBox_Adv.class));
        finish();
    }
    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           String permissions[], int[] grantResults) {
        // Each entry in grantResults matches the permission at the same index, so the loop reads
        // both arrays with one counter.
        switch (requestCode) {
            case PERMISSION_REQUEST_CODE:
                for (int i = 0; i < permissions.length; i++) {
                    if (grantResults[i] == PackageManager.PERMISSION_GRANTED) {
                        Log.d("Permissions", "Permission Granted: " + permissions[i]);
                    } else if (grantResults[i] == PackageManager.PERMISSION_DENIED) {
                        Log.d("Permissions", "Permission Denied: " + permissions[i]);
                        // The settings dialog is opened once for each denied permission, so two
                        // denials in one result open it twice.
                        Utils.OpenSettingPermissionDialog(Splashscreen.this);

                    }
                }
                break;
            default:
                super.onRequestPermissionsResult(requestCode, permissions,
                        grantResults);
        }
    }


    //=== Store the default currency rates JSON on first launch
    public void setDefaultCurrencyForFirstTime() {
        // The default is the same "false" string the test compares against, so a missing key is
        // treated as "not yet stored"; the check ignores case.
        String defaultCurrencyState = Utils.getStringPreference(this, "default_currency", getString(R.string.false_str));
        if (defaultCurrencyState.equalsIgnoreCase(getString(R.string.false_str))) {
            // JSON object whose keys are "USD" followed by a currency code and whose values are
            // plain numbers; it is saved as text, not parsed here.
            String jsonCurrencies = "{\n" +
                    "\n" +
                    "    \"USDAED\":3.672802,\n" +
                    "    \"USDAFN\":68.599998,\n" +
                    "    \"USDALL\":111.999467,\n" +
                    "    \"USDAMD\":483.829987,\n" +
                    "    \"USDANG\":1.780053,\n" +
                    "    \"USDAOA\":165.098007,\n" +
                    "    \"USDARS\":17.405974,\n" +
                    "    \"USDAUD\":1.3211,\n" +
                    "    \"USDAWG\":1.78,\n" +
                    "    \"USDAZN\":1.699598,\n" +
                    "    \"USDBAM\":1.655899,\n" +
                    "    \"USDBBD\":2,\n" +
                    "    \"USDBDT\":82.050003,\n" +
                    "    \"USDBGN\":1.653703,\n" +
                    "    \"USDBHD\":0.377097,\n" +
                    "    \"USDBIF\":1748.430054,\n" +
                    "    \"USDBMD\":1,\n" +
                    "    \"USDBND\":1.3491,\n" +
                    "    \"USDBOB\":6.849799,\n" +
                    "    \"USDBRL\":3.245801,\n" +
                    "    \"USDBSD\":1,\n" +
                    "    \"USDBTC\":0.000101,\n" +
                    "    \"USDBTN\":64.300003,\n" +
                    "    \"USDBWP\":10.325602,\n" +
                    "    \"USDBYN\":1.998896,\n" +
                    "    \"USDBYR\":19600,\n" +
                    "    \"USDBZD\":1.997703,\n" +
                    "    \"USDCAD\":1.28966,\n" +
                    "    \"USDCDF\":1565.50058,\n" +
                    "    \"USDCHF\":0.98499,\n" +
                    "    \"USDCLF\":0.02385,\n" +
                    "    \"USDCLP\":643.460022,\n" +
                    "    \"USDCNY\":6.614899,\n" +
                    "    \"USDCOP\":3005.5,\n" +
                    "    \"USDCRC\":562.000283,\n" +
                    "    \"USDCUC\":1,\n" +
                    "    \"USDCUP\":26.5,\n" +
                    "    \"USDCVE\":93.230003,\n" +
                    "    \"USDCZK\":21.548599,\n" +
                    "    \"USDDJF\":176.830002,\n" +
                    "    \"USDDKK\":6.29171,\n" +
                    "    \"USDDOP\":48.099998,\n" +
                    "    \"USDDZD\":115.008003,\n" +
                    "    \"USDEGP\":17.709999,\n" +
                    "    \"USDERN\":14.9897,\n" +
                    "    \"USDETB\":27.049999,\n" +
                    "    \"USDEUR\":0.8452,\n" +
                    "    \"USDFJD\":2.079745,\n" +
                    "    \"USDFKP\":0.742,\n" +
                    "    \"USDGBP\":0.743099,\n" +
                    "    \"USDGEL\":2.712501,\n" +
                    "    \"USDGGP\":0.743101,\n" +
                    "    \"USDGHS\":4.548497,\n" +
                    "    \"USDGIP\":0.7423,\n" +
                    "    \"USDGMD\":47.110001,\n" +
                    "    \"USDGNF\":9004.000274,\n" +
                    "    \"USDGTQ\":7.341498,\n" +
                    "    \"USDGYD\":204.229996,\n" +
                    "    \"USDHKD\":7.80858,\n" +
                    "    \"USDHNL\":23.488001,\n" +
                    "    \"USDHRK\":6.382498,\n" +
                    "    \"USDHTG\":62.110001,\n" +
                    "    \"USDHUF\":264.359985,\n" +
                    "    \"USDIDR\":13524,\n" +
                    "    \"USDILS\":3.500304,\n" +
                    "    \"USDIMP\":0.743101,\n" +
                    "    \"USDINR\":64.567497,\n" +
                    "    \"USDIQD\":1166,\n" +
                    "    \"USDIRR\":35265.000198,\n" +
                    "    \"USDISK\":103.099998,\n" +
                    "    \"USDJEP\":0.743101,\n" +
                    "    \"USDJMD\":125.089996,\n" +
                    "    \"USDJOD\":0.707499,\n" +
                    "    \"USDJPY\":112.333972,\n" +
                    "    \"USDKES\":102.849998,\n" +
                    "    \"USDKGS\":69.714996,\n" +
                    "    \"USDKHR\":4019.999646,\n" +
                    "    \"USDKMF\":411.209991,\n" +
                    "    \"USDKPW\":900.000236,\n" +
                    "    \"USDKRW\":1086.01001,\n" +
                    "    \"USDKWD\":0.301503,\n" +
                    "    \"USDKYD\":0.820285,\n" +
                    "    \"USDKZT\":331.149994,\n" +
                    "    \"USDLAK\":8295.999895,\n" +
                    "    \"USDLBP\":1510.99995,\n" +
                    "    \"USDLKR\":153.550003,\n" +
                    "    \"USDLRD\":125.180374,\n" +
                    "    \"USDLSL\":13.649573,\n" +
                    "    \"USDLTL\":3.048704,\n" +
                    "    \"USDLVL\":0.62055,\n" +
                    "    \"USDLYD\":1.360302,\n" +
                    "    \"USDMAD\":9.428501,\n" +
                    "    \"USDMDL\":17.054961,\n" +
                    "    \"USDMGA\":3184.999844,\n" +
                    "    \"USDMKD\":51.770148,\n" +
                    "    \"USDMMK\":1361.000275,\n" +
                    "    \"USDMNT\":2438.570068,\n" +
                    "    \"USDMOP\":8.042501,\n" +
                    "    \"USDMRO\":351.109985,\n" +
                    "    \"USDMUR\":33.589732,\n" +
                    "    \"USDMVR\":15.570105,\n" +
                    "    \"USDMWK\":718.000215,\n" +
                    "    \"USDMXN\":18.573999,\n" +
                    "    \"USDMYR\":4.090999,\n" +
                    "    \"USDMZN\":60.299999,\n" +
                    "    \"USDNAD\":13.648021,\n" +
                    "    \"USDNGN\":357.000444,\n" +
                    "    \"USDNIO\":30.663099,\n" +
                    "    \"USDNOK\":8.30541,\n" +
                    "    \"USDNPR\":103.550003,\n" +
                    "    \"USDNZD\":1.462398,\n" +
                    "    \"USDOMR\":0.384701,\n" +
                    "    \"USDPAB\":1,\n" +
                    "    \"USDPEN\":3.229587,\n" +
                    "    \"USDPGK\":3.207802,\n" +
                    "    \"USDPHP\":50.310001,\n" +
                    "    \"USDPKR\":105.389999,\n" +
                    "    \"USDPLN\":3.555601,\n" +
                    "    \"USDPYG\":5658.000442,\n" +
                    "    \"USDQAR\":3.641302,\n" +
                    "    \"USDRON\":3.924799,\n" +
                    "    \"USDRSD\":100.334297,\n" +
                    "    \"USDRUB\":58.569599,\n" +
                    "    \"USDRWF\":834.75,\n" +
                    "    \"USDSAR\":3.749498,\n" +
                    "    \"USDSBD\":7.871501,\n" +
                    "    \"USDSCR\":13.35004,\n" +
                    "    \"USDSDG\":6.659797,\n" +
                    "    \"USDSEK\":8.384561,\n" +
                    "    \"USDSGD\":1.349599,\n" +
                    "    \"USDSHP\":0.7423,\n" +
                    "    \"USDSLL\":7629.999889,\n" +
                    "    \"USDSOS\":559.000091,\n" +
                    "    \"USDSRD\":7.410354,\n" +
                    "    \"USDSTD\":20717,\n" +
                    "    \"USDSVC\":8.749831,\n" +
                    "    \"USDSYP\":514.97998,\n" +
                    "    \"USDSZL\":13.643015,\n" +
                    "    \"USDTHB\":32.619999,\n" +
                    "    \"USDTJS\":8.810501,\n" +
                    "    \"USDTMT\":3.41,\n" +
                    "    \"USDTND\":2.491298,\n" +
                    "    \"USDTOP\":2.288997,\n" +
                    "    \"USDTRY\":3.943602,\n" +
                    "    \"USDTTD\":6.6295,\n" +
                    "    \"USDTWD\":30.042021,\n" +
                    "    \"USDTZS\":2234.99979,\n" +
                    "    \"USDUAH\":27.110001,\n" +
                    "    \"USDUGX\":3626.999672,\n" +
                    "    \"USDUSD\":1,\n" +
                    "    \"USDUYU\":28.910149,\n" +
                    "    \"USDUZS\":8090.99985,\n" +
                    "    \"USDVEF\":9.974501,\n" +
                    "    \"USDVND\":22718,\n" +
                    "    \"USDVUV\":106.429719,\n" +
                    "    \"USDWST\":2.577499,\n" +
                    "    \"USDXAF\":554.119995,\n" +
                    "    \"USDXAG\":0.060458,\n" +
                    "    \"USDXAU\":0.00078,\n" +
                    "    \"USDXCD\":2.706428,\n" +
                    "    \"USDXDR\":0.705975,\n" +
                    "    \"USDXOF\":554.960022,\n" +
                    "    \"USDXPF\":100.597632,\n" +
                    "    \"USDYER\":249.899994,\n" +
                    "    \"USDZAR\":13.646499,\n" +
                    "    \"USDZMK\":9001.19797,\n" +
                    "    \"USDZMW\":10.079876,\n" +
                    "    \"USDZWL\":322.355011\n" +
                    "\n" +
                    "}";
            // The rates are written before the flag, so the flag is only ever true once a rate
            // table exists; after that, later launches skip this block and leave the stored rates
            // alone.
            Utils.setStringPreference(this, "exchange_rate", jsonCurrencies);
            Utils.setStringPreference(this, "default_currency", getString(R.string.true_str));
        }
    }
}
