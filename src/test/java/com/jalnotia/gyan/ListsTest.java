/*
 * Covers the paged lists (industry news, circulars, forms and SMS messages) and the plans web
 * screen. It checks page counts and arrows, the rows left out, searches containing apostrophes,
 * the text shown for no results, and the share text of detail pages. Paging and searching finish
 * the screen and start a new one. Each test therefore follows the started intent to the new
 * instance, while lists of closed screens can still be tapped.
 */
package com.jalnotia.gyan;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;

public class ListsTest extends AppTest {

    static String page(Activity screen) {
        // Reads texts such as "Page 1\nof 2" or "No records\nfound".
        return ((TextView) screen.findViewById(R.id.txtPage)).getText().toString();
    }

    static int pageImage(Activity screen, int id) {
        // Used to check that an arrow shows its disabled drawable, the one whose name ends in
        // "_d".
        return shadowOf(((ImageView) screen.findViewById(id)).getDrawable()).getCreatedFromResId();
    }

    /** Types into the search box and taps search; the screen restarts with the results. */
    <T extends Activity> T search(T screen, String text) {
        ((EditText) screen.findViewById(R.id.txtSearch)).setText(text);
        screen.findViewById(R.id.imgSearch).performClick();
        // A search finishes this screen and starts a new one of the same class with the results.
        assertTrue(screen.isFinishing());
        return follow((Class<T>) screen.getClass());
    }

    /** The share text of the detail page that a row opens. */
    String detailShare(ListView list, int row) {
        tapItem(list, row);
        // Tapping a row opens IndustryNewsDetailActivity for every list type tested here.
        IndustryNewsDetailActivity detail = follow(IndustryNewsDetailActivity.class);
        detail.findViewById(R.id.imgShare).performClick();
        // The share button opens a chooser, whose inner intent carries the text read here.
        return sharedText();
    }

    @Test
    public void industryNewsPagesNewestFirstAndOpensTheDetail() {
        // A stored name gives the user a profile, which leads the news screen to offer the dialog
        // checked below.
        setPreference("strName", "Ravi Kumar");
        MainActivity menu = menu();
        Global.ad1Frequency = 10;
        tap(menu, "Industry News");
        IndustryNewsActivity news = follow(IndustryNewsActivity.class);
        assertEquals("Get Latest News", title(dialog()));
        ListView list = news.findViewById(R.id.lstIndustryNews);
        // Ten rows fill the first page, and the two on the second make it "of 2".
        assertEquals(10, list.getAdapter().getCount());
        assertTrue(rows(list, R.id.txtNewsTitle).startsWith("Festival offers for agents|Digital policy documents|"));
        assertEquals("Page 1\nof 2", page(news));
        // On page 1 the previous arrow is disabled; on the last page the next arrow is.
        assertEquals(R.drawable.industrynews_prev_d, pageImage(news, R.id.imgPrevPage));

        news.findViewById(R.id.imgNextPage).performClick();
        IndustryNewsActivity second = follow(IndustryNewsActivity.class);
        ListView rest = second.findViewById(R.id.lstIndustryNews);
        // Hidden, old and gyan rows never show
        assertEquals("New term plan announced|Insurance week begins|", rows(rest, R.id.txtNewsTitle));
        assertEquals("Page 2\nof 2", page(second));
        assertEquals(R.drawable.industrynews_next_d, pageImage(second, R.id.imgNextPage));

        second.findViewById(R.id.imgPrevPage).performClick();
        assertEquals("Page 1\nof 2", page(follow(IndustryNewsActivity.class)));

        // Row 1 of page 2 is "Insurance week begins". Its share text is the title, a blank line,
        // the article link with its rid, and then the app's share string.
        String share = detailShare(rest, 1);
        assertTrue(share.startsWith("Insurance week begins\n\nFull news/article @ http://www.portal.example/industrynews.asp?rid=101"));
        assertTrue(share.endsWith(news.getString(R.string.app_share)));
    }

    @Test
    public void searchesKeepQuotesInsideTheirTextAndReportNoRecords() {
        SplashActivity splash = start();
        // An empty value opens the news list unfiltered.
        Global.OpenActivity("industrynews", "", splash);
        // The apostrophe must be matched as text without breaking the search.
        IndustryNewsActivity found = search(follow(IndustryNewsActivity.class), "Agent's");
        assertEquals("Agent's guide to health cover|", rows(found.findViewById(R.id.lstIndustryNews), R.id.txtNewsTitle));
        assertEquals("Page 1\nof 1", page(found));
        // A search with no hits shows the no-records text in place of the page counter.
        assertEquals("No records\nfound", page(search(found, "no such news")));

        Global.OpenActivity("searchcirculars", "Agent's", splash);
        assertEquals("Agent's commission|", rows(follow(LicCircularsActivity.class).findViewById(R.id.lstLicCirculars), R.id.txtCircularTitle));
        // A search that is only a quote finds nothing and still shows the screen.
        Global.OpenActivity("searchsmsmessages", "'", splash);
        assertEquals("No records\nfound", page(follow(SmsMessagesActivity.class)));
        // The value holds the form category, then a comma, then the search text.
        Global.OpenActivity("formcatidsearchforms", "1,'", splash);
        assertEquals("No records\nfound", page(follow(LicFormsActivity.class)));
    }

