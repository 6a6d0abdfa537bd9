/*
 * Keeps a local SQLite table of events. addEvent appends one row per EventDao, getAllEvent and
 * getEvent read rows back through the shared query method, and clearEvent empties the table. Reads
 * sort by SQLite's rowid, so a list comes back in insertion order: events added with ids 9, 4, 7
 * are read back as 9, 4, 7. No key is declared, so adding the same server id twice keeps both
 * rows. Raising DATABASE_VERSION makes onUpgrade drop every cached event.
 */
package com.jalraro.commnet.sqlite;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.jalraro.commnet.dao.EventDao;

import java.util.ArrayList;
import java.util.List;

/**
 * Local copy of the events the API returned, kept in the order they were added.
 */
public class DatabaseHandler extends SQLiteOpenHelper {
    private static final int DATABASE_VERSION = 1;
    private static final String DATABASE_NAME = "excom";
    private static final String TABLE_EVENT = "event";

    /**
     * This order fixes the cursor indexes used in query: id is index 0 and address is index 11. A
     * column that is added or moved here must be matched there.
     */
    private static final String[] COLUMNS = {"id", "title", "short_description", "description", "image",
            "date", "agenda", "created_by", "created_at", "updated_at", "name", "address"};

    public DatabaseHandler(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // id is the server's id, not the row id, so rows keep the order in which they were added.
        db.execSQL("CREATE TABLE " + TABLE_EVENT + " (id INTEGER, title TEXT, short_description TEXT, "
                + "description TEXT, image TEXT, date TEXT, agenda TEXT, created_by TEXT, created_at TEXT, "
                + "updated_at TEXT, name TEXT, address TEXT)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Drops the table with all its cached rows and recreates it empty, so no data is carried
        // across versions.
        db.execSQL("DROP TABLE IF EXISTS " + TABLE_EVENT);
        onCreate(db);
    }

    public void addEvent(EventDao event) {
        ContentValues values = new ContentValues();
        values.put("id", event.getId());
        values.put("title", event.getTitle());
        values.put("short_description", event.getShortDescription());
        values.put("description", event.getDescription());
        values.put("image", event.getImage());
        values.put("date", event.getDate());
        values.put("agenda", event.getAgenda());
        values.put("created_by", event.getCreatedBy());
        values.put("created_at", event.getCreatedAt());
        values.put("updated_at", event.getUpdatedAt());
        values.put("name", event.getName());
        values.put("address", event.getAddress());
        getWritableDatabase().insert(TABLE_EVENT, null, values);
    }

    public List<EventDao> getAllEvent() {
        return query(null, null);
    }

    public EventDao getEvent(long id) {
        // The id is bound as text, and the column's INTEGER affinity turns it back into a number
        // for the comparison. When duplicates exist, the rowid ordering makes the first-added row
        // win; no match gives null.
        List<EventDao> events = query("id = ?", new String[]{String.valueOf(id)});
        return events.isEmpty() ? null : events.get(0);
    }

    public void clearEvent() {
        // A null where clause deletes every row.
        getWritableDatabase().delete(TABLE_EVENT, null, null);
    }

    private List<EventDao> query(String selection, String[] args) {
        List<EventDao> events = new ArrayList<EventDao>();
        // Ordering on rowid rather than id keeps insertion order. An empty table or no match
        // yields an empty list, not null.
        Cursor c = getReadableDatabase().query(TABLE_EVENT, COLUMNS, selection, args, null, null, "rowid");
        while (c.moveToNext()) {
            EventDao e = new EventDao();
            e.setId(c.getInt(0));
            e.setTitle(c.getString(1));
            e.setShortDescription(c.getString(2));
            e.setDescription(c.getString(3));
            e.setImage(c.getString(4));
            e.setDate(c.getString(5));
            e.setAgenda(c.getString(6));
            e.setCreatedBy(c.getString(7));
            e.setCreatedAt(c.getString(8));
            e.setUpdatedAt(c.getString(9));
            e.setName(c.getString(10));
            e.setAddress(c.getString(11));
            events.add(e);
        }
        c.close();
        return events;
    }
}
