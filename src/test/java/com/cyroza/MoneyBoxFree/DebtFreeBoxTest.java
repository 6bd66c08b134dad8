/*
 * Robolectric tests for DebtFreeBox_Adv. They check that its open button starts a view intent for
 * the debt_free_link string, or shows a toast when no activity can handle it, and that its other
 * two buttons go to the main screen and close.
 */
package com.cyroza.MoneyBoxFree;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;

import com.cyroza.MoneyBoxFree.ui.DebtFreeBox_Adv;
import com.cyroza.MoneyBoxFree.ui.MainActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

public class DebtFreeBoxTest extends AppTestBase {

    private DebtFreeBox_Adv open() {
        return Robolectric.buildActivity(DebtFreeBox_Adv.class).setup().get();
    }

    @Test
    public void openButtonLaunchesTheLinkOrTellsThatNoAppCanOpenIt() {
        DebtFreeBox_Adv screen = open();
        // No activity resolves the link yet, so the click only shows no_suitable_app_found and
        // starts nothing.
        screen.findViewById(R.id.btn_open).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals(app.getString(R.string.no_suitable_app_found), ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(screen).getNextStartedActivity());

        Uri link = Uri.parse(app.getString(R.string.debt_free_link));
        ResolveInfo browser = new ResolveInfo();
        browser.activityInfo = new ActivityInfo();
        browser.activityInfo.packageName = "org.example.browser";
        browser.activityInfo.name = "org.example.browser.Browser";
        // Registering a resolve entry for this exact view intent makes the link resolvable, so the
        // second click starts it and the screen stays open.
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(new Intent(Intent.ACTION_VIEW, link), browser);
        screen.findViewById(R.id.btn_open).performClick();
        Intent started = shadowOf(screen).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, started.getAction());
        assertEquals(link, started.getData());
        assertFalse(screen.isFinishing());
    }

    @Test
    public void seeLaterAndCloseOpenTheGoalsAndFinish() {
        for (int id : new int[]{R.id.txt_see_later, R.id.txt_close}) {
            // A fresh screen is built for each button, since each click finishes the screen.
            DebtFreeBox_Adv screen = open();
            screen.findViewById(id).performClick();
            assertEquals(MainActivity.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
            assertTrue(screen.isFinishing());
        }
    }
}