    @Test
    public void circularsPageAndOpenTheirDetail() {
        MainActivity menu = menu();
        tap(menu, "LIC Circulars");
        LicCircularsActivity circulars = follow(LicCircularsActivity.class);
        ListView list = circulars.findViewById(R.id.lstLicCirculars);
        // Eleven circulars give ten on page 1 and one on page 2.
        assertEquals(10, list.getAdapter().getCount());
        assertEquals("Page 1\nof 2", page(circulars));
        circulars.findViewById(R.id.imgNextPage).performClick();
        LicCircularsActivity second = follow(LicCircularsActivity.class);
        ListView rest = second.findViewById(R.id.lstLicCirculars);
        assertEquals("Revival campaign|", rows(rest, R.id.txtCircularTitle));
        // Circular dates are prefixed "Dated: ".
        assertEquals("Dated: 03-Jan-2026|", rows(rest, R.id.txtPublishedDate));

        // The first page's list still opens its detail after the screen has moved on.
        assertTrue(detailShare(list, 0).startsWith("Year end closing\n\nDownload circular @ http://www.portal.example/liccirculars.asp?rid=311"));
    }

    @Test
    public void formsListTheirCategoryAndOpenTheForm() {
        tap(menu(), "LIC Forms");
        GreetingActivity categories = follow(GreetingActivity.class);
        GridView grid = categories.findViewById(R.id.grdGreeting);
        // Form categories reuse the greeting grid; there are seven.
        assertEquals(7, grid.getAdapter().getCount());

        tapItem(grid, 0);
        LicFormsActivity proposals = follow(LicFormsActivity.class);
        // Numbered forms show "[number] " before their title; the moral hazard report has no
        // number.
        assertEquals("Moral hazard report|[300] Proposal form for life cover|[340] Proposal form for child plans|",
                rows(proposals.findViewById(R.id.lstLicForms), R.id.txtFormTitle));

        tapItem(grid, 2);
        LicFormsActivity claims = follow(LicFormsActivity.class);
        ListView list = claims.findViewById(R.id.lstLicForms);
        assertEquals("[3783] Death claim form|[3801] Maturity claim discharge|", rows(list, R.id.txtFormTitle));
        // The search stays inside the open category, so only the matching claim form is returned.
        LicFormsActivity found = search(claims, "Maturity");
        assertEquals("[3801] Maturity claim discharge|", rows(found.findViewById(R.id.lstLicForms), R.id.txtFormTitle));

        assertTrue(detailShare(list, 0).startsWith("[3783] Death claim form\n\nDownload printable form @ http://www.portal.example/licformsnew.asp?rid=405"));
    }

    @Test
    public void smsMessagesAreSearchedAndShared() {
        tap(menu(), "SMS Messages");
        SmsMessagesActivity messages = follow(SmsMessagesActivity.class);
        assertEquals(3, ((ListView) messages.findViewById(R.id.lstSmsMessages)).getAdapter().getCount());

        SmsMessagesActivity found = search(messages, "premium");
        ListView list = found.findViewById(R.id.lstSmsMessages);
        assertEquals(1, list.getAdapter().getCount());
        tapItem(list, 0);
        // Tapping a message shares its text at once, with no detail page.
        assertEquals("Your premium is due this week. Pay on time to stay covered.", sharedText());
    }

    @Test
    public void plansOpenInTheWebScreen() {
        tap(menu(), "LIC Plans");
        IndustryNewsDetailActivity plans = follow(IndustryNewsDetailActivity.class);
        // LIC Plans reuses the detail screen, loads the plans page and hides share.
        assertEquals("http://www.portal.example/licplans.asp", shadowOf((WebView) plans.findViewById(R.id.webview)).getLastLoadedUrl());
        assertEquals(View.GONE, plans.findViewById(R.id.imgShare).getVisibility());

        // A dial link on a device without a dialer leaves the page up
        shadowOf(app).checkActivities(true);
        WebView web = plans.findViewById(R.id.webview);
        // The tel link is reported as handled, and the screen stays open.
        assertTrue(shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "tel:9876543210"));
        assertFalse(plans.isFinishing());
    }
}
