package com.jalnotia.gyan;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class Database
{
    private SQLiteOpenHelper _openHelper;

    public Database(Context context)
    {
        _openHelper = new SimpleSQLiteOpenHelper(context);
    }

    class SimpleSQLiteOpenHelper extends SQLiteOpenHelper
    {
        SimpleSQLiteOpenHelper(Context context)
        {
            super(context, Global.dbName, null, 1);
        }

        @Override
        public void onCreate(SQLiteDatabase db)
        {

        }

        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion)
        {

        }
    }

    public Cursor getAll()
    {
        SQLiteDatabase db = _openHelper.getReadableDatabase();
        if(db == null)
        {
            return null;
        }

        return db.rawQuery("select * from todos order by priority, title", null);
    }

    public ContentValues get(long id)
    {
        SQLiteDatabase db = _openHelper.getReadableDatabase();
        if(db == null)
        {
            return null;
        }

        ContentValues values = new ContentValues();
        // The id is bound as a ? argument; only the first matching row is read, and with no match
        // the ContentValues comes back empty, not null.
        Cursor cursor = db.rawQuery("select title, priority from todos where _id = ?", new String[] { String.valueOf(id) });
        if (cursor.moveToNext())
        {
            values.put("title", cursor.getString(0));
            values.put("priority", cursor.getInt(1));
        }

        cursor.close();
        db.close();

        return values;
    }

    public long add(String title, int priority)
    {
        SQLiteDatabase db = _openHelper.getWritableDatabase();
        if(db == null)
        {
            return 0;
        }

        ContentValues values = new ContentValues();
        values.put("title", title);
        values.put("priority", priority);

        // insert returns the new row id, or -1 when SQLite rejects the row; the 0 above only means
        // no database was opened.
        long id = db.insert("todos", null, values);
        db.close();
        return id;
    }

    public void delete(long id)
    {
        SQLiteDatabase db = _openHelper.getWritableDatabase();
        if(db == null)
        {
            return;
        }

        db.delete("todos", "_id = ?", new String[] { String.valueOf(id) });
        db.close();
    }

    public void update(long id, String title, int priority)
    {
        SQLiteDatabase db = _openHelper.getWritableDatabase();
        if(db == null)
        {
            return;
        }

        ContentValues values = new ContentValues();
        values.put("title", title);
        values.put("priority", priority);

        db.update("todos", values, "_id = ?", new String[] { String.valueOf(id) });
        db.close();
    }

    /**
     * The returned cursor starts before the first row, so callers must call moveToFirst or
     * moveToNext before reading.
     */
    public Cursor DFirst(String sql)
    {
        return DFirst(sql, null);
    }

    /**
     * As DFirst(sql), with the values of the statement's ? placeholders.
     */
    public Cursor DFirst(String sql, String[] selectionArgs)
    {
        SQLiteDatabase db = _openHelper.getReadableDatabase();
        if(db == null)
        {
            return null;
        }
        return db.rawQuery(sql, selectionArgs);
    }

    /**
     * For statements that return no rows; errors surface as SQLException from execSQL.
     */
    public void DExecute(String sql)
    {
        SQLiteDatabase db = _openHelper.getReadableDatabase();
        if(db == null)
        {
            return;
        }
        db.execSQL(sql);
    }
}
