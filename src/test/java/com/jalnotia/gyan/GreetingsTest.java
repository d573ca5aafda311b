/*
 * Walks the greeting screens from the menu: festival types, then festivals, then one festival's
 * greetings, then the image screen. It checks which rows show and their order, the header
 * drawables, the poster lock, and how Global.greetingtable steps back as each level is closed.
 * Every level is a new GreetingActivity sharing the same grid. The helpers read that grid, the
 * header's resource id, the image once it has downloaded, and whether the image screen is locked.
 */
package com.jalnotia.gyan;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.view.WindowManager;
import android.widget.GridView;
import android.widget.ImageView;

import org.junit.Test;

public class GreetingsTest extends AppTest {

    static GridView grid(GreetingActivity screen) {
        return screen.findViewById(R.id.grdGreeting);
    }

    static int header(GreetingActivity screen) {
        // getCreatedFromResId gives the resource the header was loaded from, which the tests
        // compare with R.drawable constants.
        return shadowOf(((ImageView) screen.findViewById(R.id.greetings_header)).getDrawable()).getCreatedFromResId();
    }

    /** The image that the image screen shows, once downloaded and drawn. */
    static BitmapDrawable shown(GreetingImageActivity screen) throws InterruptedException {
        ImageView image = screen.findViewById(R.id.imgGreeting);
        // The image arrives off the main thread; waitFor idles the main looper and polls up to 500
        // times, 20 ms apart.
        waitFor(() -> image.getDrawable() != null);
        return (BitmapDrawable) image.getDrawable();
    }

    static boolean locked(GreetingImageActivity screen) {
        // Locked means both conditions hold: the window blocks screenshots through FLAG_SECURE,
        // and the header button is hidden.
        return (screen.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_SECURE) != 0
                && screen.findViewById(R.id.txtHeader).getVisibility() == View.INVISIBLE;
    }

    @Test
    public void greetingsClimbFromFestivalsToTheImageWithTheProfileFooter() throws Exception {
        tap(menu(), "Greetings");
        GreetingActivity festivals = follow(GreetingActivity.class);
        assertEquals("Festivals|Special Days|Wishes|", rows(grid(festivals), R.id.txtFestName));

        tapItem(grid(festivals), 0);
        GreetingActivity thumbs = follow(GreetingActivity.class);
        // Upcoming first, then past; a festival without greetings is left out
        assertEquals("Holi|Diwali|", rows(grid(thumbs), R.id.txtFestName));
        // A far-future date counts as upcoming and goes before the past one.
        assertEquals("10-Mar-2099|26-Oct-2000|", rows(grid(thumbs), R.id.txtFestDate));

        tapItem(grid(thumbs), 1);
        GreetingActivity greetings = follow(GreetingActivity.class);
        // The hidden one is skipped, and one has no name
        String names = rows(grid(greetings), R.id.txtFestName);
        // The two greetings may come in either order, so both orders pass.
        assertTrue(names.equals("Happy Diwali|-|") || names.equals("-|Happy Diwali|"));
        // The view of the row without a name, handed back for the other row, shows that name
        int unnamed = names.startsWith("-") ? 0 : 1;
        View recycled = grid(greetings).getAdapter().getView(unnamed, null, grid(greetings));
        // The unnamed row's view, with its name hidden, is passed back as convertView for the
        // named row, so the adapter must make the name visible again.
        recycled = grid(greetings).getAdapter().getView(1 - unnamed, recycled, grid(greetings));
        assertEquals(View.VISIBLE, recycled.findViewById(R.id.txtFestName).getVisibility());

        tapItem(grid(greetings), 0);
        BitmapDrawable image = shown(follow(GreetingImageActivity.class));
        // The 400x400 image with its 120 px profile footer and a 3 px border
        assertEquals(406, image.getBitmap().getWidth());
        assertEquals(526, image.getBitmap().getHeight());

        // Each back press finishes its level and puts the table of the level above back into
        // Global.greetingtable.
        greetings.onBackPressed();
        assertTrue(greetings.isFinishing());
        assertEquals("FestivalThumbs", Global.greetingtable);
        thumbs.onBackPressed();
        assertEquals("Festival", Global.greetingtable);
        festivals.onBackPressed();
        assertTrue(festivals.isFinishing());
    }

    @Test
    public void otherFestivalTypesShowNoDates() {
        // A festtype link opens the festival list for type 2 directly; "-" means its date view is
        // hidden.
        Global.OpenActivity("festtype", "2", start());
        assertEquals("-|", rows(grid(follow(GreetingActivity.class)), R.id.txtFestDate));
    }

    @Test
    public void marketingListsThePostersOfTheCategory() throws Exception {
        tap(menu(), "Marketing Posters");
        GreetingActivity categories = follow(GreetingActivity.class);
        assertEquals(8, grid(categories).getAdapter().getCount());

        tapItem(grid(categories), 0);
        GreetingActivity posters = follow(GreetingActivity.class);
        // The hidden poster of the category is left out
        assertEquals("Secure your family|", rows(grid(posters), R.id.txtFestName));
        tapItem(grid(posters), 0);
        GreetingImageActivity image = follow(GreetingImageActivity.class);
        assertEquals(626, shown(image).getBitmap().getHeight());
        // Marketing posters stay unlocked.
        assertTrue(!locked(image));
        posters.onBackPressed();
        assertEquals("Marketing", Global.greetingtable);

        tapItem(grid(categories), 1);
        // The second category lists its own poster, a Hindi title.
        assertEquals("Parivar ki suraksha|", rows(grid(follow(GreetingActivity.class)), R.id.txtFestName));
    }

    @Test
    public void planAndConceptPostersKeepTheirOrderAndAreLockedForFreeUsers() throws Exception {
        SplashActivity splash = start();
        // The value carries a comma and goes to OpenActivity as it is.
        Global.OpenActivity("broclangtype", "104,1", splash);
        GreetingActivity plans = follow(GreetingActivity.class);
        assertEquals("Plan poster two|Plan poster one|", rows(grid(plans), R.id.txtFestName));
        // Plan posters come newest date first.
        assertEquals("01-Feb-2026|01-Jan-2026|", rows(grid(plans), R.id.txtFestDate));
        assertEquals(R.drawable.header_planposters, header(plans));

        Global.OpenActivity("broclangtype", "105,1", splash);
        GreetingActivity concepts = follow(GreetingActivity.class);
        // Concept posters keep the order the server lists them in.
        assertEquals("Concept one|Concept two|", rows(grid(concepts), R.id.txtFestName));
        assertEquals(R.drawable.header_concept_english, header(concepts));
        Global.OpenActivity("broclangtype", "105,2", splash);
        // Language 2 switches the concept header to its Hindi drawable.
        assertEquals(R.drawable.header_concept_hindi, header(follow(GreetingActivity.class)));

        tapItem(grid(concepts), 0);
        GreetingImageActivity image = follow(GreetingImageActivity.class);
        shown(image);
        assertTrue(locked(image));
        // No profile is stored in this test, and the locked poster still gets a custom text.
        assertNotEquals(null, image.customText);
    }
}
