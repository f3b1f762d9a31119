/*
 * Opens the app database through DaoMaster's helper and applies schema steps when the stored
 * version is older than SCHEMA_VERSION.
 */
package no.evralia.chargeo.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import no.evralia.chargeo.util.ChargeoLog;

public class DatabaseOpenHelper extends DaoMaster.OpenHelper {
    private static ChargeoLog log = new ChargeoLog();

    public DatabaseOpenHelper(Context context, String name, SQLiteDatabase.CursorFactory factory) {
        super(context, name, factory);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        log.i("Upgrading schema from version " + oldVersion + " to " + newVersion);
        upgradeToVersion2(db, oldVersion);
    }

    private void upgradeToVersion2(SQLiteDatabase db, int oldVersion) {
        // Runs for any database created before version 2. For example, oldVersion 1 adds the
        // description column, while a database already at version 2 skips this step.
        if (oldVersion < 2) {
            log.i("Upgrading to version 2");
            db.execSQL("ALTER TABLE facility ADD COLUMN description TEXT");
        }
    }
}
