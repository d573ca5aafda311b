/*
 * Edits the user's profile: message, name, contact, email, a checkbox flag, background and text
 * colours, and two logo images. The fields start from Global values. The colour labels open an
 * AmbilWarna picker; its choice updates bgcolor or textcolor, and SetColorImage redraws the
 * preview. The logo labels record a slot (1 or 2) and a shape, then open an image chooser.
 * onActivityResult sends the pick through the cropper, and when the crop returns it loads the
 * image, optionally makes it oval, and scales it into newlogo or newlogo2. Nothing is stored until
 * the update button. That button writes every value to the default SharedPreferences, saves only
 * the changed logos as PNG files, calls Global.loadPreferences and closes.
 */
package com.jalnotia.gyan;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.provider.MediaStore;
import android.util.Log;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.FileProvider;

import com.theartofdev.edmodo.cropper.CropImage;
import com.theartofdev.edmodo.cropper.CropImageView;

import java.io.File;
import java.io.FileOutputStream;

import yuku.ambilwarna.AmbilWarnaDialog;

public class ProfileActivity extends Activity {
    ImageView imgBack, imgCancel, imgUpdate, imgLogo, imgLogo2;
    CheckBox chkLicLogo;
    EditText txtMessage, txtName, txtContact, txtEMail;
    SharedPreferences preferences;
    /**
     * IMAGE_REQUEST records which slot (1 or 2) the current pick is for. PICK_IMAGE_REQUEST is the
     * chooser's request code and is never reassigned, so both slots share it and only
     * IMAGE_REQUEST tells them apart.
     */
    private int IMAGE_REQUEST, PICK_IMAGE_REQUEST = 1;
    /**
     * ovalLogo and ovalLogo2 choose an oval shape for each slot. bLogo and bLogo2 mark a slot as
     * changed in this session, and the update button saves only the slots marked this way.
     */
    private boolean ovalLogo, ovalLogo2, bLogo = false, bLogo2 = false;
    /**
     * newlogo and newlogo2 hold the pending image for each slot. defaultlogo and defaultlogo2 are
     * the bundled images that the Default labels copy in.
     */
    Bitmap newlogo, newlogo2, defaultlogo, defaultlogo2;
    /**
     * Colour strings are parsed with Color.parseColor. The picker writes them as "#RRGGBB", and
     * they are kept here and reach preferences only when the update button is tapped.
     */
    String bgcolor, textcolor;
    TextView lblSquareLogo, lblOvalLogo, lblDefaultLogo, lblBgColor, lblTextColor;
    TextView lblSquareLogo2, lblOvalLogo2, lblDefaultLogo2;
    ImageView imgColor;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Any uncaught exception on any thread prints its stack trace and ends the process with
        // exit status 2.
        Thread.setDefaultUncaughtExceptionHandler(new Thread.UncaughtExceptionHandler() {
            @Override
            public void uncaughtException(Thread thread, Throwable throwable) {
                throwable.printStackTrace();
                System.exit(2);
            }
        });
        setContentView(R.layout.activity_profile);

        txtMessage = findViewById(R.id.txtMessage);
        txtMessage.setText(Global.strmessage);
        txtName = findViewById(R.id.txtName);
        txtName.setText(Global.strname);
        txtContact = findViewById(R.id.txtContact);
        txtContact.setText(Global.strcontact);
        txtEMail = findViewById(R.id.txtEMail);
        txtEMail.setText(Global.stremail);
        chkLicLogo = findViewById(R.id.chkLicLogo);
        // The box is checked only when the stored flag is exactly "1".
        if (Global.strliclogo.equals("1"))
            chkLicLogo.setChecked(true);
        else
            chkLicLogo.setChecked(false);

        bgcolor = Global.bgcolor;
        textcolor = Global.textcolor;

