/*
 * Launches Splashscreen under Robolectric and moves the main looper's clock forward 2 seconds so
 * that its delayed start of the next screen runs. The test then checks which activity follows, the
 * launch counter stored as total_count and the exchange rates kept as a JSON string. Preferences
 * persist across launches within one test, so each call to launch() counts as one more start of
 * the app.
 */
package com.cyroza.MoneyBoxFree;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.pm.PackageManager;

import com.cyroza.MoneyBoxFree.ui.DebtFreeBox_Adv;
import com.cyroza.MoneyBoxFree.ui.MainActivity;
import com.cyroza.MoneyBoxFree.ui.Splashscreen;
import com.cyroza.MoneyBoxFree.utils.Utils;

import java.util.concurrent.TimeUnit;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowLooper;

public class SplashscreenTest extends AppTestBase {

    private Splashscreen launch() {
        Splashscreen splash = Robolectric.buildActivity(Splashscreen.class).setup().get();
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
        return splash;
    }

    @Test
    public void firstLaunchStoresDefaultRatesAndOpensGoalsAfterTwoSeconds() throws Exception {
        Splashscreen splash = Robolectric.buildActivity(Splashscreen.class).setup().get();
        // Before the clock moves, nothing has been started, so the next screen opens only after a
        // delay.
        assertNull(shadowOf(splash).getNextStartedActivity());
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);

        assertEquals(MainActivity.class.getName(), shadowOf(splash).getNextStartedActivity().getComponent().getClassName());
        // The splash finishes itself once it hands over to the next screen.
        assertTrue(splash.isFinishing());
        assertEquals("1", Utils.getStringPreference(app, "total_count", ""));
        // The first launch stores a rates JSON object whose USDEUR value is 0.8452.
        assertEquals(0.8452, new JSONObject(Utils.getStringPreference(app, "exchange_rate", "")).getDouble("USDEUR"), 1e-9);
    }

    @Test
    public void secondLaunchOpensCrossAppScreenOnceAndKeepsStoredRates() {
        launch();
        // The stored rates are replaced with a marker value, to see whether later launches
        // overwrite them.
        Utils.setStringPreference(app, "exchange_rate", "{\"USDEUR\":0.9}");
        // The second launch opens DebtFreeBox_Adv, and the third returns to MainActivity.
        assertEquals(DebtFreeBox_Adv.class.getName(), shadowOf(launch()).getNextStartedActivity().getComponent().getClassName());
        assertEquals(MainActivity.class.getName(), shadowOf(launch()).getNextStartedActivity().getComponent().getClassName());
        // Three launches in this test leave the counter at "3".
        assertEquals("3", Utils.getStringPreference(app, "total_count", ""));
        assertEquals("{\"USDEUR\":0.9}", Utils.getStringPreference(app, "exchange_rate", ""));
    }

    @Test
    public void deniedPermissionOpensSettingsDialog() {
        Splashscreen splash = Robolectric.buildActivity(Splashscreen.class).setup().get();
        // Calls the permission callback directly with request code 1 and CAMERA denied, as if the
        // system dialog had answered.
        splash.onRequestPermissionsResult(1, new String[]{"android.permission.CAMERA"}, new int[]{PackageManager.PERMISSION_DENIED});
        assertEquals(app.getString(R.string.permission_needed), lastDialogText());
    }
}
