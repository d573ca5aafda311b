/*
 * Exercises the profile screen end to end: typed fields, a logo picked and then cropped by the
 * cropper library, a default logo and a colour picker. It then checks what Update, Cancel and Back
 * leave behind. Update is checked three ways: the preferences and logo files it writes at once,
 * the Global fields it sets, and the later upload, seen in the StubServer record keyed by the md5
 * of the device id. Cancel and Back must discard edits, so neither a strName nor a strLogo
 * preference may appear.
 */
package com.jalnotia.gyan;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.SystemClock;
import android.preference.PreferenceManager;
import android.view.MotionEvent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;

import com.theartofdev.edmodo.cropper.CropImageActivity;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Map;

import stubserver.StubServer;

public class ProfileTest extends AppTest {

    static void type(ProfileActivity profile, int id, String text) {
        ((EditText) profile.findViewById(id)).setText(text);
    }

    /**
     * Opens the screen from the menu's My Profile entry and returns the activity started from it.
     */
    ProfileActivity profile() {
        tap(menu(), "My Profile");
        return follow(ProfileActivity.class);
    }

    @Test
    public void updateSavesTheProfileWritesTheLogosAndUploadsIt() throws Exception {
        ProfileActivity profile = profile();
        // A profile that was never saved shows the placeholder name, which the cancel test also
        // expects to stay in Global.strname.
        assertEquals("Your name goes here", ((EditText) profile.findViewById(R.id.txtName)).getText().toString());
        type(profile, R.id.txtName, "Ravi Kumar");
        type(profile, R.id.txtContact, "9876543210");
        type(profile, R.id.txtEMail, "ravi@mail.example");
        type(profile, R.id.txtMessage, "Your LIC advisor");

        // An oval logo: the picker, then the crop
        profile.findViewById(R.id.lblOvalLogo).performClick();
        // The label starts a chooser, so the actual content request sits inside it as
        // EXTRA_INTENT.
        Intent pick = nextIntent();
        assertEquals(Intent.ACTION_GET_CONTENT, ((Intent) pick.getParcelableExtra(Intent.EXTRA_INTENT)).getAction());
        File picked = new File(app.getCacheDir(), "picked.jpg");
        // Files.copy without options throws if picked.jpg already exists, so this needs a cache
        // directory that does not hold that file.
        Files.copy(Paths.get("stubs/stubserver/www/marketingimages/poster201.jpg"), picked.toPath());
        // Answering the pick with the copied file makes the screen start the crop intent that is
        // read next.
        shadowOf(profile).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picked)));
        Intent crop = nextIntent();
        // The cropper runs on the crop intent, and its result code and result intent are handed
        // back to the profile screen as if it had finished.
        CropImageActivity cropper = Robolectric.buildActivity(CropImageActivity.class, crop).setup().get();
        shadowOf(profile).receiveResult(crop, shadowOf(cropper).getResultCode(), shadowOf(cropper).getResultIntent());
        ImageView logo = profile.findViewById(R.id.imgLogo);
        // The shown logo ends up exactly Global.logoWidth pixels wide.
        assertEquals(Global.logoWidth, ((BitmapDrawable) logo.getDrawable()).getBitmap().getWidth());

        // Choosing the second default logo also ticks the LIC logo box, which is saved as
        // strLicLogo "1" below.
        profile.findViewById(R.id.lblDefaultLogo2).performClick();
        assertTrue(((CheckBox) profile.findViewById(R.id.chkLicLogo)).isChecked());

        profile.findViewById(R.id.imgUpdate).performClick();
        assertTrue(profile.isFinishing());
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(app);
        assertEquals("Ravi Kumar", preferences.getString("strName", ""));
        assertEquals("9876543210", preferences.getString("strContact", ""));
        assertEquals("1", preferences.getString("strLicLogo", ""));
        // Both logos are saved under fixed names in files/images, and the next two lines check
        // them on disk.
        assertEquals("logo.png", preferences.getString("strLogo", ""));
        assertEquals("logo2.png", preferences.getString("strLogo2", ""));
        assertTrue(new File(app.getFilesDir(), "images/logo.png").exists());
        assertTrue(new File(app.getFilesDir(), "images/logo2.png").exists());
        // strprofile becomes "1" at once, before the server has acknowledged the upload.
        assertEquals("1", Global.strprofile);

        // The server, which takes a profile only as an https POST, acknowledges it: the flag clears
        waitFor(() -> preferences.getString("strProfileFlag", "").equals("0"));
        // The StubServer keeps the posted fields under the md5 of the device id, and mobileid is
        // sent along with the typed fields.
        Map<String, String> sent = StubServer.profiles.get(Global.md5(Global.deviceid));
        assertEquals("Ravi Kumar", sent.get("name"));
        assertEquals("ravi@mail.example", sent.get("email"));
        assertEquals(Global.mobileid, sent.get("mobileid"));
    }

    @Test
    public void pickedColoursAreSaved() {
        ProfileActivity profile = profile();
        profile.findViewById(R.id.lblBgColor).performClick();
        // Touch the picker's hue bar near its top, then OK
        AlertDialog picker = dialog();
        // The hue bar comes from the ambilwarna library's layout, hence that library's R class.
        View hue = picker.findViewById(yuku.ambilwarna.R.id.ambilwarna_viewHue);
        long now = SystemClock.uptimeMillis();
        // A single ACTION_DOWN at x 5 and a tenth of the bar's height (y 20 on a 200-pixel bar) is
        // enough to pick a hue.
        hue.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 5, hue.getHeight() / 10f, 0));
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        // The background colour is no longer #024282, which shows the touch changed it.
        assertNotEquals("#024282", profile.bgcolor);

        profile.findViewById(R.id.imgUpdate).performClick();
        // Update copies the picked background into Global.bgcolor, while the text colour was not
        // touched and stays #ffffff.
        assertEquals(profile.bgcolor, Global.bgcolor);
        assertEquals("#ffffff", Global.textcolor);
    }

    @Test
    public void cancelAndBackKeepTheOldProfile() {
        ProfileActivity profile = profile();
        type(profile, R.id.txtName, "Somebody Else");
        profile.findViewById(R.id.lblDefaultLogo).performClick();
        // Cancel comes after both a typed name and a chosen default logo, so neither may be saved.
        profile.findViewById(R.id.imgCancel).performClick();
        assertTrue(profile.isFinishing());

        ProfileActivity again = profile();
        type(again, R.id.txtName, "Somebody Else");
        // Back must act as Cancel does: the screen finishes without saving.
        again.onBackPressed();
        assertTrue(again.isFinishing());

        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(app);
        // contains is used rather than a value check, so even an empty saved strName would fail
        // the test.
        assertFalse(preferences.contains("strName"));
        assertFalse(preferences.contains("strLogo"));
        assertEquals("Your name goes here", Global.strname);
    }
}
