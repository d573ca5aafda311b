/*
 * Drives the premium unlock screen and the upgrade question through the app's own screens, using
 * AppTest's helpers for navigation, dialogs and intents. The unlock test fixes the three fields
 * one at a time, because each tap on imgUnlock shows only the message for the first field that
 * fails. It then checks that the server's refusal leaves the free flag set both in Global and in
 * the saved preferences. The other two tests show that the upgrade question depends on a saved
 * profile name.
 */
package com.jalnotia.gyan;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.net.Uri;
import android.widget.EditText;

import org.junit.Test;

public class PremiumTest extends AppTest {

    static void type(PremiumActivity premium, int id, String text) {
        ((EditText) premium.findViewById(id)).setText(text);
    }

    @Test
    public void unlockChecksTheFieldsAndShowsTheServersRefusal() throws Exception {
        tap(menu(), "Premium Version");
        PremiumActivity premium = follow(PremiumActivity.class);
        // The device id field starts filled with the md5 of Global.deviceid. The valid retry at
        // the end types that value back after the field is cleared.
        assertEquals(Global.md5(Global.deviceid), ((EditText) premium.findViewById(R.id.txtDeviceId)).getText().toString());

        // Five digits fail the mobile check, and the ten typed next pass it, so the following tap
        // reaches the order id check.
        type(premium, R.id.txtMobile, "98765");
        premium.findViewById(R.id.imgUnlock).performClick();
        assertEquals("Invalid Mobile No.\nPlease check.", message(dialog()));
        type(premium, R.id.txtMobile, "9876543210");
        // Ten characters fail the order id check, and the eleven typed next pass it.
        type(premium, R.id.txtOrderId, "1234567890");
        premium.findViewById(R.id.imgUnlock).performClick();
        assertEquals("Invalid Order Id.\nPlease check.", message(dialog()));
        type(premium, R.id.txtOrderId, "12345678901");
        type(premium, R.id.txtDeviceId, "");
        premium.findViewById(R.id.imgUnlock).performClick();
        assertEquals("Invalid Device Id.\nPlease restart the app.", message(dialog()));

        type(premium, R.id.txtDeviceId, Global.md5(Global.deviceid));
        premium.findViewById(R.id.imgUnlock).performClick();
        // The server's answer comes after the click returns, so the test waits for that message
        // before comparing it in full.
        waitFor(() -> message(dialog()).startsWith("Order not found."));
        assertEquals("Order not found.\nPlease check your mobile no. and order id.", message(dialog()));
        // A refused order leaves strpremium at "0" both in memory and in the saved preferences.
        assertEquals("0", Global.strpremium);
        assertEquals("0", Global.preferences.getString("strPremium", ""));

        premium.findViewById(R.id.imgOrder).performClick();
        assertEquals(Uri.parse("http://premium.appsite.example"), nextIntent().getData());
    }

    @Test
    public void upgradeQuestionOrdersOrContinuesFree() {
        // Without a saved name no question is asked, as noUpgradeQuestionWithoutAProfile shows.
        setPreference("strName", "Ravi Kumar");
        MainActivity menu = menu();
        Global.ad1Frequency = 10;
        tap(menu, "Industry News");
        follow(IndustryNewsActivity.class);
        AlertDialog question = dialog();
        assertEquals("Get Latest News", title(question));
        question.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        assertEquals(Uri.parse("http://premium.portal.example"), nextIntent().getData());

        // Called directly with "ads", UpgradeToPremium asks a differently titled question, and its
        // negative button only dismisses it.
        Global.UpgradeToPremium("ads");
        AlertDialog ads = dialog();
        assertEquals("Block All Popups", title(ads));
        ads.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        idle();
        assertFalse(ads.isShowing());
    }

    @Test
    public void noUpgradeQuestionWithoutAProfile() {
        start();
        Global.UpgradeToPremium("news");
        // With no strName saved, UpgradeToPremium shows no dialog, so dialog() gives null.
        assertEquals(null, dialog());
    }
}
