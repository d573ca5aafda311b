/*
 * Round-trips to-dos through Database: add returns an id, get reads that row back as
 * ContentValues, update replaces its title and priority, getAll returns every row in order, and
 * delete removes one row while leaving the others.
 */
package com.jalnotia.gyan;

import static org.junit.Assert.assertEquals;

import android.content.ContentValues;
import android.database.Cursor;

import org.junit.Test;

public class DatabaseTest extends AppTest {

    @Test
    public void todosAreAddedReadChangedAndDeleted() {
        Database database = new Database(start());
        long call = database.add("Call client", 2);
        long visit = database.add("Visit branch", 1);
        assertEquals("Call client", database.get(call).getAsString("title"));

        database.update(call, "Call client again", 0);
        ContentValues changed = database.get(call);
        assertEquals("Call client again", changed.getAsString("title"));
        assertEquals(0, (int) changed.getAsInteger("priority"));

        // By priority, then title
        Cursor all = database.getAll();
        all.moveToFirst();
        assertEquals(2, all.getCount());
        // After the update, the call has priority 0 and the visit 1, so the lower priority comes
        // first.
        assertEquals("Call client again", all.getString(all.getColumnIndex("title")));
        all.close();

        database.delete(call);
        // A deleted id reads back as empty ContentValues, not null.
        assertEquals(0, database.get(call).size());
        assertEquals("Visit branch", database.get(visit).getAsString("title"));
    }
}
