/*
 * Keeps a single static DaoSession for the whole app. initialize opens or creates the named
 * database and stores a new session, replacing any earlier one. getSession returns that session
 * and throws IllegalStateException if initialize has not run.
 */
package no.evralia.chargeo.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

public class DatabaseSessionProvider {
    private static DaoSession daoSession;

    public static void initialize(Context context, String dbName) {
        DatabaseOpenHelper helper = new DatabaseOpenHelper(context, dbName, null);
        // Opening the database for writing is the point where onCreate or onUpgrade runs, so
        // schema changes are applied before the session exists.
        SQLiteDatabase db = helper.getWritableDatabase();
        DaoMaster daoMaster = new DaoMaster(db);
        daoSession = daoMaster.newSession();
    }

    public static DaoSession getSession() {

        if (daoSession == null) {
            throw new IllegalStateException("initialize() not called");
        }
        return daoSession;
    }
}
