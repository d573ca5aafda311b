/*
 * Taps every main-menu entry and checks three things: the activity each one starts, the value it
 * leaves in Global.greetingtable or Global.greetingimage, and that the poster entries copy the
 * lists the server returned. It then drives Global.OpenActivity with each external link type and
 * checks the URIs of the intents it starts. It also checks that the app-invite links share the
 * invitation text.
 */
package com.jalnotia.gyan;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.net.Uri;

import org.junit.Test;

public class MenuTest extends AppTest {

    @Test
    public void everyEntryOpensItsSection() throws Exception {
        MainActivity menu = menu();
        // Waits for MainActivity's background thread to fill the poster lists, so the list checks
        // below see the server's data.
        waitFor(() -> !Global.newimageshindi.isEmpty() && !Global.coronaimages.isEmpty());
        // Each row gives the entry text, the activity's simple name, and the table or image key
        // expected; "" where neither applies.
        String[][] entries = {
                {"Greetings", "GreetingActivity", "Festival"}, {"Marketing Posters", "GreetingActivity", "Marketing"},
                {"LIC Forms", "GreetingActivity", "LICForms"}, {"New Posters (English)", "GreetingImageActivity", "new"},
                {"New Posters (Hindi)", "GreetingImageActivity", "newhindi"}, {"Corona Posters (English)", "GreetingImageActivity", "new"},
                {"Corona Posters (Hindi)", "GreetingImageActivity", "newhindi"}, {"Thought of the Day", "GreetingImageActivity", "thought"},
                {"Quote of the Day", "GreetingImageActivity", "quote"}, {"Industry News", "IndustryNewsActivity", ""},
                {"SMS Messages", "SmsMessagesActivity", ""}, {"LIC Circulars", "LicCircularsActivity", ""},
                {"LIC Plans", "IndustryNewsDetailActivity", ""}, {"My Profile", "ProfileActivity", ""},
                {"Premium Version", "PremiumActivity", ""}};
        for (String[] entry : entries) {
            tap(menu, entry[0]);
            // nextIntent takes the oldest intent still queued, so each tap is checked against its
            // own intent; the entry text labels a failure.
            assertEquals(entry[0], "com.jalnotia.gyan." + entry[1], nextIntent().getComponent().getClassName());
            if (entry[1].equals("GreetingActivity")) {
                assertEquals(entry[2], Global.greetingtable);
            } else if (entry[1].equals("GreetingImageActivity")) {
                // The English and Hindi corona entries store the same key as the new-poster
                // entries and differ only in the list they pick.
                assertEquals(entry[2], Global.greetingimage);
            }
        }
        // The poster entries show the lists the server gave
        tap(menu, "Corona Posters (English)");
        // The corona entry's value "c" is not "o", so the corona list is the one shown.
        assertEquals("corona1.jpg,corona2.jpg", Global.viewimages);
        tap(menu, "New Posters (Hindi)");
        assertEquals("newhindi1.jpg,newhindi2.jpg", Global.viewimageshindi);

        tap(menu, "Invite Friends");
        assertTrue(sharedText().startsWith("Hi, please try LIC Agent Companion.\n\n"));
    }

    @Test
    public void linksStartTheirIntents() {
        SplashActivity splash = start();
        // Each row holds a link, the value passed with it, and the URI the view intent must carry;
        // the value is appended to each site's address.
        String[][] links = {
                {"openexternalurl", "http://www.portal.example/page", "http://www.portal.example/page"},
                {"facebookpage", "jalnotia", "https://www.facebook.com/jalnotia"},
                {"youtubechannel", "UC123", "https://www.youtube.com/channel/UC123"},
                {"youtubevideo", "abc", "https://www.youtube.com/watch?v=abc"},
                {"playstore", "com.jalnotia.gyan", "market://details?id=com.jalnotia.gyan"}};
        for (String[] link : links) {
            Global.OpenActivity(link[0], link[1], splash);
            Intent intent = nextIntent();
            assertEquals(link[0], Intent.ACTION_VIEW, intent.getAction());
            assertEquals(link[0], Uri.parse(link[2]), intent.getData());
        }

        Global.OpenActivity("openurl", "http://www.portal.example/page", splash);
        Intent tab = nextIntent();
        // openurl targets the Chrome package rather than a plain view intent.
        assertEquals("com.android.chrome", tab.getPackage());
        assertEquals(Uri.parse("http://www.portal.example/page"), tab.getData());

        Global.OpenActivity("appinvite", "facebook", splash);
        // The invite text is the invitation, a blank line, then the app's share string.
        assertEquals("Hi, please try LIC Agent Companion.\n\n" + splash.getString(R.string.app_share), sharedText());
    }
}
