/*
 * Checks Global's pure helpers and GreetingImageActivity's bitmap trimming on fixed inputs, with
 * no screen involved. The md5 cases pin its shortened hex form. The ec and dc cases check a round
 * trip in which only the first 16 bytes of the key count. The trim cases use a helper that paints
 * one opaque red rectangle on a transparent bitmap.
 */
package com.jalnotia.gyan;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;

import android.graphics.Bitmap;
import android.graphics.Color;

import org.junit.Test;

public class RulesTest extends AppTest {

    @Test
    public void md5DropsTheLeadingZeroOfEachByte() {
        // 90 01 50 98 ...: the 01 is written as 1
        assertEquals("90150983cd24fb0d6963f7d28e17f72", Global.md5("abc"));
        // Because of the shortened form, "abc" gives 31 hex characters and the empty string 29,
        // not 32.
        assertEquals("d41d8cd98f0b24e980998ecf8427e", Global.md5(""));
    }

    @Test
    public void formatDateAndMonthNames() {
        assertEquals("08-Mar-2026", Global.FormatDate("2026-03-08 10:00:00", "dd-MMM-yyyy"));
        // "december" matches when the third flag is true but not when both flags are false, and an
        // unknown name gives -1 even with both flags true.
        assertEquals(3, Global.monthAsNumber("Mar", true, false));
        assertEquals(12, Global.monthAsNumber("december", false, true));
        assertEquals(-1, Global.monthAsNumber("december", false, false));
        assertEquals(-1, Global.monthAsNumber("Smarch", true, true));
    }

    @Test
    public void encryptedTextComesBackOnlyWithItsKey() throws Exception {
        String sealed = Global.ec("Ravi~9876543210", "a key longer than sixteen bytes");
        assertNotEquals("Ravi~9876543210", sealed);
        // Each value gets its own IV, so the same text seals differently
        assertNotEquals(sealed, Global.ec("Ravi~9876543210", "a key longer than sixteen bytes"));
        assertEquals("Ravi~9876543210", Global.dc(sealed, "a key longer than sixteen bytes"));
        // Only the first 16 bytes of the key count
        assertEquals("Ravi~9876543210", Global.dc(sealed, "a key longer than"));
        // A wrong key may either throw or give other text, and the test accepts both.
        try {
            assertNotEquals("Ravi~9876543210", Global.dc(sealed, "another key"));
        } catch (java.security.GeneralSecurityException refused) {
            // a wrong key usually breaks the padding
        }
    }

    /**
     * Pixels from left to right and from top to bottom, both ends included, turn red. The rest
     * keep the transparent zero of a new ARGB_8888 bitmap.
     */
    static Bitmap bitmap(int width, int height, int left, int top, int right, int bottom) {
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        for (int x = left; x <= right; x++) {
            for (int y = top; y <= bottom; y++) {
                bitmap.setPixel(x, y, Color.RED);
            }
        }
        return bitmap;
    }

    @Test
    public void trimCutsTheTransparentEdges() {
        // Taller than wide, the first two rows transparent: trimmed from the first opaque row
        Bitmap trimmed = GreetingImageActivity.TrimBitmapTransparency(bitmap(4, 6, 1, 2, 2, 3));
        assertEquals(2, trimmed.getWidth());
        assertEquals(2, trimmed.getHeight());

        // Red covers x 5 to 7 on row 1 only, so 3 by 1 remains.
        Bitmap wide = GreetingImageActivity.TrimBitmapTransparency(bitmap(8, 3, 5, 1, 7, 1));
        assertEquals(3, wide.getWidth());
        assertEquals(1, wide.getHeight());

        // Every pixel is opaque, so nothing is cut and 3 by 5 remains.
        Bitmap full = GreetingImageActivity.TrimBitmapTransparency(bitmap(3, 5, 0, 0, 2, 4));
        assertEquals(3, full.getWidth());
        assertEquals(5, full.getHeight());
    }
}
