// Stand-in for ActiveAndroid: opens the app's SQLite database (manifest meta-data AA_DB_NAME,
// default "Application.db", and AA_DB_VERSION; a version change drops every table, which the
// models then create again on first use) and wraps its transactions.
package com.activeandroid;

import android.content.Context;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.database.sqlite.SQLiteTransactionListener;
import android.os.Bundle;

import java.util.ArrayList;
import java.util.List;

public final class ActiveAndroid {
    private static SQLiteOpenHelper helper;

    private ActiveAndroid() {
    }

    /** Opens the database for this context; a second call (e.g. a new test's Application) re-opens it. */
    public static synchronized void initialize(Context context) {
        dispose();
        Context app = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        String name = "Application.db";
        int version = 1;
        try {
            Bundle meta = app.getPackageManager()
                    .getApplicationInfo(app.getPackageName(), PackageManager.GET_META_DATA).metaData;
            if (meta != null) {
                if (meta.getString("AA_DB_NAME") != null) name = meta.getString("AA_DB_NAME");
                Object v = meta.get("AA_DB_VERSION");
                if (v != null) version = Math.max(1, Integer.parseInt(v.toString().trim()));
            }
        } catch (PackageManager.NameNotFoundException | NumberFormatException ignored) {
            // keep the defaults
        }
        helper = new SQLiteOpenHelper(app, name, null, version) {
            @Override
            public void onCreate(SQLiteDatabase db) {
                // tables are made on first use of each model class
            }

            @Override
            public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
                dropTables(db);
            }

            @Override
            public void onDowngrade(SQLiteDatabase db, int oldVersion, int newVersion) {
                dropTables(db);
            }
        };
    }

    /** Closes the database and forgets which tables exist, so initialize can start afresh. */
    public static synchronized void dispose() {
        if (helper != null) helper.close();
        helper = null;
        TableInfo.forgetTables();
    }

    public static synchronized SQLiteDatabase getDatabase() {
        if (helper == null) throw new IllegalStateException("ActiveAndroid.initialize(Context) was not called");
        return helper.getWritableDatabase();
    }

    /** A rollback may undo tables made inside the transaction, so they are checked again afterwards. */
    public static void beginTransaction() {
        getDatabase().beginTransactionWithListener(new SQLiteTransactionListener() {
            @Override
            public void onBegin() {
            }

            @Override
            public void onCommit() {
            }

            @Override
            public void onRollback() {
                TableInfo.forgetTables();
            }
        });
    }

    public static void setTransactionSuccessful() {
        getDatabase().setTransactionSuccessful();
    }

    public static void endTransaction() {
        getDatabase().endTransaction();
    }

    private static void dropTables(SQLiteDatabase db) {
        List<String> tables = new ArrayList<>();
        try (Cursor c = db.rawQuery("SELECT name FROM sqlite_master WHERE type = 'table'"
                + " AND name NOT LIKE 'sqlite_%' AND name <> 'android_metadata'", null)) {
            while (c.moveToNext()) tables.add(c.getString(0));
        }
        for (String t : tables) db.execSQL("DROP TABLE IF EXISTS " + TableInfo.quote(t));
        TableInfo.forgetTables();
    }
}
