package com.facebook.share.widget;

import android.app.Activity;

import com.facebook.share.model.AppInviteContent;

/**
 * Stand-in for the Facebook SDK's invitation dialog, a social service that is not rebuilt here.
 * It answers as a phone without the Facebook app does: the dialog cannot be shown.
 */
public class AppInviteDialog {
    public static boolean canShow() {
        return false;
    }

    public static void show(Activity activity, AppInviteContent content) {
    }
}
