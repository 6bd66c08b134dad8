/*
 * Checks the shared-goal card for a goal of 1000 EUR that has 250 contributed. The test toggles
 * the option rows and reads back the amount line and whether the date line is visible, checks the
 * amount text size at xhdpi, and follows the share button's dialog into the Facebook intent.
 * open() writes the contributed amount straight into tbl_goal and then starts the activity with
 * the goal id as an extra. The card tests pass their option taps through card(), which returns a
 * "amount|dateShown" string so that each state fits in one assertion.
 */
package com.cyroza.MoneyBoxFree;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentValues;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.net.Uri;
import android.view.View;
import android.widget.TextView;

import com.cyroza.MoneyBoxFree.ui.ShareGoalActivity;

import java.io.File;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

public class ShareGoalTest extends AppTestBase {

    private ShareGoalActivity open() {
        // addGoal returns the new goal's id, which keys both the update and the goal_id extra.
        String id = addGoal("Bike", "1000", "EUR", dayFromToday(30), app.getString(R.string.Weekly_nt));
        ContentValues values = new ContentValues();
        values.put("contributed_amount", "250");
        // Gives the card progress to show: 250 of 1000 is 25%.
        db.getWritableDatabase().update("tbl_goal", values, "id=?", new String[]{id});
        ShareGoalActivity share = Robolectric.buildActivity(ShareGoalActivity.class,
                new Intent(app, ShareGoalActivity.class).putExtra("goal_id", id)).setup().get();
        ShadowLooper.idleMainLooper();
        return share;
    }

    /** Taps the option rows given, then reads the amount line and whether the date line shows. */
    private String card(ShareGoalActivity share, int... rows) {
        for (int row : rows) {
            // Each tap flips one option, so the state carries over from one card() call to the
            // next within a test.
            share.findViewById(row).performClick();
        }
        return text(share, R.id.tv_amount_goal_share) + "|" + (share.findViewById(R.id.tv_date_goal_share).getVisibility() == View.VISIBLE);
    }

    private void shareOnFacebook(ShareGoalActivity share) {
        // The share button opens a list dialog. Item 0 is the choice that targets the Facebook
        // package, as the intent checked below shows.
        share.findViewById(R.id.btn_share_goal).performClick();
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
        ShadowLooper.idleMainLooper();
    }

    @Test
    @Config(qualifiers = "xhdpi")
    public void cardFollowsTheCheckedOptions() {
        ShareGoalActivity share = open();
        assertEquals("Bike", text(share, R.id.tv_title_goal_share));
        assertEquals("by " + dayFromToday(30), text(share, R.id.tv_date_goal_share));
        // All three options start on: the amount, progress and date lines show, and 250/1000 gives
        // 25%.
        assertEquals("250 (25%) of 1,000 EUR|true", card(share));
        // Progress and date are now off: the amount line shows only the total, and the date line
        // is hidden.
        assertEquals("1,000 EUR|false", card(share, R.id.linear_progress_share, R.id.linear_date_share));
        // Progress is back on and amount is off, so the line shows the percentage with the
        // total-goal label. The date line is still hidden.
        assertEquals("25% " + app.getString(R.string.total_goal_amount) + "|false", card(share, R.id.linear_progress_share, R.id.linear_amount_share));
        // Progress is off again and date is on, so the amount line is empty while the date line
        // shows.
        assertEquals("|true", card(share, R.id.linear_progress_share, R.id.linear_date_share));
        assertEquals("|false", card(share, R.id.linear_date_share));
        // With all three options back on, the card matches its starting state.
        assertEquals("250 (25%) of 1,000 EUR|true", card(share, R.id.linear_amount_share, R.id.linear_progress_share, R.id.linear_date_share));
        // 14 dp on a screen of density 2, with and without the date.
        TextView amount = share.findViewById(R.id.tv_amount_goal_share);
        assertEquals(28f, amount.getTextSize(), 0f);
        assertEquals("250 (25%) of 1,000 EUR|false", card(share, R.id.linear_date_share));
        // Hiding the date line leaves the amount text size unchanged.
        assertEquals(28f, amount.getTextSize(), 0f);
    }

    @Test
    public void facebookShareSendsCardImageOnlyWhenTheAppIsInstalled() {
        ShareGoalActivity share = open();
        shareOnFacebook(share);
        // Without com.facebook.katana installed, the share shows a toast and starts no activity.
        assertEquals("Application not found", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(share).getNextStartedActivity());

        PackageInfo facebook = new PackageInfo();
        facebook.packageName = "com.facebook.katana";
        // Registering the package with the shadow package manager lets the second share find it.
        shadowOf(app.getPackageManager()).installPackage(facebook);
        shareOnFacebook(share);

        Intent sent = shadowOf(share).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, sent.getAction());
        assertEquals("com.facebook.katana", sent.getPackage());
        Uri image = sent.getParcelableExtra(Intent.EXTRA_STREAM);
        // The image is shared as a content URI under the app's own provider authority, not as a
        // file path.
        assertEquals("content", image.getScheme());
        assertEquals("com.cyroza.MoneyBoxFree.provider", image.getAuthority());
        File file = new File(share.getExternalCacheDir(), image.getLastPathSegment());
        // The URI's last segment names the rendered card's file in the external cache directory,
        // which must not be empty.
        assertTrue(file.length() > 0);
    }
}