        lblSquareLogo = findViewById(R.id.lblSquareLogo);
        lblSquareLogo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Each logo label calls Global.verifyStoragePermissions, sets the slot and shape,
                // then opens a chooser for any image type. The slot and shape must be set before
                // the chooser, since onActivityResult reads them when the crop result returns.
                Global.verifyStoragePermissions(ProfileActivity.this);
                ovalLogo = false;
                Intent intent = new Intent();
                intent.setType("image/*");
                intent.setAction(Intent.ACTION_GET_CONTENT);
                IMAGE_REQUEST = 1;
                startActivityForResult(Intent.createChooser(intent, "Select Logo/Photo"), PICK_IMAGE_REQUEST);
            }
        });
        // Same as the square label for slot 1, but for slot 2.
        lblSquareLogo2 = findViewById(R.id.lblSquareLogo2);
        lblSquareLogo2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Global.verifyStoragePermissions(ProfileActivity.this);
                ovalLogo2 = false;
                Intent intent = new Intent();
                intent.setType("image/*");
                intent.setAction(Intent.ACTION_GET_CONTENT);
                IMAGE_REQUEST = 2;
                startActivityForResult(Intent.createChooser(intent, "Select Logo/Photo"), PICK_IMAGE_REQUEST);
            }
        });
        // Oval variant for slot 1; the oval shape is applied only after the square crop.
        lblOvalLogo = findViewById(R.id.lblOvalLogo);
        lblOvalLogo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Global.verifyStoragePermissions(ProfileActivity.this);
                ovalLogo = true;
                Intent intent = new Intent();
                intent.setType("image/*");
                intent.setAction(Intent.ACTION_GET_CONTENT);
                IMAGE_REQUEST = 1;
                startActivityForResult(Intent.createChooser(intent, "Select Logo/Photo"), PICK_IMAGE_REQUEST);
            }
        });
        // Oval variant for slot 2.
        lblOvalLogo2 = findViewById(R.id.lblOvalLogo2);
        lblOvalLogo2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Global.verifyStoragePermissions(ProfileActivity.this);
                ovalLogo2 = true;
                Intent intent = new Intent();
                intent.setType("image/*");
                intent.setAction(Intent.ACTION_GET_CONTENT);
                IMAGE_REQUEST = 2;
                startActivityForResult(Intent.createChooser(intent, "Select Logo/Photo"), PICK_IMAGE_REQUEST);
            }
        });

        // Both bundled images are decoded once here and reused by the Default labels.
        defaultlogo = BitmapFactory.decodeResource(getResources(), R.drawable.ic_launcher);
        defaultlogo2 = BitmapFactory.decodeResource(getResources(), R.drawable.lic_logo);
        imgLogo = findViewById(R.id.imgLogo);
        // An empty stored name means no saved file, so the bundled image is shown. Otherwise
        // LoadImage displays the saved PNG.
        if (Global.strlogo.equals(""))
            imgLogo.setImageBitmap(defaultlogo);
        else
            LoadImage(1);
        imgLogo2 = findViewById(R.id.imgLogo2);
        if (Global.strlogo2.equals(""))
            imgLogo2.setImageBitmap(defaultlogo2);
        else
            LoadImage(2);

        lblDefaultLogo = findViewById(R.id.lblDefaultLogo);
        lblDefaultLogo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Choosing the default marks the slot as changed. On update the default image is
                // then written to logo.png, and the stored name is set rather than cleared.
                newlogo = defaultlogo;
                imgLogo.setImageBitmap(newlogo);
                bLogo = true;
            }
        });
        lblDefaultLogo2 = findViewById(R.id.lblDefaultLogo2);
        lblDefaultLogo2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                newlogo2 = defaultlogo2;
                imgLogo2.setImageBitmap(newlogo2);
                // Picking any second logo, whether the default or a cropped image, also ticks the
                // checkbox.
                chkLicLogo.setChecked(true);
                bLogo2 = true;
            }
        });
        imgColor = findViewById(R.id.imgColor);
        SetColorImage();
        lblBgColor = findViewById(R.id.lblBgColor);
        lblBgColor.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                AmbilWarnaDialog dialog = new AmbilWarnaDialog(ProfileActivity.this, Color.parseColor(bgcolor), false, new AmbilWarnaDialog.OnAmbilWarnaListener() {
                    @Override
                    public void onOk(AmbilWarnaDialog dialog, int color) {
                        // The picker returns an ARGB int. Masking with 0xFFFFFF drops the alpha,
                        // and %06X pads to six upper-case hex digits: 0xFFFF0000 becomes
                        // "#FF0000", and 0xFF00000A becomes "#00000A".
                        bgcolor = String.format("#%06X", (0xFFFFFF & color));
                        SetColorImage();
                    }

                    @Override
                    public void onCancel(AmbilWarnaDialog dialog) {

                    }
                });
                dialog.show();
            }
        });
        lblTextColor = findViewById(R.id.lblTextColor);
        lblTextColor.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Same picker flow for the text colour, starting from the current textcolor.
                AmbilWarnaDialog dialog = new AmbilWarnaDialog(ProfileActivity.this, Color.parseColor(textcolor), false, new AmbilWarnaDialog.OnAmbilWarnaListener() {
                    @Override
                    public void onOk(AmbilWarnaDialog dialog, int color) {
                        textcolor = String.format("#%06X", (0xFFFFFF & color));
                        SetColorImage();
                    }

                    @Override
                    public void onCancel(AmbilWarnaDialog dialog) {

                    }
                });
                dialog.show();
            }
        });
        // Back and cancel both close the screen without writing anything.
        imgBack = findViewById(R.id.imgBack);
        imgBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        imgCancel = findViewById(R.id.imgCancel);
        imgCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        preferences = PreferenceManager.getDefaultSharedPreferences(this);
        imgUpdate = findViewById(R.id.imgUpdate);
        imgUpdate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Every field is written on each save, and strProfileFlag is set to "1".
                SharedPreferences.Editor prefEditor = preferences.edit();
                prefEditor.putString("bgcolor", bgcolor);
                prefEditor.putString("textcolor", textcolor);
                prefEditor.putString("strMessage", txtMessage.getText().toString());
                prefEditor.putString("strName", txtName.getText().toString());
                prefEditor.putString("strContact", txtContact.getText().toString());
                prefEditor.putString("strEMail", txtEMail.getText().toString());
                if (chkLicLogo.isChecked())
                    prefEditor.putString("strLicLogo", "1");
                else
                    prefEditor.putString("strLicLogo", "0");
                prefEditor.putString("strProfileFlag", "1");
                // Only slots changed in this session are written. SaveImage puts the file name
                // into this same editor, so it must run before apply.
                if (bLogo)
                    SaveImage(1, prefEditor);
                if (bLogo2)
                    SaveImage(2, prefEditor);
                prefEditor.apply();
                // Runs after apply, which updates the in-memory preferences at once, so the reload
                // sees the new values.
                Global.loadPreferences();
                finish();
            }
        });
        Global.setControls((RelativeLayout) findViewById(R.id.profile));
    }

    @Override
    public void onBackPressed() {
        finish();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        try {
            // Get the Image from data
            if (requestCode == PICK_IMAGE_REQUEST && resultCode == RESULT_OK && data != null && data.getData() != null) {
                Uri mImageUri = data.getData();
                // The chosen image goes to the cropper with a fixed 1:1 rectangle and no flip or
                // rotation. Its result comes back into this method under
                // CROP_IMAGE_ACTIVITY_REQUEST_CODE.
                CropImage.ActivityBuilder cropImage = CropImage.activity(mImageUri);
                cropImage.setAllowFlipping(false);
                cropImage.setAllowRotation(false);
                cropImage.setAspectRatio(1, 1);
                cropImage.setCropShape((CropImageView.CropShape.RECTANGLE));
                startActivityForResult(cropImage.getIntent(this), CropImage.CROP_IMAGE_ACTIVITY_REQUEST_CODE);
            }
            else {
                // Get the cropped image from data
                if (requestCode == CropImage.CROP_IMAGE_ACTIVITY_REQUEST_CODE && resultCode == RESULT_OK && data != null && CropImage.getActivityResult(data) != null) {
                    // The slot comes from the last logo label tapped; any value other than 1 goes
                    // to slot 2.
                    if (IMAGE_REQUEST == 1) {
                        CropImage.ActivityResult result = CropImage.getActivityResult(data);
                        newlogo = MediaStore.Images.Media.getBitmap(getContentResolver(), result.getUri());
                        if (ovalLogo) {
                            newlogo = CropImage.toOvalBitmap(newlogo);
                        }
                        // The image is scaled to Global.logoWidth by Global.logoHeight without
                        // filtering, whatever size the crop produced.
                        newlogo = Bitmap.createScaledBitmap(newlogo, Global.logoWidth, Global.logoHeight, false);
                        imgLogo.setImageBitmap(newlogo);
                        bLogo = true;
                    }
                    else {
                        CropImage.ActivityResult result = CropImage.getActivityResult(data);
                        newlogo2 = MediaStore.Images.Media.getBitmap(getContentResolver(), result.getUri());
                        if (ovalLogo2) {
                            newlogo2 = CropImage.toOvalBitmap(newlogo2);
                        }
                        newlogo2 = Bitmap.createScaledBitmap(newlogo2, Global.logoWidth, Global.logoHeight, false);
                        imgLogo2.setImageBitmap(newlogo2);
                        chkLicLogo.setChecked(true);
                        bLogo2 = true;
                    }
                }
            }
        } catch (Exception e) {
            Log.e("Error", e.getMessage());
            e.printStackTrace();
        }
    }

    /**
     * Writes the pending bitmap for slot 1 or 2 as PNG to images/logo.png or images/logo2.png
     * under the app files directory. Only the file name goes into the editor. Any number other
     * than 1 means slot 2. If writing throws, the method logs the error and the preference key is
     * left as it was.
     */
    private void SaveImage(int LogoNumber, SharedPreferences.Editor prefEditor) {
        try {
            if (LogoNumber == 1) {
                File imagePath = new File(getFilesDir(), "images");
                imagePath.mkdirs(); //don't forget to make the directory
                File newFile = new File(imagePath, "logo.png");
                FileOutputStream stream = new FileOutputStream(newFile);
                newlogo.compress(Bitmap.CompressFormat.PNG, 100, stream);
                stream.close();
                prefEditor.putString("strLogo", "logo.png");
            }
            else {
                File imagePath = new File(getFilesDir(), "images");
                imagePath.mkdirs(); //don't forget to make the directory
                File newFile = new File(imagePath, "logo2.png");
                FileOutputStream stream = new FileOutputStream(newFile);
                newlogo2.compress(Bitmap.CompressFormat.PNG, 100, stream);
                stream.close();
                prefEditor.putString("strLogo2", "logo2.png");
            }
        } catch (Exception e) {
            Log.e("Error", e.getMessage());
            e.printStackTrace();
        }
    }

    /**
     * Shows a saved logo by building a FileProvider content URI for images/logo.png or logo2.png.
     * The authority is the package name plus ".fileprovider", read through Global.currentActivity.
     * If that authority matches no declared provider, or currentActivity is null, the exception is
     * caught and logged, and the view keeps its old image.
     */
    private void LoadImage(int LogoNumber) {
        try {
            if (LogoNumber == 1) {
                File imagePath = new File(getFilesDir(), "images");
                imagePath.mkdirs();
                File newFile = new File(imagePath, "logo.png");
                Uri mImageUri = FileProvider.getUriForFile(this, Global.currentActivity.getBaseContext().getPackageName() + ".fileprovider", newFile);
                if (mImageUri != null)
                    imgLogo.setImageURI(mImageUri);
            }
            else {
                File imagePath = new File(getFilesDir(), "images");
                imagePath.mkdirs();
                File newFile = new File(imagePath, "logo2.png");
                Uri mImageUri = FileProvider.getUriForFile(this, Global.currentActivity.getBaseContext().getPackageName() + ".fileprovider", newFile);

                if (mImageUri != null)
                    imgLogo2.setImageURI(mImageUri);
            }
        } catch (Exception e) {
            Log.e("Error", e.getMessage());
            e.printStackTrace();
        }
    }

    /**
     * Redraws the colour preview: a logoWidth by logoHeight bitmap filled with bgcolor, with the
     * word PREVIEW in textcolor. The text is drawn into the same bitmap right after it is handed
     * to imgColor, still on the main thread and before the view next draws.
     */
    private void SetColorImage() {
        // background colour image
        Bitmap bmp = Bitmap.createBitmap(Global.logoWidth, Global.logoHeight, Bitmap.Config.RGB_565);
        Canvas canvas = new Canvas(bmp);
        canvas.drawColor(Color.parseColor(bgcolor));
        imgColor.setImageBitmap(bmp);
        // preview text in the text colour
        Paint paint = new Paint();
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(Color.parseColor(textcolor));
        paint.setAntiAlias(true);
        // The font is loaded from assets on every call.
        Typeface myfont = Typeface.createFromAsset(getAssets(), "fonts/Tahoma.ttf");
        paint.setTypeface(myfont);

        paint.setTextSize(22); // text size in pixels
        paint.setTextAlign(Paint.Align.CENTER);
        // Centres the text vertically. Ascent is negative and descent positive, so subtracting
        // their average from half the height moves the baseline down by half the text's height.
        // With ascent -20 and descent 5, the baseline sits 7.5 pixels below the centre.
        canvas.drawText("PREVIEW", (canvas.getWidth() / 2), (canvas.getHeight() / 2) - ((paint.descent() + paint.ascent()) / 2), paint);
    }
}
