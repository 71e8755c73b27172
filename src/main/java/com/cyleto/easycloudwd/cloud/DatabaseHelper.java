/*
 * Keeps saved logins in one SQLite table, login(UName, Pass, Type), opened through
 * SQLiteOpenHelper at schema version 1. LoginActivity adds a row after each successful cloud
 * sign-in, and getRemote reads back every row typed Remote.
 */
package com.cyleto.easycloudwd.cloud;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

// The saved logins
public class DatabaseHelper extends SQLiteOpenHelper {
    public static final String TYPE_REMOTE = "Remote";
    private static final String DB_NAME = "easycloud.db";

    public DatabaseHelper(Context context) {
        super(context, DB_NAME, null, 1);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // The table has no key or unique constraint, so signing in again with the same login adds
        // a duplicate row.
        db.execSQL("CREATE TABLE login (UName TEXT, Pass TEXT, Type TEXT)");
    }

    /**
     * With the version fixed at 1 there is nothing to migrate.
     */
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    /**
     * Opening a writable database makes onCreate run when the database file does not exist yet.
     */
    public void createDataBase() throws IOException {
        getWritableDatabase();
    }

    public void addLogin(LoginClass login) {
        ContentValues values = new ContentValues();
        values.put("UName", login.getUName());
        values.put("Pass", login.getPass());
        values.put("Type", login.getType());
        getWritableDatabase().insert("login", null, values);
    }

    public List<LoginClass> getRemote() {
        List<LoginClass> logins = new ArrayList<LoginClass>();
        // The type is bound as a query parameter, and rows come back in the table's order. An
        // empty table gives an empty list, never null.
        Cursor cursor = getReadableDatabase().rawQuery("SELECT UName, Pass, Type FROM login WHERE Type = ?", new String[]{TYPE_REMOTE});
        while (cursor.moveToNext()) {
            logins.add(new LoginClass(cursor.getString(0), cursor.getString(1), cursor.getString(2)));
        }
        cursor.close();
        return logins;
    }
}
